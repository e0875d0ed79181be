/*
 * Shows the user's orders as expandable rows, each with its status, price, courier and tracking
 * details and its products in a nested list. Binding parses the order's product ids by hand into
 * CartItems and passes them, with the order's product info, to OrderBookAdapter. A cancel tap
 * first stores that row's spinner in the shared loader field. It then runs the dialog chain that
 * starts at CancelClickListener and ends in cancelOrder, which relies on that loader. A successful
 * cancel sets the order status to "2" locally and rebinds all rows, so the row then shows as
 * canceled.
 */
package com.ixdetix.english.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.ixdetix.english.R;
import com.ixdetix.english.api.ApiEndpoints;
import com.ixdetix.english.application.AppController;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.model2.CartItem;
import com.ixdetix.english.model2.Order;
import com.ixdetix.english.shopping.bookshops.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    /**
     * Package-visible so that the cancel dialog listeners can use it for dialogs, toasts and
     * network checks.
     */
    Context context;
    /**
     * One loader shared by all rows. cancelOrder shows and hides whichever row's spinner was set
     * last.
     */
    private ProgressBar loader;
    private List<Order> orders;
    /**
     * Replaced with a fresh list on every bind and handed to that row's nested adapter.
     */
    private List<CartItem> products;

    public OrderAdapter(AppCompatActivity context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
        new BookShopDatabase(this.context);
        this.products = new ArrayList<>();
    }

    /**
     * Posts a cancellation to the server (Volley method 1 is POST). When the server answers "1",
     * the order at position gets status "2", which binds as "Order Canceled". The loader must
     * already have been set by the row whose cancel button was clicked.
     */
    final void cancelOrder(int position, String id, String reason) {
        this.loader.setVisibility(View.VISIBLE);

        StringRequest requset = new StringRequest(1, ApiEndpoints.updateOrderUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hidden on every reply before parsing, so a reply that is not JSON still stops
                // the spinner, though it then shows no message.
                loader.setVisibility(View.GONE);
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    String sucess = jSONObject.getString("success");
                    String msg = jSONObject.getString("msg");
                    // Only success "1" changes local state; any other value just shows the
                    // server's msg.
                    if (sucess.equals("1")) {
                        loader.setVisibility(View.GONE);
                        // position is the index captured at bind time. The status change is local
                        // and appears once notifyDataSetChanged rebinds the rows.
                        orders.get(position).setOrderStatus("2");
                        notifyDataSetChanged();
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server failure the spinner is hidden, a connection message is
                // shown, and the order keeps its status.
                loader.setVisibility(View.GONE);
                Toast.makeText(context, "Internet may not be available!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                // The order_status "2" sent here is the same value set locally on success.
                params.put("id", id);
                params.put("order_status", "2");
                params.put("reason", reason);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue( requset, ApiEndpoints.updateOrderUrl);
    }

    private void setupProductList(RecyclerView recyclerView, List<CartItem> cartItems, List<CartItem> cartItems2) {
        recyclerView.setVisibility(View.VISIBLE);
        // Each row's nested list gets its own OrderBookAdapter, built from the order's product
        // info and the ids parsed in onBindViewHolder.
        recyclerView.setAdapter( new OrderBookAdapter( this.context, cartItems, cartItems2));
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        final Order order = this.orders.get(position);
        // Each bind builds a new products list from this order's ids, so each row keeps its own.
        this.products = new ArrayList<>();
        // An order whose product id string is exactly "{}" hides its main row and skips all the
        // text setup below. Its cancel and more listeners are still attached.
        if (order.getProductIds().equals("{}")) {
            holder.mainRow.setVisibility(View.GONE);
        } else {
            holder.mainRow.setVisibility(View.VISIBLE);
            Log.e("TAG", "onBindViewHolder: " + order.getProductIds());
            // The product ids come as a flat JSON object, taken apart by hand
            String replace = order.getProductIds().replaceAll("\\{", " ").replaceAll("\\}", " ");
            HashMap<String, String> attributesMap = new LinkedHashMap<>();
            // Example: {"a":"45","b":"46"} has its braces turned into spaces and splits at the
            // comma into two pieces. Each piece then splits at the colon and has its quotes
            // swapped for spaces, which gives values such as " 45 " with the spaces kept. Each
            // piece needs a colon, since split2[1] is read.
            String[] split = replace.split(",");
            for (int i2 = 0; i2 < split.length; i2++) {
                String[] split2 = split[i2].split(":");
                attributesMap.put(split2[0].replace('\"', ' ' ), split2[1].replace('\"', ' '));
            }
            // The order in the string, which products_info follows, sets the product order. A
            // repeated key keeps only its last value.
            for (Map.Entry<String, String> entry : attributesMap.entrySet()) {
                this.products.add(new CartItem(entry.getValue()));
            }
            setupProductList(holder.productList, order.getProducts(), this.products);
            holder.dateText.setText(order.getOrderDate());
            holder.idText.setText( "ANGEL-" + order.getOrderId());
            holder.pidText.setText(order.getTransactionId());
            holder.priceText.setText( "₹ " + order.getTotalPrice());
            holder.courierText.setText(order.getCourierName());
            holder.trackingNoText.setText(order.getDocNumber());

            // Status "0" shows completed, with cancel allowed until there is a doc number (shown
            // as the tracking number). Once a doc number exists the row shows shipped with
            // tracking instead. Status "1" shows shipped, and every other value, including the "2"
            // set by cancelOrder, shows canceled.
            if (order.getOrderStatus().equals("0")) {
                holder.statusText.setText("Order Completed");
                holder.statusText.setTextColor(Color.parseColor("#00D35B"));
                holder.cancelButton.setVisibility(View.VISIBLE);
                if (order.getDocNumber().isEmpty()) {
                    holder.trackingLayout.setVisibility(View.GONE);
                    holder.trackingNowLayout.setVisibility(View.GONE);
                } else {
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.statusText.setText("Order Completed & Shipped");
                    holder.trackingLayout.setVisibility(View.VISIBLE);
                    holder.trackingNowLayout.setVisibility(View.VISIBLE);
                }
            } else if (order.getOrderStatus().equals("1")) {
                holder.statusText.setText("Order Completed & Shipped");
                holder.statusText.setTextColor(Color.parseColor("#035e0f"));
                holder.cancelButton.setVisibility(View.GONE);
                holder.trackingLayout.setVisibility(View.VISIBLE);
                holder.trackingNowLayout.setVisibility(View.VISIBLE);

            } else {
                holder.statusText.setText("Order Canceled");
                holder.statusText.setTextColor(Color.parseColor("#FF530D"));
                holder.cancelButton.setVisibility(View.GONE);
                holder.trackingNowLayout.setVisibility(View.GONE);
                holder.trackingLayout.setVisibility(View.GONE);
            }
            Log.e("TAG", "onBindViewHolder:  call1");
        }
        // The listener captures this bind's position and order and keeps them until the row is
        // rebound.
        final CancelClickListener cancelClickListener = new CancelClickListener(this, position, order);
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Points the shared loader at this row's spinner before the dialog opens. This is
                // what makes cancelOrder show progress on the right row.
                loader = holder.itemView.findViewById(R.id.ivloader);
                cancelClickListener.onClick(v);
            }
        });
        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the details section, and the label and arrow icon follow whichever state
                // it ends in. A recycled row keeps its previous expanded state, because binding
                // does not reset it.
                if (holder.mainLayout.getVisibility() == View.VISIBLE) {
                    holder.viewMoreText.setText("More View");
                    holder.mainLayout.setVisibility(View.GONE);
                    holder.moreIcon.setImageDrawable(OrderAdapter.this.context.getResources().getDrawable(R.drawable.ic_baseline_expand_more));
                    return;
                }
                holder.viewMoreText.setText("Hide");
                holder.moreIcon.setImageDrawable(OrderAdapter.this.context.getResources().getDrawable(R.drawable.ic_baseline_expand_less_24));
                holder.mainLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        return new OrderViewHolder(LayoutInflater.from( viewGroup.getContext()).inflate(R.layout.shopping_order_list, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        List<Order> list = this.orders;
        // A null list counts as empty.
        if (list == null || list.size() <= 0) {
            return 0;
        }
        return this.orders.size();
    }

    public class OrderViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout cancelButton;
        public TextView courierText;
        public TextView dateText;
        public TextView idText;
        public ImageView moreIcon;
        public RelativeLayout moreLayout;
        public LinearLayout mainLayout;
        public LinearLayout mainRow;
        public RecyclerView productList;
        public TextView pidText;
        public TextView priceText;
        public TextView statusText;
        public LinearLayout trackingLayout;
        public TextView trackingNoText;
        public LinearLayout trackingNowLayout;
        public TextView viewMoreText;

        public OrderViewHolder(@NonNull View itemView) {
            super(itemView);
            this.mainRow = itemView.findViewById(R.id.llMainRow);
            // The adapter keeps the loader of the most recently created row
            loader = itemView.findViewById(R.id.ivloader);
            this.mainLayout = itemView.findViewById(R.id.lnrMain);
            this.moreLayout = itemView.findViewById(R.id.lnrMore);
            this.cancelButton = itemView.findViewById(R.id.tvCancel);
            this.trackingLayout = itemView.findViewById(R.id.lnrTracking);
            this.viewMoreText = itemView.findViewById(R.id.tvView);
            this.priceText = itemView.findViewById(R.id.tvPrice);
            this.moreIcon = itemView.findViewById(R.id.ivMore);
            this.idText = itemView.findViewById(R.id.tvID);
            this.statusText = itemView.findViewById(R.id.tvStatus);
            this.pidText = itemView.findViewById(R.id.tvPid);
            this.dateText = itemView.findViewById(R.id.tvDate);
            this.courierText = itemView.findViewById(R.id.tvCourier);
            this.trackingNowLayout = itemView.findViewById(R.id.tvTrackingNow);
            this.trackingNoText = itemView.findViewById(R.id.tvTrackingNo);
            this.productList = itemView.findViewById(R.id.rvOrder);
            // A single column, so the nested products stack vertically.
            this.productList.setLayoutManager(new GridLayoutManager(context, 1));
            this.trackingNowLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens WebViewActivity with the order's link, found by the row's current
                    // position at tap time.
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("link", ((Order) orders.get(OrderViewHolder.this.getAdapterPosition())).getLink());
                    context.startActivity(intent);
                }
            });
        }
    }
}

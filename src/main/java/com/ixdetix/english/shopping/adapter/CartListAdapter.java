/*
 * Shows the cart rows read from the local BookShopDatabase, each with a price, quantity and line
 * total. The user can raise or lower the quantity, remove a row after confirming, or open a book's
 * detail screen. Each change is written to the store first; only when that write succeeds are the
 * in-memory list and the view updated and the REFRESH_SELECT broadcast sent. Raising the quantity
 * goes through the server's order-limit check in updateQuantity when getStreakCount() returns "1",
 * and straight to the store otherwise; lowering and removing stay local.
 */
package com.ixdetix.english.shopping.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.ixdetix.english.R;
import com.ixdetix.english.api.ApiEndpoints;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.application.AppController;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.model2.CartItem;
import com.ixdetix.english.session.AppSettingsReader;
import com.ixdetix.english.shopping.bookshops.BookViewActivity;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CartListAdapter extends RecyclerView.Adapter<CartListAdapter.CartViewHolder> {
    private Context context;
    /**
     * The list shown; edits change these items in place, so the view follows the store without a
     * re-query.
     */
    private List<CartItem> cartItems;
    private BookShopDatabase cartStore;
    // session manager
    private AppSettingsReader userPrefs;

    // constructor
    public CartListAdapter(AppCompatActivity context, List<CartItem> cartItems) {
        this.context = context;
        this.cartItems = cartItems;
        userPrefs = new AppSettingsReader(this.context);
        cartStore = new BookShopDatabase(this.context);
    }

    // Empties the shown list once the cart has no rows left.
    public void clearItems() {
        cartItems.clear();
        notifyDataSetChanged();
    }

    /**
     * Asks the order-limit endpoint whether the user may hold this quantity of the book, sending
     * getSecondaryLabel() as user_email. On success "1" the new quantity is saved to the store
     * and, if that write succeeds, copied into the item at position before the list is refreshed;
     * any other success value shows the server's msg. Unparseable replies and network errors leave
     * the cart unchanged. position is the one captured when the row was bound.
     */
    private void updateQuantity(final String quantity, final String bookMId, final int position) {
        Log.e("TAG", "loadResultView: " + bookMId + "  " + quantity);
        StringRequest strReq = new StringRequest(Request.Method.POST, ApiEndpoints.checkOrderLimitUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    String success = obj.getString("success");
                    String message = obj.getString("msg");
                    // Gson serialises the raw reply string, so the log shows it as a quoted JSON
                    // string.
                    Log.e("TAG", "onResponse: " + new Gson().toJson(response));
                    if (success.equals("1")) {
                        if (cartStore.updateCartQuantity(bookMId, quantity)) {
                            String msg = "Update cart";
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                            cartItems.get(position).setQuantity("" + quantity);
                            notifyDataSetChanged();
                            ApiEndpoints.sendBroadcast(context, "com.example.bookshops.REFRESH_SELECT", true);
                        } else
                            Toast.makeText(context, "Not update cart", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ignore) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("user_email", userPrefs.getSecondaryLabel());
                params.put("product_id", bookMId);
                params.put("qty", quantity);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, ApiEndpoints.checkOrderLimitUrl);
    }

    @Override
    public void onBindViewHolder(final CartViewHolder holder, final int position) {
        final CartItem cartItem = cartItems.get(position);

        holder.nameView.setText(cartItem.getTitle());
        // The minus button is hidden while the quantity is "1".
        if (cartItem.getQuantity().equals("1")) {
            holder.minusButton.setVisibility(View.INVISIBLE);
        } else {
            holder.minusButton.setVisibility(View.VISIBLE);
        }

        // The plus button is hidden once the cart quantity equals the stock from getQty(). The
        // comparison is on strings, so both must be written the same way, "5" and not "05".
        if (cartItem.getQuantity().equals(cartItem.getQty())) {
            holder.plusButton.setVisibility(View.INVISIBLE);
        } else {
            holder.plusButton.setVisibility(View.VISIBLE);
        }

        // Unit price: a premium user (flag 1) pays the sell price when the item has a discount and
        // the full price otherwise; other users always pay the full price. The label reads
        // "Price:" for the sell price and "MRP:" for the full price.
        int priceTotal = 0;
        if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
            if (cartItem.getDiscount().isEmpty()) {
                holder.priceView.setText("MRP: ₹" + cartItem.getPrice());
                priceTotal = (priceTotal + Integer.parseInt(cartItem.getPrice()));
            } else {
                priceTotal = (priceTotal + Integer.parseInt(cartItem.getSellPrice()));
                holder.priceView.setText("Price: ₹" + cartItem.getSellPrice());
            }
        } else {
            priceTotal = (priceTotal + Integer.parseInt(cartItem.getPrice()));
            holder.priceView.setText("MRP: ₹" + cartItem.getPrice());
        }
        // The line total is unit price times quantity, for example price "200" and quantity "3"
        // give "Total ₹:600". Prices and quantity must be whole-number strings for parseInt.
        int qtyTotal = priceTotal * Integer.parseInt(cartItem.getQuantity());
        // Parsing and reprinting drops leading zeros, so "03" shows as 3.
        holder.qtyView.setText("" + Integer.parseInt(cartItem.getQuantity()));
        holder.totalView.setText("Total ₹:" + qtyTotal);


        // image url
        RequestCreator picasso = Picasso.get().load(cartItem.getFeaturedImage());
        // The shop logo stands in while the image loads and when it cannot be loaded.
        picasso.placeholder(R.drawable.shopping_ic_logo);
        picasso.error(R.drawable.shopping_ic_logo);
        picasso.into(holder.productImage);


        // The listener captures this bind's cartItem and position, and is replaced the next time
        // the holder is bound.
        holder.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toast is left null only on the paths that return early; every other branch
                // assigns it before the show at the end.
                Toast toast = null;
                String msg = "Update cart";
                int duration = Toast.LENGTH_SHORT;
                if (CommonUtils.isNetworkConnected(context)) {

                    // No stock check happens here. The plus button is hidden once the quantity
                    // reaches getQty(), and on the server path the reply decides.
                    int qty = Integer.parseInt(cartItem.getQuantity()) + 1;

                    // When getStreakCount() returns "1" and the item's order limit is above 0,
                    // updateQuantity hands the decision to the server and this handler returns; a
                    // limit of 0 or less shows "You can't buy this item".
                    if (userPrefs.getStreakCount().equals("1")) {
                        if (cartItem.getOrderLimit() > 0) {
                            updateQuantity("" + qty, cartItem.getBookMId(), position);
                            return;
                        } else {
                            msg = "You can't buy this item";
                            // Duration 1 is Toast.LENGTH_LONG; the 0 used below is
                            // Toast.LENGTH_SHORT.
                            toast = Toast.makeText(context, msg, 1);
                        }
                    } else {
                        // Local path: the store write comes first, and only its success updates
                        // the item, refreshes the list and sends the broadcast.
                        if (cartStore.updateCartQuantity(cartItem.getBookMId(), "" + qty)) {
                            Toast.makeText(context, msg, duration).show();
                            cartItem.setQuantity("" + qty);
                            notifyDataSetChanged();
                            ApiEndpoints.sendBroadcast(context, "com.example.bookshops.REFRESH_SELECT", true);
                            return;
                        } else {
                            msg = "Not update cart";
                            toast = Toast.makeText(context, msg, 0);
                        }
                    }

                } else {
                    msg = "Internet may not be available!";
                    toast = Toast.makeText(context, msg, 0);
                }
                toast.show();
            }
        });
    }

    @Override
    public CartViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_cart_list, parent, false);
        return new CartViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both count as 0 rows.
        return (cartItems != null && cartItems.size() > 0) ? cartItems.size() : 0;
    }


    public class CartViewHolder extends RecyclerView.ViewHolder {
        public ImageView deleteButton, productImage;
        public TextView totalView;
        public TextView plusButton, minusButton;
        public TextView nameView;
        public TextView priceView;
        public TextView qtyView;

        public CartViewHolder(View itemView) {
            super(itemView);
            deleteButton = (ImageView) itemView.findViewById(R.id.ivDelete);
            plusButton = itemView.findViewById(R.id.ivPlus);
            minusButton = itemView.findViewById(R.id.ivMinus);
            productImage = (ImageView) itemView.findViewById(R.id.IvImage);
            totalView = (TextView) itemView.findViewById(R.id.tvTotle);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            priceView = (TextView) itemView.findViewById(R.id.tvPrice);
            qtyView = (TextView) itemView.findViewById(R.id.tvQty);

            // Deletion asks for confirmation first; only "Yes" touches the store.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Are you sure remove cart!");
                    builder.setCancelable(true);
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Removes the row by getBookMId. On success the same item object is
                            // removed from the list, the list is refreshed and the broadcast sent.
                            // The dialog is dismissed whichever way the delete went.
                            if (cartStore.removeCartItem(cartItems.get(getAdapterPosition()).getBookMId())) {
                                String msg = "Remove cart";
                                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                                cartItems.remove(cartItems.get(getAdapterPosition()));
                                notifyDataSetChanged();
                                ApiEndpoints.sendBroadcast(context, "com.example.bookshops.REFRESH_SELECT", true);
                            } else
                                Toast.makeText(context, "Not Remove cart", Toast.LENGTH_SHORT).show();
                            dialog.cancel();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            });

            // Reads the item at tap time through getAdapterPosition. The extras match those sent
            // from the book list, with "imagelist" joining the featured and gallery images by a
            // comma.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BookViewActivity.class);
                    intent.putExtra("imagelist", cartItems.get(getAdapterPosition()).getFeaturedImage() + "," + cartItems.get(getAdapterPosition()).getGalleryImage());
                    intent.putExtra("getTitle", cartItems.get(getAdapterPosition()).getTitle());
                    intent.putExtra("getId", cartItems.get(getAdapterPosition()).getProductId());
                    intent.putExtra("getDescription", cartItems.get(getAdapterPosition()).getDescription());
                    intent.putExtra("getDiscount", cartItems.get(getAdapterPosition()).getDiscount());
                    intent.putExtra("getPrice", cartItems.get(getAdapterPosition()).getPrice());
                    intent.putExtra("getSell_price", cartItems.get(getAdapterPosition()).getSellPrice());
                    intent.putExtra("getQty", cartItems.get(getAdapterPosition()).getQty());
                    intent.putExtra("getOrderLimit", cartItems.get(getAdapterPosition()).getOrderLimit());
                    context.startActivity(intent);
                }
            });

            // Lowers the quantity by one in the store with no server check, reading the item at
            // tap time through getAdapterPosition; the list and broadcast update only after the
            // write succeeds.
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int qty = Integer.parseInt(cartItems.get(getAdapterPosition()).getQuantity()) - 1;
                    if (cartStore.updateCartQuantity(cartItems.get(getAdapterPosition()).getBookMId(), "" + qty)) {
                        String msg = "Update cart";
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                        cartItems.get(getAdapterPosition()).setQuantity("" + qty);
                        notifyDataSetChanged();
                        ApiEndpoints.sendBroadcast(context, "com.example.bookshops.REFRESH_SELECT", true);
                    } else
                        Toast.makeText(context, "Not update cart", Toast.LENGTH_SHORT).show();
                }
            });


        }


    }
}

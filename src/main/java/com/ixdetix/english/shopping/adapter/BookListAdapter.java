/*
 * Binds the shop's book list into RecyclerView rows showing title, image, pricing and stock, and
 * lets the user add a book to the cart or open its detail screen. Cart state lives in the local
 * BookShopDatabase. Each bind queries it by product id to choose the button label. A tap opens
 * CartListActivity when the book is already in the cart. Otherwise it adds the book, through a
 * server check in addToCart when getStreakCount() returns "1", or straight into the store in any
 * other case, and each successful add sends the REFRESH_SELECT broadcast. Search runs through
 * BookListFilter, which swaps the public books list and calls notifyDataSetChanged.
 */
package com.ixdetix.english.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.ixdetix.english.R;
import com.ixdetix.english.api.ApiEndpoints;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.application.AppController;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database2.BookShopDatabase;
import com.ixdetix.english.model2.Book;
import com.ixdetix.english.model2.CartItem;
import com.ixdetix.english.session.AppSettingsReader;
import com.ixdetix.english.shopping.bookshops.BookViewActivity;
import com.ixdetix.english.shopping.bookshops.CartListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookListAdapter extends RecyclerView.Adapter<BookListAdapter.BookViewHolder> implements Filterable {
    /**
     * Public so BookListFilter.publishResults can replace it with the filtered list; binding,
     * counting and row taps all read whichever list is current.
     */
    public List<Book> books;
    private Context context;
    private BookShopDatabase cartStore;
    // session manager
    private AppSettingsReader userPrefs;
    /**
     * Scratch list of cart rows for one product; every bind and every tap overwrites it with a
     * fresh query, so it holds only the most recent lookup, not the whole cart.
     */
    private ArrayList<CartItem> cartItems;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private BookListFilter filter;
    // constructor
    public BookListAdapter(AppCompatActivity context, List<Book> books) {
        this.context = context;
        this.books = books;
        this.cartItems = new ArrayList<>();
        userPrefs = new AppSettingsReader(this.context);
        cartStore = new BookShopDatabase(this.context);
    }

    /**
     * Posts the book id, the value of getSecondaryLabel() as user_email and a quantity of 1 to the
     * order-limit endpoint. Only when the JSON reply has success "1" is the book written to the
     * local cart with quantity "1", the refresh broadcast sent and the tapped button relabelled;
     * any other success value shows the server's msg as a toast. A reply that is not JSON or lacks
     * either key lands in the catch, and network errors are only logged, so the button keeps its
     * label in both cases.
     */
    private void addToCart(final String bookId, final TextView buttonBuy) {

        StringRequest strReq = new StringRequest(Request.Method.POST, ApiEndpoints.checkOrderLimitUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("TAG", "onResponse: " + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String success = obj.getString("success");
                    String message = obj.getString("msg");

                    if (success.equals("1")) {
                        cartStore.insertCartItem(bookId, "1");
                        ApiEndpoints.sendBroadcast(context, "com.example.bookshops.REFRESH_SELECT", true);
                        buttonBuy.setText("Go to Cart");
                    } else {
                        Toast.makeText(context, "" + message, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException ignore) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG", "Error2--" + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                // Volley calls this when it builds the POST body, so these values are read at send
                // time and sent as form fields.
                Map<String, String> params = new HashMap<>();
                params.put("user_email", userPrefs.getSecondaryLabel());
                params.put("product_id", bookId);
                params.put("qty", "1");
                return params;
            }
        };
        // The endpoint URL doubles as the request's queue tag.
        AppController.getInstance().addToRequestQueue(strReq, ApiEndpoints.checkOrderLimitUrl);

    }

    @Override
    public BookListFilter getFilter() {
        // Built once, holding the books list that is current at that call; later queries search
        // that captured list, not the narrowed list publishResults writes back.
        if (filter == null)
            filter = new BookListFilter(books, this);
        return filter;
    }

    @Override
    public void onBindViewHolder(final BookViewHolder holder, int position) {
        final Book book = books.get(position);

        // Any row with this product id means the book is already in the cart; the label is set on
        // both branches because a recycled holder keeps the text of its previous book.
        cartItems = (ArrayList<CartItem>) cartStore.getCartItems("" + book.getProductId());
        if (cartItems.size() > 0) {
            holder.addCartButton.setText("Go to Cart");
        } else {
            // addCartLabel is the layout's original text, saved when the holder was created.
            holder.addCartButton.setText(holder.addCartLabel);
        }
        holder.nameView.setText(book.getTitle());

        if (book.getDescription().isEmpty()) {
            holder.descView.setVisibility(View.GONE);
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        // Premium users (flag 1) with a discount see the sell price as the main price, the full
        // price struck through, and a label such as "10% \n off" for discount "10%"; with no
        // discount only the full price is shown.
        if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
            if (book.getDiscount().isEmpty()) {
                holder.priceView.setText("₹" + book.getPrice());
                holder.sellPriceView.setVisibility(View.GONE);
                holder.discountLabel.setVisibility(View.GONE);
            } else {
                holder.priceView.setText("₹" + book.getSellPrice());
                holder.sellPriceView.setVisibility(View.VISIBLE);
                holder.discountLabel.setVisibility(View.VISIBLE);
            }
            holder.sellPriceView.setText("₹" + book.getPrice());
            // ORed into the existing flags so other paint settings stay; it is applied on every
            // bind even when the view is hidden.
            holder.sellPriceView.setPaintFlags(holder.sellPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String discount = book.getDiscount() + " \n off";
            holder.discountLabel.setText(discount);
        } else {
            // Other users always see the full price; when there is a discount the sell price
            // appears struck through beside it, with a note that the offer is for premium users
            // only.
            if (book.getDiscount().isEmpty()) {
                holder.sellPriceView.setVisibility(View.GONE);
                holder.discountLabel.setVisibility(View.GONE);
            } else {
                holder.discountLabel.setVisibility(View.VISIBLE);
                holder.sellPriceView.setVisibility(View.VISIBLE);
            }
            holder.priceView.setText("₹" + book.getPrice());
            holder.sellPriceView.setText("₹" + book.getSellPrice());
            holder.sellPriceView.setPaintFlags(holder.sellPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            String discount = book.getDiscount() + " Offer for premium users only";
            holder.discountLabel.setText(discount);
        }


        // The shop logo serves as both placeholder and error image, so a slow or failed image URL
        // still fills the slot.
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        options.placeholder(R.drawable.shopping_ic_logo);
        options.error(R.drawable.shopping_ic_logo);
// image url
        Glide.with(context).load(book.getFeaturedImage()).apply(options).into(holder.productImage);


        // getQty() must hold a decimal integer, since Integer.parseInt throws on anything else. A
        // stock of 0 shows "Out of stock" and hides the add button; 1 to 4, say 3, shows "Only 3
        // left in stock"; 5 or more hides the label.
        if (Integer.parseInt(book.getQty()) == 0) {
            holder.itemLabel.setVisibility(View.VISIBLE);
            holder.itemLabel.setText("Out of stock");
            holder.addCartButton.setVisibility(View.GONE);
        } else {
            if (Integer.parseInt(book.getQty()) < 5) {
                holder.itemLabel.setVisibility(View.VISIBLE);
                holder.itemLabel.setText("Only " + book.getQty() + " left in stock");
            } else {
                holder.itemLabel.setVisibility(View.GONE);
                holder.itemLabel.setText("Only " + book.getQty() + " left in stock");
            }

            // Shown again because a recycled holder may come from an out-of-stock row that hid it.
            holder.addCartButton.setVisibility(View.VISIBLE);
        }

        holder.addCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int duration = Toast.LENGTH_SHORT;

                // Re-queries the store for this book at tap time, since the shared cartItems may
                // by now hold another row's lookup from a later bind.
                if (cartItems.size() > 0) {
                    cartItems.clear();
                }
                cartItems = (ArrayList<CartItem>) cartStore.getCartItems("" + book.getProductId());

                // The book is already in the cart, so the tap opens the cart screen instead of
                // adding it again.
                if (cartItems.size() > 0) {
                    Intent intent = new Intent(context, CartListActivity.class);
                    context.startActivity(intent);
                } else {
                    // Checks run in order: network, an order limit above 0, stock not "0". The
                    // first that fails shows its own toast and nothing is added.
                    if (CommonUtils.isNetworkConnected(context)) {
                        if (book.getOrderLimit() > 0) {
                            if (!book.getQty().equals("0")) {
                                // When getStreakCount() returns "1" the add waits on the server's
                                // order-limit reply; otherwise the book goes into the local cart
                                // at once with quantity 1.
                                if (userPrefs.getStreakCount().equals("1")) {
                                    addToCart(book.getProductId(), holder.addCartButton);
                                } else {
                                    holder.addCartButton.setText("Go to Cart");
                                    cartStore.insertCartItem("" + book.getProductId(), "1");
                                    ApiEndpoints.sendBroadcast(context, "com.example.bookshops.REFRESH_SELECT", true);
                                }
                            } else {
                                Toast.makeText(context, "Sorry out of stock product", duration).show();
                            }
                        } else {
                            Toast.makeText(context, "You can't buy this item", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(context, "Internet may not be available!", duration).show();
                    }
                }
            }
        });

    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_booklayout, parent, false);
        return new BookViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // Returns 0 for a null list as well as an empty one.
        return (books != null && books.size() > 0) ? books.size() : 0;
    }


    /**
     * An inner class, so its row click can reach the adapter's context and its current books list.
     */
    public class BookViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView discountLabel, sellPriceView;
        public TextView nameView;
        public TextView descView;
        public TextView priceView;
        public TextView addCartButton, itemLabel;
        /**
         * Saved from the inflated layout so onBindViewHolder can restore the default label on rows
         * that are not in the cart.
         */
        private final CharSequence addCartLabel;

        public BookViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.IvImage);
            discountLabel = (TextView) itemView.findViewById(R.id.tvDiscountl);
            sellPriceView = (TextView) itemView.findViewById(R.id.tvSell);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            descView = (TextView) itemView.findViewById(R.id.tvDesc);
            priceView = (TextView) itemView.findViewById(R.id.tvPrice);
            addCartButton = (TextView) itemView.findViewById(R.id.tvAddcart);
            addCartLabel = addCartButton.getText();
            itemLabel = (TextView) itemView.findViewById(R.id.tvItem);

            // Reads the book through getAdapterPosition at tap time, so the details match the row
            // even after filtering has changed the list.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, BookViewActivity.class);
                    // "imagelist" joins the featured and gallery images with a comma; the other
                    // extras pass the book's fields under their getter-style keys.
                    intent.putExtra("imagelist", books.get(getAdapterPosition()).getFeaturedImage() + "," + books.get(getAdapterPosition()).getGalleryImage());
                    intent.putExtra("getTitle", books.get(getAdapterPosition()).getTitle());
                    intent.putExtra("getId", books.get(getAdapterPosition()).getProductId());
                    intent.putExtra("getDescription", books.get(getAdapterPosition()).getDescription());
                    intent.putExtra("getDiscount", books.get(getAdapterPosition()).getDiscount());
                    intent.putExtra("getPrice", books.get(getAdapterPosition()).getPrice());
                    intent.putExtra("getSell_price", books.get(getAdapterPosition()).getSellPrice());
                    intent.putExtra("getQty", books.get(getAdapterPosition()).getQty());
                    intent.putExtra("getOrderLimit", books.get(getAdapterPosition()).getOrderLimit());
                    context.startActivity(intent);
                }
            });
        }


    }

}

/*
 * Shows shop books as RecyclerView rows with price, discount, stock and an add-to-cart button, one
 * row per Book. Each bind does two lookups: it reads the local cart store for the row's product to
 * label the button, and a premium flag from SharedPrefs to choose which prices show. Tapping the
 * button does one of three things: it opens the cart list, it sends an order-limit check through
 * addToCart, or it writes the item straight into the local store. Tapping elsewhere on the row
 * opens BookViewActivity with the book's fields as extras. The cartItems field is shared by all
 * rows and is reloaded before each use.
 */
package com.ixdetix.english.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.BaseRequestOptions;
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

public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookViewHolder> {
    /**
     * Public and read on every bind and row tap. The adapter never copies it, so changes made
     * through this reference show up on the next bind.
     */
    public List<Book> books;
    private Context context;
    /**
     * Scratch list that holds the store's rows for whichever product was bound or clicked last. It
     * is not kept per row.
     */
    private ArrayList<CartItem> cartItems;
    private AppSettingsReader session;
    /**
     * Local cart store. If getCartItems(productId) returns any rows, the product is already in the
     * cart.
     */
    private BookShopDatabase cartStore;

    public BookAdapter(AppCompatActivity context, List<Book> books) {
        this.context = context;
        this.books = books;

        this.cartItems = new ArrayList<>();
        this.session = new AppSettingsReader(this.context);
        this.cartStore = new BookShopDatabase(this.context);
    }

    /**
     * Asks the server whether this user may order one more of productId. Only when the server
     * answers "1" is the item written to the local cart, REFRESH_SELECT broadcast and the button
     * relabelled. Otherwise the server's msg is shown, and a reply missing either key shows
     * nothing.
     */
    private void addToCart(String productId, TextView addToCartButton) {

        StringRequest requset = new StringRequest(1, ApiEndpoints.checkOrderLimitUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jSONObject = new JSONObject(response);
                    String sucess = jSONObject.getString("success");
                    String msg = jSONObject.getString("msg");

                    if (sucess.equals("1")) {
                        // Quantity is always "1". This store row is what makes later binds and
                        // taps treat the product as in the cart.
                        cartStore.insertCartItem(productId, "1");
                        ApiEndpoints.sendBroadcast(context, "com.example.bookshops.REFRESH_SELECT", true);
                        addToCartButton.setText("Go to Cart");
                        return;
                    }
                    Toast.makeText(context, "" +msg, Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            // A network or server error leaves the cart and the button label unchanged and shows
            // no message.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_email",  session.getSecondaryLabel());
                params.put("product_id", productId);
                params.put("qty", "1");
                return params;
            }
        };

        AppController.getInstance().addToRequestQueue(requset, ApiEndpoints.checkOrderLimitUrl);
    }

    @Override
    public void onBindViewHolder(final BookViewHolder holder, int position) {
        final Book book = this.books.get(position);
        Log.e("TAG", "onBindViewHolder: TAG Not premium");
        // Looked up on each bind, so a recycled row never keeps the previous book's label.
        this.cartItems = (ArrayList) cartStore.getCartItems("" + book.getProductId());
        if (this.cartItems.size() > 0) {
            holder.addToCartButton.setText("Go to Cart");
        } else {
            holder.addToCartButton.setText("Add to Cart");
        }
        holder.nameText.setText(book.getTitle());
        if (book.getDescription().isEmpty()) {
            holder.descText.setVisibility(View.GONE);
        } else {
            holder.descText.setVisibility(View.GONE);
        }
        // Premium users (flag 1) see the sell price as the main price, with the regular price
        // struck through beside it and the discount marked off. Other users see the regular price
        // with the sell price struck through, plus a note that the discount is for premium users
        // only. In both cases an empty discount string hides the extra texts.
        if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
            Log.e("TAG", "onBindViewHolder: TAG premium");
            if (!book.getDiscount().isEmpty()) {
                holder.priceText.setText("₹" + book.getSellPrice());
                holder.sellText.setVisibility(View.VISIBLE);
                holder.discountText.setVisibility(View.VISIBLE);
            } else {
                holder.priceText.setText("₹" + book.getPrice());
                holder.sellText.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.INVISIBLE);
            }
            holder.sellText.setText("₹" + book.getPrice());
            // The strike-through flag is ORed in, so repeated binds of a recycled row keep it set
            // rather than toggling it.
            holder.sellText.setPaintFlags(holder.sellText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.discountText.setText(( book.getDiscount()) + " \n off");
        } else {
            Log.e("TAG", "onBindViewHolder: TAG Not premium");
            if (book.getDiscount().isEmpty()) {
                holder.sellText.setVisibility(View.GONE);
                holder.discountText.setVisibility(View.GONE);
            } else {
                holder.discountText.setVisibility(View.VISIBLE);
                holder.sellText.setVisibility(View.VISIBLE);
            }
            holder.priceText.setText("₹" + book.getPrice());
            holder.sellText.setText("₹" + book.getSellPrice());
            holder.sellText.setPaintFlags(holder.sellText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.discountText.setText((book.getDiscount()) + " Offer for premium users only");
        }

        // The placeholder and the error image are both the shop logo, so a missing or failing
        // featured image still fills the row.
        BaseRequestOptions<RequestOptions> requestOption = new RequestOptions();
        requestOption.dontAnimate();
        requestOption.placeholder(R.drawable.shopping_ic_logo);
        requestOption.error(R.drawable.shopping_ic_logo);
        Glide.with( this.context).load(book.getFeaturedImage()).apply( requestOption).into(holder.image);

        // getQty must hold an integer string, because parseInt throws on anything else. Example:
        // qty 0 shows Out of stock and hides the button, 3 shows "Only 3 left in stock", and 12
        // sets the same kind of text but hides it.
        int parseInt = Integer.parseInt(book.getQty());
        if (parseInt == 0) {
            holder.itemText.setVisibility(View.VISIBLE);
            holder.itemText.setText("Out of stock");
            holder.addToCartButton.setVisibility(View.GONE);
        } else {
            if (parseInt < 5) {
                holder.itemText.setVisibility(View.VISIBLE);
            } else {
                holder.itemText.setVisibility(View.GONE);
            }
            holder.itemText.setText( "Only " + book.getQty() + " left in stock");
            // The button starts GONE in the holder constructor, so only this branch makes it
            // visible.
            holder.addToCartButton.setVisibility(View.VISIBLE);
        }
        holder.addToCartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-reads the store at tap time, because by now the shared field may hold another
                // product's rows.
                if (cartItems.size() > 0) {
                    cartItems.clear();
                }
                cartItems = (ArrayList) cartStore.getCartItems("" + book.getProductId());
                if (cartItems.size() > 0) {
                    Intent intent = new Intent( context, CartListActivity.class);
                    context.startActivity(intent);
                } else if (CommonUtils.isNetworkConnected(context)) {
                    // Compared as a string here, while binding parses it as a number. A book bound
                    // with qty 0 already has its button hidden.
                    if (!book.getQty().equals("0")) {
                        // When getStreakCount returns "1", the server's order limit decides
                        // through addToCart. Any other value adds the item locally at once,
                        // without the REFRESH_SELECT broadcast that addToCart sends.
                        if ( session.getStreakCount().equals("1")) {
                            Log.e("TAG", "onClick: TAG 1");
                            addToCart(book.getProductId(), holder.addToCartButton);
                            return;
                        }
                        Log.e("TAG", "onClick: TAG 12");
                        holder.addToCartButton.setText("Go to Cart");
                        cartStore.insertCartItem("" + book.getProductId(), "1");
                        return;
                    }
                    Toast.makeText(context, "Sorry out of stock product", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Internet may not be available!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        return new BookViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.shopping_booklayout, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (this.books != null && this.books.size() > 0) {
            return this.books.size();
        }
        return 0;
    }

    public class BookViewHolder extends RecyclerView.ViewHolder {
        public TextView addToCartButton;
        public TextView descText;
        public TextView discountText;
        public ImageView image;
        public TextView itemText;
        public TextView nameText;
        public TextView priceText;
        public TextView sellText;

        public BookViewHolder(View view) {
            super(view);

            this.image = view.findViewById( R.id.IvImage);
            this.discountText = view.findViewById( R.id.tvDiscountl);
            this.sellText = view.findViewById( R.id.tvSell);
            this.nameText = view.findViewById( R.id.tvName);
            this.descText = view.findViewById( R.id.tvDesc);
            this.priceText = view.findViewById( R.id.tvPrice);
            this.addToCartButton = view.findViewById( R.id.tvAddcart);
            this.itemText = view.findViewById( R.id.tvItem);

            this. addToCartButton.setVisibility(View.GONE);
            // getAdapterPosition is read at tap time, so the extras match the book the row
            // currently shows, not the one it was created for.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, BookViewActivity.class);
                    // The featured image and the gallery image are joined with a comma into one
                    // imagelist extra, so a.jpg and b.jpg give a.jpg,b.jpg.
                    intent.putExtra( "imagelist", books.get(getAdapterPosition()).getFeaturedImage() + "," + ((Book) books.get(getAdapterPosition())).getGalleryImage());
                    intent.putExtra( "getTitle", books.get(getAdapterPosition()).getTitle());
                    intent.putExtra( "getId", books.get(getAdapterPosition()).getProductId());
                    intent.putExtra( "getDescription", books.get(getAdapterPosition()).getDescription());
                    intent.putExtra( "getDiscount", books.get(getAdapterPosition()).getDiscount());
                    intent.putExtra( "getPrice", books.get(getAdapterPosition()).getPrice());
                    intent.putExtra( "getSell_price", books.get(getAdapterPosition()).getSellPrice());
                    intent.putExtra( "getQty", books.get(getAdapterPosition()).getQty());
                    intent.putExtra( "getOrderLimit", books.get(getAdapterPosition()).getOrderLimit());
                    context.startActivity(intent);
                }
            });
        }
    }
}

/*
 * Lists the books of an order as read-only rows with title, quantity and image. Two lists are
 * paired by index: books supplies the title and image, quantities supplies the count shown, and
 * the row count comes from books alone.
 */
package com.ixdetix.english.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.model2.CartItem;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class OrderBookAdapter extends RecyclerView.Adapter<OrderBookAdapter.OrderBookViewHolder> {
    /**
     * Parallel lists; quantities must hold at least as many entries as books, since
     * onBindViewHolder reads both at the same position.
     */
    public List<CartItem> books, quantities;
    private Context context;


    // constructor
    public OrderBookAdapter(Context context, List<CartItem> books, List<CartItem> quantities) {
        this.context = context;
        this.books = books;
        this.quantities = quantities;
    }

    @Override
    public void onBindViewHolder(OrderBookViewHolder holder, int position) {
        final CartItem book = books.get(position);
        CartItem quantity = quantities.get(position);
        holder.nameView.setText(book.getTitle());
        // The count shown is getQty() of the paired entry in quantities, so if the entry at
        // position 0 has getQty() "2", row 0 reads "Qty : 2" whatever the book item holds.
        holder.qtyView.setText("Qty : " + quantity.getQty());

        // image url
        RequestCreator picasso = Picasso.get().load(book.getFeaturedImage());
        // The logo serves as both placeholder and error image, so a row still shows a picture when
        // its URL fails.
        picasso.placeholder(R.drawable.shopping_ic_logo);
        picasso.error(R.drawable.shopping_ic_logo);
        picasso.into(holder.productImage);

    }

    @Override
    public OrderBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_orderbook, parent, false);
        return new OrderBookViewHolder(view);
    }


    @Override
    public int getItemCount() {
        // Null and empty lists both give 0 rows.
        return (books != null && books.size() > 0) ? books.size() : 0;
    }


    public class OrderBookViewHolder extends RecyclerView.ViewHolder {
        public ImageView productImage;
        public TextView nameView, qtyView;

        public OrderBookViewHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.IvImage);
            nameView = (TextView) itemView.findViewById(R.id.tvName);
            qtyView = (TextView) itemView.findViewById(R.id.tvOty);
        }

    }
}

/*
 * Lists shop categories as rows, each with a name and an image loaded by Picasso. Tapping a name,
 * not the image, calls filterByCategory on the hosting BookshopActivity with that category's id.
 */
package com.ixdetix.english.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.BookshopActivity;
import com.ixdetix.english.model2.Category;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    private List<Category> items;
    private Context context;

    public CategoryAdapter(Context context, List<Category> categories) {
        this.context = context;
        this.items = categories;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Category item = items.get(position);
        holder.name.setText(item.getCategoryName());

        // The placeholder and the error image are both the shop logo, so a row shows an image
        // while the URL loads or after it fails.
        RequestCreator creator = Picasso.get().load(item.getCategoryImage());
        creator.placeholder(R.drawable.shopping_ic_logo);
        creator.error(R.drawable.shopping_ic_logo);
        creator.into(holder.image);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView name;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.ivImage);
            this.name = itemView.findViewById(R.id.tvName);

            // The cast requires the adapter's context to be a BookshopActivity, although the
            // constructor accepts any Context. getAdapterPosition is read at tap time, so the id
            // matches the row's current item.
            this.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BookshopActivity) context).filterByCategory(items.get(getAdapterPosition()).getCategoryId());
                }
            });
        }
    }
}

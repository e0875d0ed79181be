/*
 * Pages through a book's images: page count and page images come from items, each item's value
 * being an image source given to Glide. A tap hands the separate imageUrls list to
 * GalleryViewActivity together with the tapped index. The gallery therefore opens on the same
 * image only when both lists hold the same images in the same order.
 */
package com.ixdetix.english.shopping.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetix.english.R;
import com.ixdetix.english.model2.ValueHolder;
import com.ixdetix.english.shopping.bookshops.GalleryViewActivity;

import java.util.ArrayList;

/**
 * The image pager of BookViewActivity: one page per image of the book. Tapping a page opens
 * GalleryViewActivity, the zoomable gallery of the same images, at that page.
 */
public class SlidingImageAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<ValueHolder> items;
    private ArrayList<String> imageUrls;

    public SlidingImageAdapter(Context context, ArrayList<ValueHolder> items, ArrayList<String> imageUrls) {
        this.context = context;
        this.items = items;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView image = (ImageView) LayoutInflater.from(context).inflate(R.layout.shopping_image_page, container, false);
        // The logo shows while the image loads and stays if loading fails.
        Glide.with(context).load(items.get(position).getValue())
                .apply(new RequestOptions().placeholder(R.drawable.shopping_ic_logo).error(R.drawable.shopping_ic_logo))
                .into(image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GalleryViewActivity.class);
                intent.putStringArrayListExtra("list", imageUrls);
                // The index travels as a String, for example "2" for the third page.
                intent.putExtra("pos", String.valueOf(position));
                context.startActivity(intent);
            }
        });
        // The pager needs the view added to the container and returned as the page's key.
        // isViewFromObject then matches that key by identity.
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Shows one image per page and zooms it with a pinch. Each page gets its own ZoomListener, so zoom
 * state belongs to that page's ImageView. When a pinch begins, the listener switches the view to a
 * matrix scale type, seeded with the matrix already in use, and scales that matrix around the
 * fingers. The total zoom is kept between 1 and MAX_ZOOM. A pinch that ends at exactly 1 returns
 * the view to FIT_CENTER.
 */
package com.ixdetix.english.shopping.adapter;

import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixdetix.english.R;

import java.util.ArrayList;

/**
 * The pages of GalleryViewActivity: one image per page, fitted to the screen and zoomed with two
 * fingers (pinch) around the fingers, up to MAX_ZOOM times; zooming back out to 1 fits it again.
 */
public class TouchImageAdapter extends PagerAdapter {
    private static final float MAX_ZOOM = 5f;
    private AppCompatActivity activity;
    private ArrayList<String> images;

    public TouchImageAdapter(AppCompatActivity activity, ArrayList<String> images) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = (ImageView) LayoutInflater.from(activity).inflate(R.layout.shopping_image_page, container, false);
        Glide.with(activity).load(images.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.shopping_ic_logo).error(R.drawable.shopping_ic_logo))
                .into(image);
        // A new listener per page keeps each page's matrix and zoom separate from the others.
        image.setOnTouchListener(new ZoomListener(image));
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pinch zoom of one page: scales the image matrix around the fingers' focus. */
    private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener implements View.OnTouchListener {
        private final ImageView image;
        private final ScaleGestureDetector detector;
        private final Matrix matrix = new Matrix();
        /**
         * The total scale relative to the fitted image; 1 means unzoomed.
         */
        private float zoom = 1f;

        ZoomListener(ImageView image) {
            this.image = image;
            this.detector = new ScaleGestureDetector(activity, this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Two fingers zoom: the pager must not turn the page meanwhile.
            if (event.getPointerCount() > 1) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            return detector.onTouchEvent(event);
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector d) {
            // Copies the matrix the current scale type already computed before switching, so the
            // image doesn't jump on the first pinch. Once in MATRIX mode, a later pinch keeps
            // building on the existing matrix.
            if (image.getScaleType() != ImageView.ScaleType.MATRIX) {
                matrix.set(image.getImageMatrix());
                image.setScaleType(ImageView.ScaleType.MATRIX);
            }
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector d) {
            // The new total is clamped to 1..MAX_ZOOM, and the matrix is scaled only by the ratio
            // to the old total. From zoom 4 with factor 1.5, the total 6 clamps to 5, a step of
            // 1.25. At zoom 1 with factor 0.8, the total stays 1 and the step is 1.
            float next = Math.max(1f, Math.min(MAX_ZOOM, zoom * d.getScaleFactor()));
            matrix.postScale(next / zoom, next / zoom, d.getFocusX(), d.getFocusY());
            zoom = next;
            image.setImageMatrix(matrix);
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector d) {
            // The clamp makes the lower bound exactly 1f, so this equality holds whenever the user
            // pinches fully out. The next pinch then re-copies the fitted matrix.
            if (zoom == 1f) {
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }
    }
}

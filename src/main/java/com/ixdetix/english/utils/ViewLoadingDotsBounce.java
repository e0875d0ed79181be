/*
 * Provides a bouncing four-dot loading indicator. The constructor builds four equal-width cells,
 * each centring a round dot whose colour comes from the view's XML background. The first layout
 * pass after attachment sizes the dots from the view's width and starts one looping vertical
 * animator per dot. Detaching stops the animators and clears the flag, so the next attachment
 * repeats the sizing and start.
 */
package com.ixdetix.english.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * DotLayout Animation
 */
public class ViewLoadingDotsBounce extends LinearLayout {

    private ImageView[] dots;
    private GradientDrawable dotDrawable = new GradientDrawable();
    private ObjectAnimator[] animators;
    private Context context;
    boolean animationStarted = false;

    public ViewLoadingDotsBounce(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context = context;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setupDots();
    }

    /**
     * Each dot moves from +height/6 to -height/6 and back forever at 500 ms per leg. Start delays
     * of 0, 166, 332 and 498 ms make the wave; a 120 px height gives 20 to -20.
     */
    private void startDotAnimations() {
        animators = new ObjectAnimator[4];
        for (int i = 0; i < 4; i++) {
            dots[i].setTranslationY(getHeight() / 6);
            PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_Y, -getHeight() / 6);
            PropertyValuesHolder pivot = PropertyValuesHolder.ofFloat(
                    View.TRANSLATION_X, 0);
            animators[i] = android.animation.ObjectAnimator.ofPropertyValuesHolder(dots[i], pivot, pvhRotation);
            animators[i].setRepeatCount(ValueAnimator.INFINITE);
            animators[i].setRepeatMode(ValueAnimator.REVERSE);
            animators[i].setDuration(500);
            animators[i].setStartDelay(i * 166);
            animators[i].start();
        }
    }

    /**
     * Runs from the constructor after super has applied the XML attributes, so a ColorDrawable
     * background becomes the dot colour, with gray as the default. The background is then cleared
     * to transparent.
     */
    private void setupDots() {
        int color = Color.GRAY;
        Drawable currentDrawable = getBackground();
        if (currentDrawable instanceof ColorDrawable)
            color = ((ColorDrawable) currentDrawable).getColor();

        setBackgroundColor(Color.TRANSPARENT);
        removeAllViews();
        dots = new ImageView[4];
        dotDrawable.setShape(1);
        // One drawable object is shared as the background of all four dots.
        dotDrawable.setColor(color);
        dotDrawable.setSize(200, 200);

        // Width 0 with weight 1 splits the width into four equal cells, and each cell centres its
        // dot.
        LayoutParams lparams = new LayoutParams(
                0, LayoutParams.MATCH_PARENT);
        lparams.weight = 1;
        LinearLayout ll[] = new LinearLayout[4];
        for (int k = 0; k < 4; k++) {
            ll[k] = new LinearLayout(context);
            ll[k].setGravity(Gravity.CENTER);
            ll[k].setLayoutParams(lparams);
            dots[k] = new ImageView(context);
            dots[k].setBackgroundDrawable(dotDrawable);
            ll[k].addView(dots[k]);
            addView(ll[k]);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animationStarted = false;
        // Only started animators are stopped; clearing animationStarted lets onLayout size the
        // dots and start them again after the view is reattached.
        if (animators != null) {
            for (int i = 0; i < 4; i++) {
                if (animators[i].isStarted()) {
                    animators[i].removeAllListeners();
                    animators[i].end();
                    animators[i].cancel();
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The flag makes sizing and animation happen once per attachment, even though onLayout
        // runs again on every relayout.
        if (!animationStarted) {
            animationStarted = true;
            // Each dot is a square one fifth of the view's width, for example 80 px in a 400 px
            // view, and this replaces the drawable's 200 px intrinsic size.
            LayoutParams params = new LayoutParams(
                    getWidth() / 5, getWidth() / 5);
            for (int i = 0; i < 4; i++) {
                dots[i].setLayoutParams(params);
            }
            startDotAnimations();
        }
    }
}

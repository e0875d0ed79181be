/*
 * Base screen for a swipeable intro. onCreate inflates the layout, finds the views, wires the
 * click and page listeners and creates the colour evaluator; the subclass then styles the
 * indicator and buttons and calls setPages, which builds the adapter and resolves background
 * colours. The setters use views found in onCreate, so they only work after super.onCreate, and
 * the paging callbacks read the adapter and colours, so setPages must run first. Scrolling blends
 * backgrounds, page selection swaps next and finish, and clicks advance, skip, or call the
 * subclass's finishOnboarding.
 */
package com.ixdetix.english.onboards;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

public abstract class OnboarderActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private CircleIndicatorView indicator;
    private ViewPager pager;
    private Button nextButton;
    private Button skipButton;
    private Button finishButton;
    private FrameLayout buttonsLayout;
    private FloatingActionButton fab;
    private OnboardPagerAdapter adapter;
    private Integer[] backgroundColors;
    private View divider;

    private ArgbEvaluator evaluator;

    /**
     * When true, scrolling also tints the bottom button bar with a darkened copy of the pager
     * background and hides the divider.
     */
    private boolean animateButtons = false;
    /**
     * When true, the floating button acts as both next and done, and the text next button stays
     * visible on the last page.
     */
    private boolean useFab = false;

    /**
     * Scales the HSV value by 0.9, keeping hue and saturation; a value of 1.0 becomes 0.9. The
     * result is fully opaque.
     */
    private int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(hsv);
    }

    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Blend the background between the current and the next page's colour
        if (position < adapter.getCount() - 1 && position < backgroundColors.length - 1) {
            // positionOffset runs from 0 to 1 as the next page slides in; at 0.5 between white and
            // black the evaluator gives a mid grey.
            pager.setBackgroundColor((Integer) evaluator.evaluate(positionOffset, backgroundColors[position], backgroundColors[position + 1]));
            if (animateButtons) {
                buttonsLayout.setBackgroundColor(darkenColor((Integer) evaluator.evaluate(positionOffset, backgroundColors[position], backgroundColors[position + 1])));
                divider.setVisibility(View.GONE);
            }
        } else {
            // Reached on the last page, which has no next colour, and when there are fewer colours
            // than pages; the last colour is used as is.
            pager.setBackgroundColor(backgroundColors[backgroundColors.length - 1]);
            if (animateButtons) {
                buttonsLayout.setBackgroundColor(darkenColor(backgroundColors[backgroundColors.length - 1]));
                divider.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Called when the intro sequence is completed by the user.
     */
    public abstract void finishOnboarding();

    /**
     * Skip to the last page.
     */
    protected void skipToEnd() {
        // ViewPager clamps an index past the end to the last page, so with 3 pages, 3 becomes 2.
        pager.setCurrentItem(adapter.getCount());
    }

    public void setActiveIndicatorColor(int color) {
        indicator.setActiveIndicatorColor(color);
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setInactiveIndicatorColor(int color) {
        indicator.setInactiveIndicatorColor(color);
    }

    public void setPages(List<OnboarderPage> pages) {
        adapter = new OnboardPagerAdapter(pages,getSupportFragmentManager());
        pager.setAdapter(adapter);
        // Colours are resolved once here; page colour changes made after this call do not reach
        // the pager.
        backgroundColors = OnboardColors.resolveBackgroundColors(this, pages);
        indicator.setPageIndicators(pages.size());
    }

    @Override
    public void onClick(View v) {
        // True only while the last page is showing.
        boolean isFinished = pager.getCurrentItem() == adapter.getCount() - 1;
        int viewId = v.getId();

        // && binds tighter than ||, so the next button always advances, while the floating button
        // advances only before the last page.
        if (viewId == R.id.ib_next || viewId == R.id.fab && !isFinished) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        } else if (viewId == R.id.btn_skip) {
            skipToEnd();
        } else if (viewId == R.id.btn_finish || viewId == R.id.fab && isFinished) {
            finishOnboarding();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before the findViewById calls, which look up views in this layout.
        setContentView(R.layout.activity_onboarder);
        
        setTransparentStatusBar();
        hideActionBar();
        
        indicator = (CircleIndicatorView) findViewById(R.id.circle_indicator_view);
        nextButton = (Button) findViewById(R.id.ib_next);
        skipButton = (Button) findViewById(R.id.btn_skip);
        finishButton = (Button) findViewById(R.id.btn_finish);
        buttonsLayout = (FrameLayout) findViewById(R.id.buttons_layout);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        divider = findViewById(R.id.divider);

        pager = (ViewPager) findViewById(R.id.vp_onboarder_pager);
        // This activity is the page listener, so the scroll and selection callbacks below run for
        // every page change.
        pager.addOnPageChangeListener(this);

        nextButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        fab.setOnClickListener(this);
        evaluator = new ArgbEvaluator();
    }

    @Override
    public void onPageSelected(int position) {
        boolean isFinished = position == adapter.getCount() - 1;
        indicator.setCurrentPage(position);
        // On the last page without the floating button, next is hidden and finish shown; on other
        // pages the reverse.
        nextButton.setVisibility(isFinished && !useFab ? View.GONE : View.VISIBLE);
        finishButton.setVisibility(isFinished && !useFab ? View.VISIBLE : View.GONE);
        if (useFab) {
            fab.setImageResource(isFinished ? R.drawable.ic_done_white_24dp : R.drawable.ic_arrow_forward_white_24dp);
        }
    }

    public void setSkipText(CharSequence text){
        skipButton.setText(text);
    }

    public void setTransparentStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets content draw under the status bar, which is then tinted from a colour resource;
            // only runs on API 21 and above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.transparent_black_second));
        }
    }

}

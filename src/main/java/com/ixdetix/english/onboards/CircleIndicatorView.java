/*
 * Draws a row of page dots whose size follows the page count. setPageIndicators changes the count
 * and triggers a new measure, because the width depends on it. setCurrentPage only triggers a
 * redraw. The colour setters replace the default white (full for active, half-transparent for
 * inactive) with a resolved colour resource.
 */
package com.ixdetix.english.onboards;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The intro's page dots: one circle per page, the current page's in the active colour. The
 * colours are given as colour resource ids.
 */
public class CircleIndicatorView extends View {

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float spacing;
    private int pageCount;
    private int currentPage;

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp: a 4dp radius and an 8dp gap, scaled by the screen density.
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        spacing = 8 * density;
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setColor(0x80FFFFFF);
    }

    public void setActiveIndicatorColor(int colorRes) {
        activePaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    public void setInactiveIndicatorColor(int colorRes) {
        inactivePaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }

    /**
     * A new count changes the measured width, so the view asks for a layout as well as a redraw.
     */
    public void setPageIndicators(int count) {
        pageCount = count;
        requestLayout();
        invalidate();
    }

    /**
     * A page outside 0..pageCount-1 leaves every dot in the inactive colour.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 3 pages at density 2 (radius 8, spacing 16), the width is 3*16 + 2*16 = 80px before
        // padding. Math.max keeps a count of 0 from producing a negative gap.
        int width = (int) Math.ceil(pageCount * 2 * radius + Math.max(0, pageCount - 1) * spacing);
        int height = (int) Math.ceil(2 * radius);
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots sit on the view's vertical centre; top and bottom padding only enlarge the measured
        // height.
        float y = getHeight() / 2f;
        for (int i = 0; i < pageCount; i++) {
            // For the example above with no left padding, the dots are centred at x = 8, 32 and
            // 56.
            float x = getPaddingLeft() + radius + i * (2 * radius + spacing);
            canvas.drawCircle(x, y, radius, i == currentPage ? activePaint : inactivePaint);
        }
    }
}

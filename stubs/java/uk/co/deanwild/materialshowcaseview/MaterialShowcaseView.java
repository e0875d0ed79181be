// Stand-in for MaterialShowcaseView (uk.co.deanwild:materialshowcaseview, not served): an overlay over the
// activity in the mask colour with a clear circle around its target view, the text and a dismiss button.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MaterialShowcaseView extends FrameLayout {
    private final View target;
    private final LinearLayout box;
    private final Button dismissButton;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskColor;

    /**
     * Only the content text and the button are shown, and only the button dismisses; the library
     * also offers a title and dismissal on any touch.
     */
    MaterialShowcaseView(Activity activity, View target, String content, String dismissText) {
        super(activity);
        this.target = target;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(activity);
        text.setTextColor(Color.WHITE);
        text.setText(content);
        dismissButton = new Button(activity);
        dismissButton.setText(dismissText);
        box.addView(text);
        box.addView(dismissButton, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows this over the activity after the config's delay; onDismiss runs once the button removed it. */
    void show(ShowcaseConfig config, Runnable onDismiss) {
        maskColor = config.maskColor;
        setFitsSystemWindows(!config.renderOverNavigationBar);
        // The button takes the overlay away at once, with no fade-out; the library by default
        // fades it out first.
        dismissButton.setOnClickListener(v -> {
            ((ViewGroup) getParent()).removeView(this);
            onDismiss.run();
        });
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        setAlpha(0f);
        decor.postDelayed(() -> {
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            animate().alpha(1f).setDuration(config.fadeDuration);
        }, config.delay);
    }

    /** The target's centre in this view's coordinates. */
    private int[] targetCentre() {
        int[] own = new int[2];
        int[] at = new int[2];
        getLocationInWindow(own);
        target.getLocationInWindow(at);
        return new int[]{at[0] - own[0] + target.getWidth() / 2, at[1] - own[1] + target.getHeight() / 2};
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // the text goes to the half of the screen that the target leaves free
        boolean targetInTopHalf = targetCentre()[1] < (bottom - top) / 2;
        ((LayoutParams) box.getLayoutParams()).gravity = targetInTopHalf ? Gravity.BOTTOM : Gravity.TOP;
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColor);
        int[] centre = targetCentre();
        float radius = Math.max(target.getWidth(), target.getHeight()) / 2f + 8 * getResources().getDisplayMetrics().density;
        canvas.drawCircle(centre[0], centre[1], radius, clearPaint);
    }
}

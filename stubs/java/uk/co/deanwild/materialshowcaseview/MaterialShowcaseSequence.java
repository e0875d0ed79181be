// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence (uk.co.deanwild:materialshowcaseview, not
// served): shows its items one after another, each after the previous is dismissed. How far the user got is
// kept under the sequence id, so a finished sequence is not shown again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private static final String PREFERENCES_NAME = "material_showcaseview_prefs";
    private final Activity activity;
    private final String sequenceId;
    private final SharedPreferences preferences;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemShownListener onItemShownListener;
    private OnSequenceItemDismissedListener onItemDismissedListener;
    private int position;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
        preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The config is read only when an item is shown, so it also reaches items added before this
     * call; the library applies it as each item is added.
     */
    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public MaterialShowcaseSequence addSequenceItem(View target, String content, String dismissText) {
        items.add(new MaterialShowcaseView(activity, target, content, dismissText));
        return this;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        onItemShownListener = listener;
    }

    public void setOnItemDismissedListener(OnSequenceItemDismissedListener listener) {
        onItemDismissedListener = listener;
    }

    public void start() {
        position = preferences.getInt(sequenceId, 0);
        showCurrent();
    }

    private void showCurrent() {
        // Nothing checks whether the activity is finishing, which the library does before each
        // item.
        if (position >= items.size()) return;
        MaterialShowcaseView item = items.get(position);
        item.show(config, () -> {
            if (onItemDismissedListener != null) onItemDismissedListener.onDismiss(item, position);
            position++;
            preferences.edit().putInt(sequenceId, position).apply();
            showCurrent();
        });
        if (onItemShownListener != null) onItemShownListener.onShow(item, position);
    }

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public interface OnSequenceItemDismissedListener {
        void onDismiss(MaterialShowcaseView itemView, int position);
    }
}

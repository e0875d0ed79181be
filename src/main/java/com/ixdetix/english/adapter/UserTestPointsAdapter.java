/*
 * Shows one row per exam name with the right answers, the total and an integer percentage on a
 * progress bar, plus a side colour strip. The scores and totals are JSON objects keyed by the same
 * exam names as the list.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserTestPointsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Both objects map an exam name to an integer; a name missing from either object is handled in
     * onBindViewHolder.
     */
    private JSONObject scores, totals;
    private ArrayList<String> examNames;

    public UserTestPointsAdapter(Context context, ArrayList<String> examNames, JSONObject scores, JSONObject totals) {
        this.context = context;
        this.examNames = examNames;
        this.scores = scores;
        this.totals = totals;
    }

    @Override
    public int getItemCount() {
        return examNames.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        Log.e("TAG", "onBindViewHolder: tag1");
        final ScoreViewHolder scoreHolder = (ScoreViewHolder) holder;
        // Colours repeat every 7 rows: position 9 uses index 2, so sideColors needs at least 7
        // entries.
        int index = position % 7;
        AppController2.getInstance();
        scoreHolder.sideColorView.setBackgroundColor(context.getResources().getColor(AppController2.sideColors[index]));
        // Underscores show as spaces, so "Mock_Test_1" reads "Mock Test 1".
        if (examNames.get(position).contains("_")) {
            String Name = examNames.get(position).replace("_", " ");
            scoreHolder.nameText.setText(Name);
        } else {
            scoreHolder.nameText.setText("" + examNames.get(position));
        }
        int rightAns = 0, totalAns = 0;
        try {
            // If totals lacks the name, both texts keep whatever they showed before and the
            // percentage shows 0. If only scores lacks it, the texts are also left unchanged, but
            // the percentage still shows 0.
            totalAns = totals.getInt(examNames.get(position));
            rightAns = scores.getInt(examNames.get(position));
            scoreHolder.wrongAnsText.setText(" / " + totalAns + "");
            scoreHolder.rightAnsText.setText("" + rightAns + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        updatePercent(position, scoreHolder.percentText, scoreHolder.progressBar,
                totalAns, rightAns);
    }

    private void updatePercent(final int position, final TextView per_value, final ProgressBar progressBar, int total, int right) {
        // Integer division rounds down: 7 right of 9 gives 77. A total of 0 gives 0 instead of
        // dividing by zero.
        int value = total != 0 ? (right * 100) / total : 0;
        progressBar.setProgress(value);
        Log.e("TAG", "calculatevalue: " + value);
        per_value.setText(value + "%");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_user_test_points, parent, false);
        return new ScoreViewHolder(v);
    }

    /**
     * sideColorView is a TextView used only as a coloured strip; wrongAnsText shows " / total".
     */
    public static class ScoreViewHolder extends RecyclerView.ViewHolder {
        public TextView percentText, wrongAnsText, rightAnsText, nameText,sideColorView;
        public ProgressBar progressBar;

        public ScoreViewHolder(View view) {
            super(view);
            percentText = (TextView) view.findViewById(R.id.processPercent);
            sideColorView = (TextView) view.findViewById(R.id.tvSideColor);
            nameText = (TextView) view.findViewById(R.id.name);
            rightAnsText = (TextView) view.findViewById(R.id.rightans);
            wrongAnsText = (TextView) view.findViewById(R.id.wrogAns);
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }
}

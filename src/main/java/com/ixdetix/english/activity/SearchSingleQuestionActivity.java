/*
 * Reads one MCQ from the local AllQuestionData table by the id passed in "QustionId" and shows it.
 * If the row is missing, the screen toasts and closes. For a premium row and a non-premium user,
 * the subscription offer is loaded instead. Otherwise the four options are shown shuffled and
 * numbered, with opt_A named separately as the right answer, followed by the explanation.
 */
package com.ixdetix.english.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the one stored MCQ whose id its callers (FavoriteAdapter, QuestionAdapter) pass in
 * "QustionId": the question, its options in shuffled order, the right answer (opt_A) and the
 * explanation. A premium question needs a premium user; others get the subscription offer.
 */
public class SearchSingleQuestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_single_question);
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("Question");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        AngelDatabaseHelper helper = new AngelDatabaseHelper(this);
        // Column order matters to the reads below: 0 is Title, 1 to 4 are opt_A to opt_D, 5 is
        // description and 6 is IsPremium.
        Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT Title, opt_A, opt_B, opt_C, opt_D, description, IsPremium FROM AllQuestionData WHERE Id = ?",
                new String[]{"" + getIntent().getIntExtra("QustionId", 0)});
        if (!cursor.moveToFirst()) {
            cursor.close();
            helper.close();
            showMessage("Question not found");
            finish();
            return;
        }
        // The premium check runs before anything is drawn, so a locked question never reaches the
        // views.
        if (cursor.getInt(6) == 1 && SharedPrefs.getInt2(this, AppConstants.userPremium) != 1) {
            cursor.close();
            helper.close();
            new SubscriptionHelper(this).loadSubscription();
            return;
        }
        List<String> options = new ArrayList<String>();
        for (int i = 1; i <= 4; i++) {
            options.add(cursor.getString(i));
        }
        // Shuffling hides which option is opt_A. The right answer is therefore printed from column
        // 1 rather than from a position in this list.
        Collections.shuffle(options);
        StringBuilder optionsHtml = new StringBuilder();
        for (int i = 0; i < options.size(); i++) {
            // Numbers the options from 1, for example "1. cat<br>2. dog<br>…", and each is
            // followed by a line break in the HTML.
            optionsHtml.append(i + 1).append(". ").append(options.get(i)).append("<br>");
        }
        ((TextView) findViewById(R.id.txt_question)).setText(Html.fromHtml(cursor.getString(0)));
        ((TextView) findViewById(R.id.txt_options)).setText(Html.fromHtml(optionsHtml.toString()));
        ((TextView) findViewById(R.id.txt_right_answer)).setText(Html.fromHtml("Right answer: " + cursor.getString(1)));
        ((TextView) findViewById(R.id.txt_description)).setText(Html.fromHtml(cursor.getString(5)));
        // The cursor and database are closed on each of the three exits of onCreate.
        cursor.close();
        helper.close();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}

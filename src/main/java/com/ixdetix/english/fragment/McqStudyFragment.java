/*
 * Shows stored multiple-choice questions one per page, each with its answer and optional
 * description, and reports the position to the host activity. onAttach keeps the host as the
 * progress listener. onCreateView binds the views, loads every matching row once into questions,
 * then shows the first entry or an empty state. onClick moves index by one and redraws. questions
 * and index are the shared state, and showQuestion reads questions.get(index), so index must stay
 * within 0..size-1.
 */
package com.ixdetix.english.fragment;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetix.english.R;
import com.ixdetix.english.StudyProgressListener;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Study page of PlayStudyActivity: the stored questions of a level ("path" 0, "levelNo") or of an
 * exam ("path" 1, the questions whose year contains examShortName, from examStartNum, at most
 * examEndNum of them), one at a time with the right answer (opt_A) and its description. Previous
 * and Next turn the pages, and the host's counter shows "current/total".
 */
public class McqStudyFragment extends BaseFragment implements View.OnClickListener {
    // each entry: question, answer, description
    private final List<String[]> questions = new ArrayList<>();
    /**
     * Position of the shown entry in questions. It starts at 0 and changes only in onClick, which
     * keeps it within 0..size-1.
     */
    private int index = 0;
    private StudyProgressListener progressListener;
    private TextView questionText;
    private TextView answerText;
    private TextView descriptionText;
    private Button previousButton;
    private Button nextButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity implements
        // StudyProgressListener. onAttach runs before onCreateView, so the listener is ready when
        // onCreateView reports the counter.
        progressListener = (StudyProgressListener) context;
    }

    private void loadQuestions() {
        // The arguments bundle must be set before the view is created; without it the getInt calls
        // below throw NullPointerException.
        Bundle args = getArguments();
        Cursor cursor;
        SQLiteDatabase db = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext()).getReadableDatabase();
        if (args.getInt("path") == 1) {
            // LIMIT ?,? binds an offset and then a count. With examNum 20 and paperNum 10, the
            // query skips the first 20 matching rows in Id order and returns up to the next 10.
            // The % on both sides lets examShort match anywhere in the year column.
            cursor = db.rawQuery("SELECT Title, opt_A, description FROM AllQuestionData WHERE status = 0 AND year LIKE ? ORDER BY Id ASC LIMIT ?,?",
                    new String[]{"%" + args.getString(AppConstants.examShort) + "%", "" + args.getInt(AppConstants.examNum), "" + args.getInt(AppConstants.paperNum)});
        } else {
            // Any path other than 1 takes this branch and gets every status-0 row of the level,
            // with no limit.
            cursor = db.rawQuery("SELECT Title, opt_A, description FROM AllQuestionData WHERE status = 0 AND levelNum = ? ORDER BY Id ASC",
                    new String[]{"" + args.getInt("levelNo")});
        }
        // onCreateView can run again on the same fragment instance, and clearing first keeps rows
        // from being appended twice.
        questions.clear();
        while (cursor.moveToNext()) {
            // Columns are read by position in SELECT order: 0 Title, 1 opt_A, 2 description. A
            // NULL column comes back as null.
            questions.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2)});
        }
        cursor.close();
    }

    private void showQuestion() {
        // Callers reach this only when questions is non-empty and index is in range.
        String[] question = questions.get(index);
        // Line breaks and p tags are removed before parsing the HTML. For example, "<p>Pick
        // one:</p>\n<b>go</b>" becomes "Pick one:<b>go</b>".
        questionText.setText(Html.fromHtml(question[0].replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));
        answerText.setText(Html.fromHtml(question[1]));
        // A null, empty or whitespace-only description hides the view with GONE, so it takes no
        // space.
        boolean hasDescription = question[2] != null && !question[2].trim().isEmpty();
        descriptionText.setVisibility(hasDescription ? View.VISIBLE : View.GONE);
        descriptionText.setText(hasDescription ? Html.fromHtml(question[2]) : "");
        // INVISIBLE keeps the buttons' space so the layout doesn't shift. At index 0 Previous
        // hides, at size-1 Next hides, and with a single question both hide.
        previousButton.setVisibility(index > 0 ? View.VISIBLE : View.INVISIBLE);
        nextButton.setVisibility(index < questions.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        // The counter is 1-based: with 12 questions at index 0, the host gets (1, 12).
        progressListener.updateCounter(index + 1, questions.size());
    }

    @Override
    public void onClick(View v) {
        // These bounds checks alone keep index within 0..size-1, whatever the buttons' visibility.
        if (v.getId() == R.id.btn_previous_mcq_study && index > 0) {
            index--;
            showQuestion();
        } else if (v.getId() == R.id.btn_next_mcq_study && index < questions.size() - 1) {
            index++;
            showQuestion();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mcq_study, container, false);
        questionText = (TextView) view.findViewById(R.id.txt_question_mcq_study);
        answerText = (TextView) view.findViewById(R.id.txt_answer_mcq_study);
        descriptionText = (TextView) view.findViewById(R.id.txt_description_mcq_study);
        previousButton = (Button) view.findViewById(R.id.btn_previous_mcq_study);
        nextButton = (Button) view.findViewById(R.id.btn_next_mcq_study);
        // Both buttons share this fragment as listener, and onClick tells them apart by view id.
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Loading runs synchronously in onCreateView on the main thread, after the views are
        // bound, because showQuestion writes to them.
        loadQuestions();
        // With no rows, showQuestion is skipped because questions.get(0) would throw. Instead the
        // host gets (0, 0) and both buttons are hidden.
        if (questions.isEmpty()) {
            Toast.makeText(getContext(), "No Data", Toast.LENGTH_SHORT).show();
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            progressListener.updateCounter(0, 0);
        } else {
            showQuestion();
        }
        return view;
    }
}

/*
 * Shows one multiple-choice question from the question list held by AppController2, picked by an
 * index that comes from the fragment arguments or from saved state. onCreateView binds the four
 * option cards and radio buttons, builds an entrance animation for the root layout and calls
 * showQuestion to fill in the texts. The host activity must implement AnswerCallback, which
 * onAttach checks. Tapping a card or its radio button cancels any pending shake, tells the host
 * through showNextButton, records a letter on the in-memory question and writes the chosen option
 * text to the AllQuestionData table. A Handler-driven runnable shakes the cards over and over
 * until a click or onDestroyView removes it.
 */
package com.ixdetix.english.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.AnswerCallback;
import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.UserProfile;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Each instance serves a single question and is its own click listener, so all eight option views
 * end up in onClick.
 */
public class LevelMcqFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout mainLayout;

    /**
     * Index into questions of the question on screen; it stays 0 from the constructor until
     * onCreateView reads the real value.
     */
    private int position;
    private CardView cardA;
    private CardView cardB;
    private CardView cardC;
    private CardView cardD;
    private RadioButton radioA;
    private RadioButton radioB;
    private RadioButton radioC;
    private RadioButton radioD;
    private TextView titleText;
    private TextView optionAText;
    private TextView optionBText;
    private TextView optionCText;
    private TextView optionDText;

    /**
     * Begins as the fragment's own empty list and is replaced in onCreateView by the list from
     * AppController2.getInstance(), so changes made in onClick land on question objects that other
     * holders of that list also see.
     */
    private LinkedList<UserProfile> questions = new LinkedList<>();
    private String selectedOption;
    /**
     * Entrance animation for mainLayout, rebuilt on each onCreateView and started by showQuestion.
     */
    private AnimatorSet animatorSet;
    /**
     * Host activity, set in onAttach; onClick passes it the id of the clicked view.
     */
    private AnswerCallback answerCallback;
    /**
     * Created lazily by the first startTadaAnimation call and reused after that.
     */
    private Handler handler;
    /**
     * Holds the most recently built runnable, which is the one that onClick and onDestroyView
     * remove from handler.
     */
    private Runnable tadaRunnable;

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, which is why
     * the index travels in arguments instead of a constructor parameter.
     */
    public LevelMcqFragment() {
        new ArrayList<>();
        position = 0;
    }

    /**
     * "pos" is the key onCreateView reads from the arguments when there is no saved state.
     */
    public static LevelMcqFragment newInstance(int position) {
        // For example, newInstance(3) stores 3, and on first creation the fragment shows
        // questions.get(3).
        Bundle args = new Bundle();
        args.putInt("pos", position);

        LevelMcqFragment fragment = new LevelMcqFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys must match what onCreateView reads back when savedInstanceState is non-null.
        outState.putInt("pos", position);
        outState.putString("optUserClick", selectedOption);
    }


    /**
     * Fills the views from questions.get(position); a position outside the list's size makes
     * LinkedList.get throw.
     */
    private void showQuestion(int index, Bundle savedInstanceState) {

        // Clears leftover animations and re-enables clicks so the cards start from a neutral state
        // before the new content appears.
        cardA.clearAnimation();
        cardB.clearAnimation();
        cardC.clearAnimation();
        cardD.clearAnimation();
        mainLayout.clearAnimation();

        cardA.setClickable(true);
        cardB.setClickable(true);
        cardC.setClickable(true);
        cardD.setClickable(true);


        // The shake starts only for a non-null, non-empty stored answer that is not a, b, c or d
        // in any case. For example "A" and "d" skip it, and so do null and "", while any other
        // text, such as a full option string, starts it.
        if (questions.get(position).getUserAnswer() != null && !questions.get(position).getUserAnswer().isEmpty()) {
            if (!questions.get(position).getUserAnswer().equalsIgnoreCase("a") && !questions.get(position).getUserAnswer().equalsIgnoreCase("b") &&
                    !questions.get(position).getUserAnswer().equalsIgnoreCase("c") && !questions.get(position).getUserAnswer().equalsIgnoreCase("d")) {
                startTadaAnimation();
            }
        }

        cardA.setVisibility(View.VISIBLE);
        cardB.setVisibility(View.VISIBLE);
        cardC.setVisibility(View.VISIBLE);
        cardD.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);

        // Plays the grow, slide and fade entrance on mainLayout each time a question is shown.
        animatorSet.start();

        // Carriage returns, line feeds and <p> and </p> tags are deleted without adding a space
        // before Html.fromHtml. So "<p>Choose\nthe word</p>" becomes "Choosethe word".
        titleText.setText(Html.fromHtml(questions.get(position).getQuestion().replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));
        // Option strings go to Html.fromHtml as they are, so any markup in them is rendered.
        optionAText.setText(Html.fromHtml(questions.get(position).getOptionA()));
        optionBText.setText(Html.fromHtml(questions.get(position).getOptionB()));
        optionCText.setText(Html.fromHtml(questions.get(position).getOptionC()));
        optionDText.setText(Html.fromHtml(questions.get(position).getOptionD()));

    }

    // Shakes the option cards one after another, first after 30 s, then every 15 s.
    private void startTadaAnimation() {

        // The Handler is bound to the looper of the calling thread, which is the main thread
        // coming from onCreateView, so the posted runnable may touch the views.
        if (handler == null) {
            handler = new Handler();
            handler.sendEmptyMessage(position);
        }

        // Each call builds a fresh runnable and overwrites the field, so removeCallbacks can only
        // target the most recent one.
        tadaRunnable = new Runnable() {
            @Override
            public void run() {

                // The cards shake as a chain from A to D. The Tada on each next card is launched
                // from the onAnimationStart of the previous card's Tada, with delays of 80, 120
                // and 160 ms and a duration of 1200 ms each. The end, cancel and repeat callbacks
                // do nothing.
                YoYo.with(Techniques.Tada)
                        .duration(1200)
                        .interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                                YoYo.with(Techniques.Tada)
                                        .delay(80)
                                        .duration(1200)
                                        .interpolate(new AccelerateDecelerateInterpolator())
                                        .withListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {
                                                YoYo.with(Techniques.Tada)
                                                        .delay(120)
                                                        .duration(1200)
                                                        .interpolate(new AccelerateDecelerateInterpolator())
                                                        .withListener(new Animator.AnimatorListener() {
                                                            @Override
                                                            public void onAnimationStart(Animator animator) {

                                                                YoYo.with(Techniques.Tada)
                                                                        .delay(160)
                                                                        .duration(1200)
                                                                        .interpolate(new AccelerateDecelerateInterpolator())
                                                                        .playOn(cardD);

                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animator animator) {

                                                            }

                                                            @Override
                                                            public void onAnimationCancel(Animator animator) {

                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animator animator) {

                                                            }
                                                        }).playOn(cardC);

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        }).playOn(cardB);

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        }).playOn(cardA);

                // The runnable reposts itself, so the cycle ends only when onClick or onDestroyView
                // removes it from handler.
                handler.postDelayed(this, 15000);
            }
        };
        // Only the first cycle waits 30 s; the runnable itself schedules the later ones.
        handler.postDelayed(tadaRunnable, 30000);
    }


    @Override
    public void onClick(View v) {

        // Cancelling the shake and clearing animations happen before any branch, so no tada runs
        // once any of the eight views is tapped.
        int id = v.getId();

        cardA.clearAnimation();
        cardB.clearAnimation();
        cardC.clearAnimation();
        cardD.clearAnimation();
        mainLayout.clearAnimation();


        if (handler != null) {
            handler.removeCallbacks(tadaRunnable);
        }

        // The host is told about every click, even before the id is matched to an option.
        answerCallback.showNextButton(id);
        // model is the object held in the shared list, so setUpdatedAt changes it for every other
        // holder of that list.
        UserProfile model=questions.get(position);

        // A card and its radio button share a branch, so tapping either one records the same
        // choice.
        if (id == R.id.card_a_level_mcq_topicwise || id == R.id.radio_optA_level_mcq_topicwise) {
            Log.e("TAG", "onClick: onclick call");

            // The in-memory question keeps the letter, while the database row gets the option's
            // full text.
            model.setUpdatedAt("a");

            // getWritableDatabase is reached through the helper's getInstance with the application
            // context; getActivity() is non-null here because clicks arrive only while the
            // fragment is attached.
            SQLiteOpenHelper databaseHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
            // Gets the data repository in write mode
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("userAnsGiven", questions.get(position).getOptionA());
            contentValues.put("update_status", "1");
            // The row is matched by putting the question id straight into the where clause, and
            // update_status is set to "1" in the same update as the answer.
            db.update("AllQuestionData", contentValues, "Id=" +
                    questions.get(position).getId(), null);
            contentValues.clear();

            // The radios are set one by one so that only the chosen option's button stays checked.
            radioA.setChecked(true);
            radioB.setChecked(false);
            radioC.setChecked(false);
            radioD.setChecked(false);
        } else if (id == R.id.card_b_level_mcq_topicwise || id == R.id.radio_optB_level_mcq_topicwise) {

            // Same steps as option A, using the letter "b" and getOptionB().
            model.setUpdatedAt("b");

            SQLiteOpenHelper databaseHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
            // Gets the data repository in write mode
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("userAnsGiven", questions.get(position).getOptionB());
            contentValues.put("update_status", "1");
            db.update("AllQuestionData", contentValues, "Id=" +
                    questions.get(position).getId(), null);
            contentValues.clear();

            radioA.setChecked(false);
            radioB.setChecked(true);
            radioC.setChecked(false);
            radioD.setChecked(false);
        } else if (id == R.id.card_c_level_mcq_topicwise || id == R.id.radio_optC_level_mcq_topicwise) {

            // Same steps as option A, using the letter "c" and getOptionC().
            model.setUpdatedAt("c");

            SQLiteOpenHelper databaseHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
            // Gets the data repository in write mode
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("userAnsGiven", questions.get(position).getOptionC());
            contentValues.put("update_status", "1");
            db.update("AllQuestionData", contentValues, "Id=" +
                    questions.get(position).getId(), null);
            contentValues.clear();
            radioA.setChecked(false);
            radioB.setChecked(false);
            radioC.setChecked(true);
            radioD.setChecked(false);
        } else if (id == R.id.card_d_level_mcq_topicwise || id == R.id.radio_optD_level_mcq_topicwise) {
            // Same steps as option A, using the letter "d" and getOptionD().
            model.setUpdatedAt("d");

            SQLiteOpenHelper databaseHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
            // Gets the data repository in write mode
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("userAnsGiven", questions.get(position).getOptionD());
            contentValues.put("update_status", "1");
            db.update("AllQuestionData", contentValues, "Id=" +
                    questions.get(position).getId(), null);
            contentValues.clear();
            radioA.setChecked(false);
            radioB.setChecked(false);
            radioC.setChecked(false);
            radioD.setChecked(true);
        }
    }

    @Override
    public void onDestroyView() {
        // Without this removal the runnable would keep reposting itself every 15 s and animating
        // cards that belong to a destroyed view.
        if (handler != null) {
            handler.removeCallbacks(tadaRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement AnswerCallback; if it doesn't, the exception message is the
        // host's toString followed by the app name string.
        if (!(context instanceof AnswerCallback)) {
            throw new ClassCastException(context.toString() + getResources().getString(R.string.app_name));
        }
        answerCallback = (AnswerCallback) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // On first creation the index comes from the "pos" argument set in newInstance. After
        // recreation it comes from the "pos" value written in onSaveInstanceState.
        if (savedInstanceState == null) {
            position = getArguments().getInt("pos");
        } else {
            newInstance(savedInstanceState.getInt("pos"));
            position = savedInstanceState.getInt("pos");
        }
        // The view is inflated without attaching it, because the fragment framework adds the
        // returned view to the container.
        View view = inflater.inflate(R.layout.row_mcq_level_test, container, false);
        titleText = (TextView) view.findViewById(R.id.txtTitle_level_mcq_topicwise);
        optionAText = (TextView) view.findViewById(R.id.txtOptA_level_mcq_topicwise);
        optionBText = (TextView) view.findViewById(R.id.txtOptB_level_mcq_topicwise);
        optionCText = (TextView) view.findViewById(R.id.txtOptC_level_mcq_topicwise);
        optionDText = (TextView) view.findViewById(R.id.txtOptD_level_mcq_topicwise);
        cardA = (CardView) view.findViewById(R.id.card_a_level_mcq_topicwise);
        cardB = (CardView) view.findViewById(R.id.card_b_level_mcq_topicwise);
        cardC = (CardView) view.findViewById(R.id.card_c_level_mcq_topicwise);
        cardD = (CardView) view.findViewById(R.id.card_d_level_mcq_topicwise);
        radioA = (RadioButton) view.findViewById(R.id.radio_optA_level_mcq_topicwise);
        radioB = (RadioButton) view.findViewById(R.id.radio_optB_level_mcq_topicwise);
        radioC = (RadioButton) view.findViewById(R.id.radio_optC_level_mcq_topicwise);
        radioD = (RadioButton) view.findViewById(R.id.radio_optD_level_mcq_topicwise);
        mainLayout = (RelativeLayout) view.findViewById(R.id.rel_main_level_mcq_Test);
        // After this assignment questions is the shared list, and position must fall within its
        // size or showQuestion throws.
        questions.clear();
        questions = AppController2.getInstance().questions;


        animatorSet = new AnimatorSet();
        // Scale goes 0.1, 0.475, 1.0 and alpha 0, 1, 1; translationX slides in from the screen
        // width to 0.
        animatorSet.playTogether(ObjectAnimator.ofFloat(mainLayout, "scaleX", 0.1F, 0.475F, 1.0F),
                ObjectAnimator.ofFloat(mainLayout, "scaleY", 0.1F, 0.475F, 1.0F),
                ObjectAnimator.ofFloat(mainLayout, "translationX", new float[]{getResources().getDisplayMetrics().widthPixels, 0.0F}),
                ObjectAnimator.ofFloat(mainLayout, "alpha", new float[]{0.0F, 1.0F, 1.0F}));

        // Must come after the views, questions and animatorSet above are set, since showQuestion
        // uses all three.
        showQuestion(position, savedInstanceState);

        // Listeners are registered only after the first content is shown, and all eight views
        // route to onClick.
        cardA.setOnClickListener(this);
        cardB.setOnClickListener(this);
        cardC.setOnClickListener(this);
        cardD.setOnClickListener(this);
        radioA.setOnClickListener(this);
        radioB.setOnClickListener(this);
        radioC.setOnClickListener(this);
        radioD.setOnClickListener(this);

        return view;
    }
}

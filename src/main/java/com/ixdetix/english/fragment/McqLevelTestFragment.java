/*
 * Shows one multiple-choice question from the question list held by AppController2 and records the
 * option the user picks. The question index comes from the pos argument, or from saved state after
 * re-creation. bindQuestion fills the title and four option cards, plays an entry animation and
 * may start a repeating pulse on the cards. Tapping a card or its radio button stops the pulse and
 * calls AnswerCallback.showNextButton on the host. It then stores the letter on the question
 * object and writes the option text to the TAllQuestionData table. The host activity must
 * implement AnswerCallback or onAttach throws.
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

import com.ixdetix.english.AnswerCallback;
import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.UserProfile;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.LinkedList;

public class McqLevelTestFragment extends BaseFragment implements View.OnClickListener {

    private TextView optATextView, optBTextView, optCTextView, optDTextView, titleTextView;
    private RadioButton radioA, radioB, radioC, radioD;
    /**
     * Replaced in onCreateView by the list from AppController2, so the selection onClick stores
     * lands on the question object held in that list.
     */
    private LinkedList<UserProfile> questions = new LinkedList<UserProfile>();
    /**
     * Index into questions for the question this fragment shows. It is saved under pos so it
     * survives re-creation.
     */
    private int position = 0;
    private AnswerCallback listener;
    private CardView cardA, cardB, cardC, cardD;
    /**
     * Created lazily by scheduleAnimations. onClick and onDestroyView only touch it when it is
     * non-null.
     */
    private Handler handler;
    /**
     * The current self-reposting pulse. onClick removes only this runnable, while onDestroyView
     * clears everything queued on the handler.
     */
    private Runnable pulseTask;
    private String userClickOption;
    private RelativeLayout mainLayout;
    /**
     * Built once per view in onCreateView and started from bindQuestion, so it must exist before
     * bindQuestion runs.
     */
    private AnimatorSet entryAnimators;

    /**
     * The index travels in the arguments Bundle so the framework can re-create the fragment with
     * the same value.
     */
    public static McqLevelTestFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("pos", position);
        McqLevelTestFragment fragment = new McqLevelTestFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time so onClick can call listener.showNextButton without a null check.
        // The exception message is the context's string followed by the app name.
        if (context instanceof AnswerCallback) {
            listener = (AnswerCallback) context;
        } else {
            throw new ClassCastException(context.toString() + getResources().getString(R.string.app_name));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On a fresh fragment the index comes from the arguments. After re-creation it comes from
        // the value onSaveInstanceState stored under the same key.
        if (savedInstanceState == null) {
            position = getArguments().getInt("pos");
        } else {
            newInstance(savedInstanceState.getInt("pos"));
            position = savedInstanceState.getInt("pos");
        }
        View rootView = inflater.inflate(R.layout.row_mcq_level_test, container, false);
        titleTextView = rootView.findViewById(R.id.txtTitle_level_mcq_topicwise);
        optATextView = rootView.findViewById(R.id.txtOptA_level_mcq_topicwise);
        optBTextView = rootView.findViewById(R.id.txtOptB_level_mcq_topicwise);
        optCTextView = rootView.findViewById(R.id.txtOptC_level_mcq_topicwise);
        optDTextView = rootView.findViewById(R.id.txtOptD_level_mcq_topicwise);
        cardA = rootView.findViewById(R.id.card_a_level_mcq_topicwise);
        cardB = rootView.findViewById(R.id.card_b_level_mcq_topicwise);
        cardC = rootView.findViewById(R.id.card_c_level_mcq_topicwise);
        cardD = rootView.findViewById(R.id.card_d_level_mcq_topicwise);
        radioA = rootView.findViewById(R.id.radio_optA_level_mcq_topicwise);
        radioB = rootView.findViewById(R.id.radio_optB_level_mcq_topicwise);
        radioC = rootView.findViewById(R.id.radio_optC_level_mcq_topicwise);
        radioD = rootView.findViewById(R.id.radio_optD_level_mcq_topicwise);
        mainLayout = rootView.findViewById(R.id.rel_main_level_mcq_Test);
        questions.clear();
        // From here on, questions is the list held by AppController2 rather than this fragment's
        // own LinkedList.
        questions = AppController2.getInstance().questions;

        entryAnimators = new AnimatorSet();


        // Scale goes 0.1 to 0.475 to 1 and alpha goes 0 to 1 and then holds; translationX
        // slides in from the screen width to 0.
        entryAnimators.playTogether(ObjectAnimator.ofFloat(mainLayout, "scaleX", 0.1F, 0.475F, 1F)
                , ObjectAnimator.ofFloat(mainLayout, "scaleY", 0.1F, 0.475F, 1F)
                , ObjectAnimator.ofFloat(mainLayout, "translationX", getResources().getDisplayMetrics().widthPixels, 0F)
                , ObjectAnimator.ofFloat(mainLayout, "alpha", 0F, 1F, 1F)
        );
        // Must run after the views are found and entryAnimators is built, because it uses both.
        bindQuestion(position, savedInstanceState);

        // Cards and radio buttons share one listener, and onClick treats a card and its radio as
        // the same choice.
        cardA.setOnClickListener(this);
        cardB.setOnClickListener(this);
        cardC.setOnClickListener(this);
        cardD.setOnClickListener(this);

        radioA.setOnClickListener(this);
        radioB.setOnClickListener(this);
        radioC.setOnClickListener(this);
        radioD.setOnClickListener(this);


        return rootView;
    }

    private void bindQuestion(int pos, Bundle savedInstanceState) {
        // Clears leftover view animations and makes the cards clickable again, so a rebound
        // question starts from a neutral state.
        cardA.clearAnimation();
        cardB.clearAnimation();
        cardC.clearAnimation();
        cardD.clearAnimation();
        mainLayout.clearAnimation();

        cardA.setClickable(true);
        cardB.setClickable(true);
        cardC.setClickable(true);
        cardD.setClickable(true);

        // Pulse the option cards while no option has been chosen yet
        if (questions.get(position).getUserAnswer() != null
                && !questions.get(position).getUserAnswer().isEmpty()
                &&!questions.get(position).getUserAnswer().equalsIgnoreCase("a")
                && !questions.get(position).getUserAnswer().equalsIgnoreCase("b")
                && !questions.get(position).getUserAnswer().equalsIgnoreCase("c")
                && !questions.get(position).getUserAnswer().equalsIgnoreCase("d") ) {
            // Reached only when the stored user answer is non-null, non-empty and not any of a, b,
            // c or d, compared without regard to case. A null or empty answer never schedules the
            // pulse.
            scheduleAnimations();
        }

        cardA.setVisibility(View.VISIBLE);
        cardB.setVisibility(View.VISIBLE);
        cardC.setVisibility(View.VISIBLE);
        cardD.setVisibility(View.VISIBLE);
        titleTextView.setVisibility(View.VISIBLE);
        // Replays the scale, slide and fade-in each time a question is bound.
        entryAnimators.start();
        // The title goes through fixFontTags first. Line breaks and paragraph tags are then
        // stripped so Html.fromHtml does not add paragraph spacing around the question.
        String modifytitle = fixFontTags(questions.get(position).getQuestion());
        titleTextView.setText(Html.fromHtml(modifytitle.replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));
        // Options are rendered as HTML directly, without the font-tag rewrite or line-break
        // stripping applied to the title.
        optATextView.setText(Html.fromHtml(questions.get(position).getOptionA()));
        optBTextView.setText(Html.fromHtml(questions.get(position).getOptionB()));
        optCTextView.setText(Html.fromHtml(questions.get(position).getOptionC()));
        optDTextView.setText(Html.fromHtml(questions.get(position).getOptionD()));
    }

    // Plays a staggered "Tada" on the four cards after 12 s and repeats every 10 s
    private void scheduleAnimations() {

        // One handler is kept for the fragment's life so onDestroyView can drop every pending
        // pulse with a single call.
        if (handler == null) {
            handler = new Handler();
            handler.sendEmptyMessage(position);
        }


        // Each card's Tada is launched from the onAnimationStart of the previous card's animation,
        // with start delays of 80, 120 and 160 ms for B, C and D. That gives a staggered wave from
        // card A to card D.
        pulseTask = new Runnable() {
            @Override
            public void run() {
                YoYo.with(Techniques.Tada).duration(1200).
                        interpolate(new AccelerateDecelerateInterpolator())
                        .withListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                YoYo.with(Techniques.Tada).delay(80).duration(1200).interpolate(new AccelerateDecelerateInterpolator())
                                        .withListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                YoYo.with(Techniques.Tada).delay(120).duration(1200).interpolate(new AccelerateDecelerateInterpolator())
                                                        .withListener(new Animator.AnimatorListener() {
                                                            @Override
                                                            public void onAnimationStart(Animator animation) {
                                                                YoYo.with(Techniques.Tada).delay(160).duration(1200).interpolate(new AccelerateDecelerateInterpolator()).playOn(cardD);
                                                            }

                                                            @Override
                                                            public void onAnimationEnd(Animator animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationCancel(Animator animation) {

                                                            }

                                                            @Override
                                                            public void onAnimationRepeat(Animator animation) {

                                                            }
                                                        }).playOn(cardC);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation) {

                                            }
                                        }).playOn(cardB);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {

                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        })
                        .playOn(cardA);
                // The task reposts itself, so the pulse keeps repeating until its callbacks are
                // removed in onClick or onDestroyView.
                handler.postDelayed(this, 10000);
            }
        };
        // The first run waits 12 s. Every later run is queued 10 s after the previous run began,
        // by the repost inside run().
        handler.postDelayed(pulseTask, 12000);
    }

    // Turns <font> into <span> and wraps underlined spans in <u> so Html.fromHtml shows them
    private String fixFontTags(String data) {
        // Example: <font style="text-decoration: underline;">Hi</font> becomes <span
        // style="text-decoration: underline;">Hi</span>, and then <span style="text-decoration:
        // underline;"><u>Hi</u></span>. Text without <font> or an underline style is returned
        // unchanged apart from logging.
        String source = data;
        Boolean condition1 = source.contains("<font");
        if (condition1) {
            // Only the tag names change and attributes such as style are kept, so the underline
            // check below can still match them.
            source = source.replace("<font", "<span").replace("</font", "</span");
        }

        // The check matches the exact text with one space after the colon, so a style written
        // without that space is left unwrapped. In the replacement, (?s) lets the span's content
        // cross line breaks, and the lazy .*? stops at the first </span>. With nested spans, the
        // <u> therefore closes at the inner span's end.
        Boolean condition2 = source.contains("text-decoration: underline");
        if (condition2) {
            // condition3 only feeds the log line below and has no effect on the returned string.
            Boolean condition3 = source.contains(";\">");
            Log.e("TAG", "setTitleData: " + (condition3 ? "TRUE" : "FLASEW"));
            // This wraps the content of each span whose style has text-decoration: underline
            // in <u> tags.
            source = source.replaceAll("(?s)(<span[^>]*text-decoration: underline[^>]*>)(.*?)(</span>)", "$1<u>$2</u>$3");
            Log.e("TAG", "setTitleData: " + source);
        }
        Log.e("TAG", "setTitleData: " + source);
        return source;
    }

    @Override
    public void onDestroyView() {
        // Removes both the pulse runnable and any queued messages, so no pulse fires on cards of a
        // destroyed view.
        super.onDestroyView();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView so the same question is shown after re-creation.
        outState.putInt("pos", position);
        outState.putString("optUserClick", userClickOption);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Stops any running pulse as soon as an option is touched, and removes the queued pulse so
        // it does not start again.
        cardA.clearAnimation();
        cardB.clearAnimation();
        cardC.clearAnimation();
        cardD.clearAnimation();
        mainLayout.clearAnimation();
        if (handler != null) {
            handler.removeCallbacks(pulseTask);
        }
        // Called for every click before the branch below runs, with the raw view id of the tapped
        // card or radio button.
        listener.showNextButton(id);
        UserProfile singleQuestion = questions.get(position);
        if (id == R.id.card_a_level_mcq_topicwise || id == R.id.radio_optA_level_mcq_topicwise) {


            // Logs the previous choice before it is overwritten.
            Log.e("TAG", "onClick: " + questions.get(position).getSelectedOption());

            // The in-memory question keeps the letter, while the database row gets the full option
            // text.
            singleQuestion.setSelectedOption("a");

            // The row is matched on the question's Id column. If no row has that id, the update
            // changes nothing and raises no error.
            SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values2 = new ContentValues();
            values2.put("userAnsGiven", questions.get(position).getOptionA());
            db.update("TAllQuestionData", values2, "Id=?", new String[]{String.valueOf(questions.get(position).getId())});
            values2.clear();

            // Radio states are set explicitly so only the chosen option shows as checked, whether
            // its card or its radio was tapped.
            radioA.setChecked(true);
            radioB.setChecked(false);
            radioC.setChecked(false);
            radioD.setChecked(false);

        } else if (id == R.id.card_b_level_mcq_topicwise || id == R.id.radio_optB_level_mcq_topicwise) {


            Log.e("TAG", "onClick: " + questions.get(position).getSelectedOption());
            // Same steps as option A, with the letter b and option B's text.
            singleQuestion.setSelectedOption("b");

            SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values2 = new ContentValues();
            values2.put("userAnsGiven", questions.get(position).getOptionB());
            db.update("TAllQuestionData", values2, "Id=?", new String[]{String.valueOf(questions.get(position).getId())});
            values2.clear();


            radioA.setChecked(false);
            radioB.setChecked(true);
            radioC.setChecked(false);
            radioD.setChecked(false);

        } else if (id == R.id.card_c_level_mcq_topicwise || id == R.id.radio_optC_level_mcq_topicwise) {


            Log.e("TAG", "onClick: " + questions.get(position).getSelectedOption());
            // Same steps as option A, with the letter c and option C's text.
            singleQuestion.setSelectedOption("c");


            SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values2 = new ContentValues();
            values2.put("userAnsGiven",questions.get(position).getOptionC());
            db.update("TAllQuestionData", values2, "Id=?", new String[]{String.valueOf(questions.get(position).getId())});
            values2.clear();


            radioA.setChecked(false);
            radioB.setChecked(false);
            radioC.setChecked(true);
            radioD.setChecked(false);

        } else if (id == R.id.card_d_level_mcq_topicwise || id == R.id.radio_optD_level_mcq_topicwise) {


            Log.e("TAG", "onClick: " + questions.get(position).getSelectedOption());
            // Same steps as option A, with the letter d and option D's text.
            singleQuestion.setSelectedOption("d");

            SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(getActivity().getApplicationContext());
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values2 = new ContentValues();
            values2.put("userAnsGiven", questions.get(position).getOptionD());
            db.update("TAllQuestionData", values2, "Id=?", new String[]{String.valueOf(questions.get(position).getId())});
            values2.clear();


            radioA.setChecked(false);
            radioB.setChecked(false);
            radioC.setChecked(false);
            radioD.setChecked(true);
        }
    }


}

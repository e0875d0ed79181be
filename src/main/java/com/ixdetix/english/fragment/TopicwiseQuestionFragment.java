/*
 * Shows one question from the shared list held by AppController2, picked by the position argument,
 * as a four-option quiz card that can be locked behind a premium card. onCreateView restores
 * position, the free flag and the package id from arguments or saved state, binds the views, marks
 * the question's AllQuestionData row as read in SQLite, wires the click listeners, builds the
 * entry animation and then calls showQuestion. showQuestion fills the title and description,
 * builds the options list, shuffles it and writes it to rows A to D, while correctAnswer keeps the
 * text that highlightAnswer later matches against each row. Favourite toggles, suggestions and
 * progress reports go out through ApiClient with request codes 98, 76 and 104, and the replies
 * come back to deliverResult.
 */
package com.ixdetix.english.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.UserProfile;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONObject;

/**
 * Shows a single topic-wise multiple-choice question with its options,
 * favourite toggle, suggestion box and share action.
 */
public class TopicwiseQuestionFragment extends BaseFragment implements ApiResponseHandler {

    private TextView titleText, descriptionText, otherLangTitleText;
    private TextView optionAText, optionBText, optionCText, optionDText;
    private RadioButton radioA, radioB, radioC, radioD;
    private LinearLayout optionALayout, optionBLayout, optionCLayout, optionDLayout;
    private ImageView viewAnswerIcon;
    private RelativeLayout mainLayout;

    /**
     * Set by the first tap on any option row and never reset in this class, so later taps on the
     * option rows do nothing; the view-answer icon does not check this flag.
     */
    private boolean answerChosen = false;

    /**
     * Answer texts in their shuffled display order: index 0 to 3 map to rows A to D, and
     * highlightAnswer depends on that same order to find the correct row.
     */
    private ArrayList<String> options = new ArrayList<>();

    private ImageView favButton;
    private ImageView removeFavButton;
    private CardView premiumCard;

    /**
     * Set in showQuestion from the getName text, with "- " and its translation appended in one
     * branch; it is never assigned when the premium card hides the question.
     */
    private String correctAnswer;


    private String selectedOption;

    private AnimatorSet animatorSet;

    private EditText suggestionEdit;
    private ImageView sendButton;


    private ImageView shareButton;
    private RelativeLayout dataLayout;

    /**
     * Replaced in onCreateView by the list held in AppController2, so changes made here, such as
     * setStatus, are seen by any other code that holds that list.
     */
    private LinkedList<UserProfile> questions = new LinkedList<>();
    private int position = 0;
    /**
     * 0 lets a level-1 question be locked for users who are not premium; any other value shows it.
     */
    private int isFree = 0;
    /**
     * -1 means the question belongs to no course; sendCourseProgress then omits course_id.
     */
    private int packageId = -1;

    /**
     * Posts the new status under request code 98 and updates the local copy at once, without
     * waiting for the server reply. The server gets the id argument, while saveFavouriteLocally
     * works on the question at the current position.
     */
    private void setFavourite(int id, String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", "" + id);
        params.put("status", status);
        ApiClient.sendRequest(ApiConfig.baseUrl + "mcq_add_favourite", "POST", params, 98, getContext(), this);
        saveFavouriteLocally(id, status);
    }


    /**
     * Sends the typed text under code 76, with the current question's getCategoryId as question_id
     * and an empty grammar_id. It clears the box straight away, before the reply arrives;
     * deliverResult clears it again when the status is 1.
     */
    private void sendSuggestion() {
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", "" + questions.get(position).getCategoryId());
        params.put("message", "" + suggestionEdit.getText().toString());
        params.put("grammar_id", "");

        ApiClient.sendUserRequest(ApiConfig.baseUrl + "question_suggestion", "POST", params, 76, getActivity(), this);
        suggestionEdit.setText("");
    }

    /**
     * Sets the status in memory so that showQuestion's favourite test agrees, then writes the same
     * value to the favourite column of the AllQuestionData row whose Id equals getCategoryId.
     * Integer.parseInt throws NumberFormatException on a non-numeric status; the only callers pass
     * "0" or "1".
     */
    private void saveFavouriteLocally(int id, String status) {
        questions.get(position).setStatus(Integer.parseInt(status));
        AngelDatabaseHelper databaseHelper = new AngelDatabaseHelper(getActivity());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("favourite", status);
        db.update("AllQuestionData", cv, "Id=?", new String[]{"" + questions.get(position).getCategoryId()});
        db.close();
        databaseHelper.close();
    }

    /**
     * With a real package id it adds course_id and sets pendingRefresh on the shared
     * AppController2 to "TOPICWISE". With -1 only comp_questions is sent. Code 104 has no branch
     * in deliverResult, so its reply is only logged.
     */
    private void sendCourseProgress(int id, int pkgId) {
        HashMap<String, String> params = new HashMap<>();
        Log.e("TAG", "idsforapi" + " " + pkgId + " " + id);
        if (pkgId != -1) {
            AppController2.getInstance().pendingRefresh = "TOPICWISE";
            params.put("course_id", "" + pkgId);
        }
        params.put("comp_questions", "" + id);

        ApiClient.sendRequest(ApiConfig.baseUrl + "user_course_progress", "POST", params, 104, getContext(), this);
    }


    /**
     * Stores the arguments under the keys pos, is_free and package_id, which onCreateView reads
     * back when there is no saved state.
     */
    public static TopicwiseQuestionFragment newInstance(int pos, int isFree, int pkgId) {
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        args.putInt("is_free", isFree);
        args.putInt("package_id", pkgId);

        TopicwiseQuestionFragment topicwiseQuestionsFragment = new TopicwiseQuestionFragment();
        topicwiseQuestionsFragment.setArguments(args);
        return topicwiseQuestionsFragment;
    }


    /**
     * @param savedInstanceState the instance state, which contains each set up value before activity recreation,
     *                           with which we set value back to
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Uses the same keys as newInstance so that onCreateView can read back the values after
        // the activity is recreated.
        savedInstanceState.putInt("pos", position);
        savedInstanceState.putInt("is_free", isFree);
        savedInstanceState.putInt("package_id", packageId);
        savedInstanceState.putString("optUserClick", selectedOption);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // With no saved state this is a fresh creation, so the values come from the newInstance
        // arguments. Otherwise they come from onSaveInstanceState.
        if (savedInstanceState == null) {
            Log.e("MCQ_POSITION", "Instence not Save :   ");
            position = getArguments().getInt("pos");
            isFree = getArguments().getInt("is_free");
            packageId = getArguments().getInt("package_id");
        } else {
            Log.e("MCQ_POSITION", "Instence Save :   ");
            newInstance(savedInstanceState.getInt("pos"), savedInstanceState.getInt("isFree"), savedInstanceState.getInt("package_id"));
            position = savedInstanceState.getInt("pos");
            isFree = savedInstanceState.getInt("is_free");
            packageId = savedInstanceState.getInt("package_id");
        }

        Log.e("MCQ_POSITION", "OnLoad :   " + position);

        View rootView = inflater.inflate(R.layout.mcqtopicwise_questionfragment, container, false);

        premiumCard = (CardView) rootView.findViewById(R.id.cardViewPremium);
        optionAText = (TextView) rootView.findViewById(R.id.txtOptA_level_mcq_topicwise);
        optionBText = (TextView) rootView.findViewById(R.id.txtOptB_level_mcq_topicwise);
        optionCText = (TextView) rootView.findViewById(R.id.txtOptC_level_mcq_topicwise);
        optionDText = (TextView) rootView.findViewById(R.id.txtOptD_level_mcq_topicwise);
        descriptionText = (TextView) rootView.findViewById(R.id.txt_Description_topicwise);
        titleText = (TextView) rootView.findViewById(R.id.txtTitle_level_mcq_topicwise);
        viewAnswerIcon = (ImageView) rootView.findViewById(R.id.viewANs);
        otherLangTitleText = (TextView) rootView.findViewById(R.id.txtTitleotherLang_level_mcq_topicwise);
        RelativeLayout favLayout = (RelativeLayout) rootView.findViewById(R.id.rlFav);
        favButton = (ImageView) rootView.findViewById(R.id.btnFav);
        removeFavButton = (ImageView) rootView.findViewById(R.id.btnRemoveFav);

        radioA = (RadioButton) rootView.findViewById(R.id.radio_optA_level_mcq_topicwise);
        radioB = (RadioButton) rootView.findViewById(R.id.radio_optB_level_mcq_topicwise);
        radioC = (RadioButton) rootView.findViewById(R.id.radio_optC_level_mcq_topicwise);
        radioD = (RadioButton) rootView.findViewById(R.id.radio_optD_level_mcq_topicwise);

        optionALayout = (LinearLayout) rootView.findViewById(R.id.OpA);
        optionBLayout = (LinearLayout) rootView.findViewById(R.id.OpB);
        optionCLayout = (LinearLayout) rootView.findViewById(R.id.OpC);
        optionDLayout = (LinearLayout) rootView.findViewById(R.id.OpD);

        // All four radio buttons stay hidden, so a choice is shown only by the colour of its row.
        radioD.setVisibility(View.GONE);
        radioC.setVisibility(View.GONE);
        radioB.setVisibility(View.GONE);
        radioA.setVisibility(View.GONE);

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rel_main_level_mcq_topicwise);

        suggestionEdit = (EditText) rootView.findViewById(R.id.et_suggestion);
        sendButton = (ImageView) rootView.findViewById(R.id.img_send);
        shareButton = (ImageView) rootView.findViewById(R.id.img_share);

        dataLayout = (RelativeLayout) rootView.findViewById(R.id.layoutdata);

        LinearLayout viewAnsLayout = (LinearLayout) rootView.findViewById(R.id.llViewAns);

        questions.clear();
        // position must be a valid index in this shared list, or the get calls below throw
        // IndexOutOfBoundsException.
        questions = AppController2.getInstance().questions;

        // mark the current question as read
        AngelDatabaseHelper databaseHelper = new AngelDatabaseHelper(getActivity());
        SQLiteDatabase db = databaseHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("read", "1");

        // Writes "1" to the read column of the row whose Id matches the question's getCategoryId,
        // so the question is marked as read as soon as its view is built.
        db.update("AllQuestionData", cv, "Id=?", new String[]{"" + questions.get(position).getCategoryId()});
        db.close();
        databaseHelper.close();


        // showQuestion shows favButton when the status is 1. Tapping it stores "0" and shows
        // removeFavButton, which in turn stores "1" and shows favButton again, so the visible
        // button keeps matching showQuestion's rule.
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favButton.setVisibility(View.GONE);
                removeFavButton.setVisibility(View.VISIBLE);
                setFavourite(questions.get(position).getCategoryId(), "0");
            }
        });


        removeFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                favButton.setVisibility(View.VISIBLE);
                removeFavButton.setVisibility(View.GONE);
                setFavourite(questions.get(position).getCategoryId(), "1");
            }
        });


        // All four option handlers do the same thing on the first tap only: reveal the
        // description, colour the tapped row colorAccent, then let highlightAnswer paint the
        // correct row colorAccent2. For example, if B is tapped and D is correct, B ends up accent
        // and D accent2; if B is correct, accent2 overwrites the accent on B.
        optionALayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!answerChosen) {
                    answerChosen = true;
                    descriptionText.setVisibility(View.VISIBLE);

                    optionALayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    optionAText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    highlightAnswer();
                }
            }
        });

        optionBLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!answerChosen) {
                    answerChosen = true;
                    descriptionText.setVisibility(View.VISIBLE);

                    optionBLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    optionBText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    highlightAnswer();
                }
            }
        });

        optionCLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!answerChosen) {
                    answerChosen = true;
                    descriptionText.setVisibility(View.VISIBLE);

                    optionCLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    optionCText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    highlightAnswer();
                }

            }
        });

        optionDLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!answerChosen) {
                    answerChosen = true;
                    descriptionText.setVisibility(View.VISIBLE);

                    optionDLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    optionDText.setTextColor(getActivity().getResources().getColor(R.color.white));
                    highlightAnswer();
                }

            }
        });

        // Reveals the answer without setting answerChosen, so an option can still be tapped
        // afterwards. Each tap here calls highlightAnswer again and so sends another progress
        // report.
        viewAnswerIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                descriptionText.setVisibility(View.VISIBLE);
                highlightAnswer();
            }
        });

        // The premium card is shown only for locked questions; tapping it starts the subscription
        // flow.
        premiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SubscriptionHelper(getActivity()).loadSubscription();
            }
        });


        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only a box that is exactly empty is rejected; text made only of spaces is still
                // sent.
                if (suggestionEdit.getText().toString().equalsIgnoreCase("")) {
                    showToast("Suggestion Box should not be empty !");
                } else {
                    sendSuggestion();
                }
            }
        });


        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, "Angel English");
                    String question;
                    // The fromHtml overload with flags exists from API 24 (N); older devices use
                    // the one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        question = Html.fromHtml(questions.get(position).getToken(), Html.FROM_HTML_MODE_COMPACT).toString();
                    } else {
                        question = Html.fromHtml(questions.get(position).getToken()).toString();
                    }
                    // Text of 52 characters or more is cut to its first 50, while text of 50 or 51
                    // characters is kept whole. For example, a 60-character question is shared as
                    // 50 characters followed by "...".
                    if (question != null && question.length() >= 52 && !question.equals("")) {
                        question = question.substring(0, 50);
                    }
                    // Uses the mcq_message string from SharedPrefs as the tail of the shared text.
                    // When it is null or empty, the app_share_content string is used instead,
                    // followed by the store link and two newlines.
                    share.putExtra(Intent.EXTRA_TEXT, question + "..." +
                            (SharedPrefs.getString2(getActivity(), AppConstants.mcq_message) == null || SharedPrefs.getString2(getActivity(), AppConstants.mcq_message).isEmpty() ?
                                    (getActivity().getString(R.string.app_share_content) + "https://play.google.com/store/apps/details?id=com.ixdetix.english" + "\n\n") :
                                    SharedPrefs.getString2(getActivity(), AppConstants.mcq_message)));
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    getActivity().startActivity(Intent.createChooser(share, "Choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Scale goes from 0.1 through 0.475 to 1 and alpha from 0 to 1, all together. translationX
        // slides in from the screen width to 0. The set is started in showQuestion.
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(mainLayout, "scaleX", 0.1f, 0.475f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(mainLayout, "scaleY", 0.1f, 0.475f, 1.0f);
        ObjectAnimator moveAnim = ObjectAnimator.ofFloat(mainLayout, "translationX", getResources().getDisplayMetrics().widthPixels, 0);
        // With three evenly spaced values, alpha reaches 1 halfway through the animation and stays
        // there, while scale is still growing.
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(mainLayout, "alpha", 0.0f, 1.0f, 1.0f);

        animatorSet.playTogether(scaleXAnim, scaleYAnim, moveAnim, fadeAnim);

        showQuestion(position, savedInstanceState);

        return rootView;
    }

    private void showQuestion(int pos, Bundle savedInstanceState) {
        Log.e("MCQ_POSITION", "Question:     " + pos);
        mainLayout.clearAnimation();
        // The entry animation restarts every time a question is shown.
        animatorSet.start();

        // A status of 1 shows favButton; any other value shows removeFavButton.
        if (questions.get(pos).getStatus() == 1) {
            favButton.setVisibility(View.VISIBLE);
            removeFavButton.setVisibility(View.GONE);
        } else {
            favButton.setVisibility(View.GONE);
            removeFavButton.setVisibility(View.VISIBLE);
        }

        // The question is locked only when all three hold: it is level 1, the stored userPremium
        // is 0 and isFree is 0. A locked question hides the data layout, so no options or correct
        // answer are built.
        if (questions.get(pos).getLevel() == 1 && SharedPrefs.getInt2(getActivity(), AppConstants.userPremium) == 0 && isFree == 0) {
            premiumCard.setVisibility(View.VISIBLE);
            dataLayout.setVisibility(View.GONE);

        } else {
            premiumCard.setVisibility(View.GONE);
            dataLayout.setVisibility(View.VISIBLE);

            // When the second-language preference is on, the question's getEmail text is shown as
            // a second title, and options may be paired with a translation.
            if (SharedPrefs.getBoolean2(getActivity(), AppConstants.UserPrefLangOn)) {
                otherLangTitleText.setVisibility(View.VISIBLE);

                // Line breaks and p tags are removed so that the title renders as one inline
                // block.
                otherLangTitleText.setText(Html.fromHtml(stripFontTags(questions.get(pos).getEmail())
                        .replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));

                // A non-empty getExtra2 is appended to the title in parentheses, after four
                // spaces.
                if (questions.get(pos).getExtra2().isEmpty()) {
                    titleText.setText(Html.fromHtml(stripFontTags(questions.get(pos).getToken()).
                            replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));
                } else {
                    titleText.setText(Html.fromHtml(stripFontTags(questions.get(pos).getToken())
                            .replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "") + "    (" + questions.get(pos).getExtra2() + ")"));
                }

                // When getPhone is non-empty and isQuestionTranslationOn is not 1, the option
                // becomes "name- phone". correctAnswer is built the same way so that the text
                // match in highlightAnswer still holds; for example, name "went" and phone "gone"
                // give "went- gone" for both.
                if (!questions.get(pos).getPhone().isEmpty() && SharedPrefs.getInt2(getActivity(), AppConstants.isQuestionTranslationOn) != 1) {
                    options.add(stripFontTags(questions.get(pos).getName()).replaceAll("(<p>|</p>)", "") + "- " + stripFontTags(questions.get(pos).getPhone()).replaceAll("(<p>|</p>)", ""));
                    correctAnswer = (stripFontTags(questions.get(pos).getName()).replaceAll("(<p>|</p>)", "") + "- " + stripFontTags(questions.get(pos).getPhone()).replaceAll("(<p>|</p>)", ""));
                } else {
                    options.add(stripFontTags(questions.get(pos).getName()).replaceAll("(<p>|</p>)", ""));
                    correctAnswer = stripFontTags(questions.get(pos).getName()).replaceAll("(<p>|</p>)", "");
                }

                // The other three options are paired in the same way, each with its own second
                // field, under the same translation test.
                if (!questions.get(pos).getAddress().isEmpty() && SharedPrefs.getInt2(getActivity(), AppConstants.isQuestionTranslationOn) != 1) {
                    options.add(stripFontTags(questions.get(pos).getCity()).replaceAll("(<p>|</p>)", "") + "- " + stripFontTags(questions.get(pos).getAddress()).replaceAll("(<p>|</p>)", ""));
                } else {
                    options.add(stripFontTags(questions.get(pos).getCity()).replaceAll("(<p>|</p>)", ""));
                }

                if (!questions.get(pos).getZip().isEmpty() && SharedPrefs.getInt2(getActivity(), AppConstants.isQuestionTranslationOn) != 1) {
                    options.add(stripFontTags(questions.get(pos).getRegion()).replaceAll("(<p>|</p>)", "") + "- " + stripFontTags(questions.get(pos).getZip()).replaceAll("(<p>|</p>)", ""));
                } else {
                    options.add(stripFontTags(questions.get(pos).getRegion()).replaceAll("(<p>|</p>)", ""));
                }

                if (!questions.get(pos).getBio().isEmpty() && SharedPrefs.getInt2(getActivity(), AppConstants.isQuestionTranslationOn) != 1) {
                    options.add(stripFontTags(questions.get(pos).getReferral()).replaceAll("(<p>|</p>)", "") + "- " + stripFontTags(questions.get(pos).getBio()).replaceAll("(<p>|</p>)", ""));
                } else {
                    options.add(stripFontTags(questions.get(pos).getReferral()).replaceAll("(<p>|</p>)", ""));
                }
                Log.e("TAG", "nextQuestion: " + questions.get(pos).getDisplayName());

            } else {
                // In the single-language path, correctAnswer is the cleaned getName text and it is
                // added among the four options. The order of adding does not matter, since the
                // list is shuffled next.
                otherLangTitleText.setVisibility(View.GONE);

                titleText.setText(Html.fromHtml(stripFontTags(questions.get(pos).getToken())
                        .replaceAll("(\r\n|\n\r|\r|\n|<p>|</p>)", "")));

                correctAnswer = stripFontTags(questions.get(pos).getName()).replaceAll("(<p>|</p>)", "");
                options.add(stripFontTags(questions.get(pos).getCity()).replaceAll("(<p>|</p>)", ""));
                options.add(stripFontTags(questions.get(pos).getName()).replaceAll("(<p>|</p>)", ""));
                options.add(stripFontTags(questions.get(pos).getRegion()).replaceAll("(<p>|</p>)", ""));
                options.add(stripFontTags(questions.get(pos).getReferral()).replaceAll("(<p>|</p>)", ""));

                Log.e("TAG", "nextQuestion: " + questions.get(pos).getPhotoUrl());

            }

            // The description text is set now and is made visible only by an option tap or the
            // view-answer icon.
            descriptionText.setText(Html.fromHtml(stripFontTags(questions.get(pos).getThumbUrl()).replaceAll("(<p>|</p>)", "")));


            // The shuffle puts the correct answer in a random row, so highlightAnswer finds it by
            // text, not by index. Rows A to D read indices 0 to 3, so the list needs at least four
            // entries.
            Collections.shuffle(options);

            optionAText.setText(Html.fromHtml(stripFontTags(options.get(0))));
            optionBText.setText(Html.fromHtml(stripFontTags(options.get(1))));
            optionCText.setText(Html.fromHtml(stripFontTags(options.get(2))));
            optionDText.setText(Html.fromHtml(stripFontTags(options.get(3))));

            // The translation setting hides the second-language title even when the language
            // preference showed it above.
            if (SharedPrefs.getInt2(getActivity(), AppConstants.isQuestionTranslationOn) == 1) {
                otherLangTitleText.setVisibility(View.GONE);
            }
        }


    }

    /**
     * Rewrites font tags as span tags and wraps the content of each span whose style has
     * text-decoration: underline in u tags. For example, <span
     * style="text-decoration: underline;">x</span> becomes <span
     * style="text-decoration: underline;"><u>x</u></span>. The text must not be null.
     */
    private String stripFontTags(String text) {
        // Every font opening and closing tag becomes a span with its attributes kept, so a colour
        // set on a font tag stays on the span.
        if (text.contains("<font")) {
            text = text.replace("<font", "<span");
            text = text.replace("</font", "</span");
        }

        if (text.contains("text-decoration: underline")) {
            Log.e("TAG", "setTitleData: " + (text.contains(";\">") ? "TRUE" : "FLASEW"));
            // (?s) lets the dot match newlines, and the lazy group stops at the first closing span
            // after the matching opening tag. Each underlined span found this way gets its content
            // wrapped in u tags.
            text = text.replaceAll("(?s)(<span[^>]*text-decoration: underline[^>]*>)(.*?)(</span>)", "$1<u>$2</u>$3");
            Log.e("TAG", "setTitleData: " + text);
        }
        return text;
    }

    // Reports progress and marks the option matching the correct answer
    private void highlightAnswer() {

        // With an empty list, nothing is reported and nothing is highlighted.
        if (questions.size() == 0) {
            return;
        }

        // Progress is reported on every call, including repeated taps on the view-answer icon.
        sendCourseProgress(questions.get(position).getCategoryId(), packageId);


        // The rows are checked in display order and the case is ignored; the first match wins, so
        // if two options equal the correct text, only the earlier row is painted. If no option
        // matches, no row changes colour.
        if (correctAnswer.toString().equalsIgnoreCase(options.get(0).toString())) {
            optionALayout.setBackgroundColor(getResources().getColor(R.color.colorAccent2));
            optionAText.setTextColor(getActivity().getResources().getColor(R.color.white));

        } else if (correctAnswer.toString().equalsIgnoreCase(options.get(1).toString())) {

            optionBLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent2));
            optionBText.setTextColor(getActivity().getResources().getColor(R.color.white));

        } else if (correctAnswer.toString().equalsIgnoreCase(options.get(2).toString())) {
            optionCLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent2));
            optionCText.setTextColor(getActivity().getResources().getColor(R.color.white));


        } else if (correctAnswer.toString().equalsIgnoreCase(options.get(3).toString())) {
            optionDLayout.setBackgroundColor(getResources().getColor(R.color.colorAccent2));
            optionDText.setTextColor(getActivity().getResources().getColor(R.color.white));

        }
    }


    @Override
    public void deliverResult(int requestCode, boolean errorCode, String response) {
        Log.e("TAG", "idsforapi" + response);
        // For a suggestion reply (76), status 1 shows a toast and clears the box, status 2 sends
        // the user to login, and any other status is ignored. Parse errors are logged only when
        // defaultFlag is set.
        if (requestCode == 76) {
            if (errorCode) {
                if (AppConstants.defaultFlag) {
                    Log.e("question_suggestion", response.toString());
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        showToast("Your Suggestion Successfully sent !");
                        suggestionEdit.setText("");
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(getActivity());
                    }

                } catch (Exception e) {
                    if (com.ixdetix.english.constants.AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else if (AppConstants.defaultFlag) {
                Log.e("question_suggestion", response);
            }
        }

        // For a favourite reply (98), the local row was already updated in saveFavouriteLocally
        // and no branch here changes it back. A non-success reply is only logged when defaultFlag
        // is set.
        if (requestCode == 98) {
            if (errorCode) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt(AppConstants.status) == 1) {

                    } else if (jsonObject.getInt(AppConstants.status) == 2) {

                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (com.ixdetix.english.constants.AppConstants.defaultFlag) {
                    Log.e("UserPointDownError", response);
                }
            }
        }
    }

    /**
     * Tagged results are ignored, since no call in this class relies on them.
     */
    @Override
    public void deliverResultWithTag(int code, boolean flag, String response, String tag) {
    }

}

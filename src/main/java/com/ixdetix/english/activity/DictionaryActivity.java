/*
 * Dictionary screen fragment that looks words up between English and Gujarati as the user types.
 * onCreateView binds the views, attaches the suggestion adapter and installs the listeners, in
 * that order. Each edit that leaves more than two characters posts a search request with id 40,
 * and deliverResult refills the shared wordResults and suggestions lists that the drop-down shows.
 * Picking a suggestion shows the word and its translation, and searchMode decides which one
 * becomes the title. A TextToSpeech engine created in bindViews reads the typed text aloud when
 * the microphone icon is tapped; it is stopped in onPause and shut down in onDestroy.
 */
package com.ixdetix.english.activity;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.OptionArrayAdapter;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.ItemSummary;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictionaryActivity extends BaseFragment implements View.OnClickListener, ApiResponseHandler, TextToSpeech.OnInitListener {
    private Button engButton;
    private Button gujButton;
    private CardView fromCard;
    private CardView toCard;
    private TextView titleText;
    private AutoCompleteTextView searchInput;
    private LinearLayout dictionaryData;
    private ProgressBar progressLoader;
    private TextView descText;
    /**
     * 0 sends mode "E-G" and shows the English word as the title; 1 sends "G-E" and swaps title
     * and description. Every click target in onClick flips it between these two values.
     */
    private int searchMode = 0;
    /**
     * Kept parallel to suggestions: deliverResult adds one entry to each list per result, so index
     * i of both describes the same word, which onItemClick relies on.
     */
    private List<ItemSummary> wordResults = new ArrayList<>();
    /**
     * Strings shown in the drop-down: the English word in mode 0 and the Gujarati word in mode 1.
     */
    private List<String> suggestions = new ArrayList<>();
    private OptionArrayAdapter suggestionAdapter;
    private ImageView micIcon;
    private TextToSpeech tts;

    /**
     * Posts the current text and the direction to the search_dictionary endpoint. 40 is the
     * request id that deliverResult matches on, so the two values must stay equal.
     */
    private void requestSearch() {
        Log.e("TAG", "GetData: " + searchInput.getText().toString());
        HashMap<String, String> postParams = new HashMap<>();
        postParams.put("mode", searchMode == 0 ? "E-G" : "G-E");
        postParams.put("search_word", searchInput.getText().toString());
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "search_dictionary", "POST",
                postParams, 40, getContext(), this);
    }

    /**
     * Falls back to a fresh View when nothing has focus, so the call below never dereferences
     * null.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus == null) {
            currentFocus = new View(getContext());
        }
        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    /**
     * The adapter gets the same list objects that deliverResult clears and refills, so those lists
     * must be changed in place and followed by notifyDataSetChanged, never replaced.
     */
    private void setupSuggestionAdapter() {
        suggestionAdapter = new OptionArrayAdapter(getContext(),
                R.layout.autocomplate_row, suggestions, wordResults);
        searchInput.setAdapter(suggestionAdapter);
    }

    private void setupListeners() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Log.e("TAG", "afterTextChanged: " + searchInput.getText());
                // Only edits that leave three or more characters trigger a search: for "ca"
                // nothing is sent, for "cat" the loader shows and a request goes out. Each
                // qualifying keystroke sends its own request, and since every reply clears and
                // refills the lists, the reply delivered last decides the suggestions.
                if (!searchInput.getText().toString().isEmpty() && searchInput.getText().length() > 2) {
                    progressLoader.setVisibility(View.VISIBLE);
                    requestSearch();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the same three-character threshold as afterTextChanged, so the speak icon
                // appears only when a search could also run.
                if (s.length() > 2) {
                    micIcon.setVisibility(View.VISIBLE);
                } else {
                    micIcon.setVisibility(View.GONE);
                }
            }
        });
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = (String) parent.getItemAtPosition(position);
                dictionaryData.setVisibility(View.VISIBLE);
                // Reads wordResults at the clicked position. In mode 0 the English word becomes
                // the title and the Gujarati word the description; in mode 1 the roles swap.
                if (searchMode == 0) {
                    titleText.setText(wordResults.get(position).getName());
                    descText.setText(wordResults.get(position).getDescription());
                } else {
                    titleText.setText(wordResults.get(position).getDescription());
                    descText.setText(wordResults.get(position).getName());
                }
                hideKeyboard();
            }
        });
    }

    private void bindViews(View view) {
        micIcon = view.findViewById(R.id.ivMicrophone);
        progressLoader = view.findViewById(R.id.loader);
        dictionaryData = view.findViewById(R.id.dictionary_data);
        descText = view.findViewById(R.id.desc);
        engButton = view.findViewById(R.id.btn_eng);
        gujButton = view.findViewById(R.id.btn_guj);
        titleText = view.findViewById(R.id.text_title);
        searchInput = view.findViewById(R.id.user_text);
        fromCard = view.findViewById(R.id.btn_from);
        fromCard.setOnClickListener(this);
        toCard = view.findViewById(R.id.btn_to);
        toCard.setOnClickListener(this);
        view.findViewById(R.id.iv_change).setOnClickListener(this);
        // The engine initialises asynchronously. This listener sets US English and only logs if
        // that language is unavailable, so nothing blocks speakSearchText on the outcome.
        tts = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "The Language is not supported!");
                    } else {
                        Log.e("TTS", "Language Supported.");
                    }
                    Log.e("TTS", "Initialization success.");
                } else {
                    Toast.makeText(getContext(), "TTS Initialization failed!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        micIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakSearchText();
            }
        });
    }

    /**
     * QUEUE_FLUSH drops any utterance still playing, so repeated taps restart speech with the
     * latest text instead of queueing it.
     */
    private void speakSearchText() {
        String textToSpeak = searchInput.getText().toString();
        tts.speak(textToSpeak, TextToSpeech.QUEUE_FLUSH, null);
    }

    /**
     * Only stops the speech before the superclass call: tts is assigned only in bindViews, so it is
     * shut down in onDestroy.
     */
    @Override
    public void onPause() {
        if (tts != null) {
            tts.stop();
        }
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // The from card, the to card and the swap icon all perform the same toggle. After each
        // toggle the left button names the source language.
        if (view.getId() == R.id.btn_from) {
            if (searchMode == 0) {
                searchMode = 1;
                engButton.setText("Gujarati");
                gujButton.setText("English");
            } else {
                searchMode = 0;
                engButton.setText("English");
                gujButton.setText("Gujarati");
            }
        }
        if (view.getId() == R.id.iv_change) {
            if (searchMode == 0) {
                searchMode = 1;
                engButton.setText("Gujarati");
                gujButton.setText("English");
            } else {
                searchMode = 0;
                engButton.setText("English");
                gujButton.setText("Gujarati");
            }
        }
        if (view.getId() == R.id.btn_to) {
            if (searchMode == 0) {
                searchMode = 1;
                engButton.setText("Gujarati");
                gujButton.setText("English");
            } else {
                searchMode = 0;
                engButton.setText("English");
                gujButton.setText("Gujarati");
            }
        }
    }

    /**
     * Applies the same language setup as the listener in bindViews, but on success it also speaks
     * the current text and returns. Each failure path falls through to the single log call.
     */
    @Override
    public void onInit(int status) {
        String str = "Initilization Failed!";
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                str = "This Language is not supported";
            } else {
                speakSearchText();
                return;
            }
        }
        Log.e("TTS", str);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void deliverResult(int requestId, boolean success, String response) {
        // Responses for other request ids are ignored. Both lists are cleared before success is
        // checked, so a failed reply leaves the drop-down empty.
        if (requestId == 40) {
            wordResults.clear();
            suggestions.clear();
            progressLoader.setVisibility(View.GONE);
            boolean loggingEnabled = AppConstants.defaultFlag;
            if (success) {
                if (loggingEnabled) {
                    Log.e("search_dictioResponce", response.toString());
                }
                try {
                    JSONObject responseJson = new JSONObject(response);
                    // Status 1 carries results and status 2 sends the user to login. Any other
                    // value leaves the lists empty.
                    if (responseJson.getInt(AppConstants.status) == 1) {
                        JSONArray resultsArray = responseJson.getJSONArray("results");
                        for (int i = 0; i < resultsArray.length(); i++) {
                            JSONObject item = resultsArray.getJSONObject(i);
                            ItemSummary wordItem = new ItemSummary();
                            // Name always holds eng_word and description always holds guj_word,
                            // whatever the mode; only the count and the suggestion text depend on
                            // searchMode.
                            wordItem.setName(item.getString("eng_word"));
                            wordItem.setDescription(item.getString("guj_word"));
                            wordItem.unusedText(item.getString("type"));
                            if (searchMode == 0) {
                                wordItem.setCount(0);
                            } else {
                                wordItem.setCount(1);
                            }
                            if (searchMode == 0) {
                                suggestions.add(item.getString("eng_word"));
                            } else {
                                suggestions.add(item.getString("guj_word"));
                            }
                            wordResults.add(wordItem);
                            // Runs once per result inside the loop, so the adapter is notified
                            // after each addition.
                            suggestionAdapter.notifyDataSetChanged();
                        }
                    } else if (responseJson.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(getActivity());
                    }
                } catch (Exception e) {
                    // A missing key stops the loop part way, keeping the items parsed before it in
                    // both lists.
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else if (loggingEnabled) {
                Log.e("search_dictionaryError", response);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int requestId, boolean success, String response, String tagValue) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // Order matters: setupSuggestionAdapter and setupListeners use views that bindViews looks
        // up.
        View rootView = inflater.inflate(R.layout.activity_dictionary, container, false);
        bindViews(rootView);
        setupSuggestionAdapter();
        setupListeners();
        return rootView;
    }

    /**
     * Stops and releases the speech engine, after the superclass call.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
    }
}

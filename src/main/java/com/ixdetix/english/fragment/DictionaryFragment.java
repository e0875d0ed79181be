/*
 * Looks up words between English and Gujarati as the user types, shows the server's matches as
 * autocomplete suggestions, and shows the chosen pair in a detail panel; it can also read the
 * typed text aloud. Every edit that leaves three or more characters calls GetData, which posts the
 * search under request code 40. deliverResult then refills the words and suggestions lists that
 * back the adapter. Picking a suggestion uses the same position to index words and fill the title
 * and description. The mode field, flipped by any of three controls, decides the request direction
 * and which side of each pair is shown or suggested.
 */
package com.ixdetix.english.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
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

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseFragment;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.adapter.OptionArrayAdapter;
import com.ixdetix.english.model.ItemSummary;
import com.ixdetix.english.utils.CommonUtils;

public class DictionaryFragment extends BaseFragment implements View.OnClickListener, ApiResponseHandler, TextToSpeech.OnInitListener {
    private ImageView microphoneIcon;
    private ProgressBar progressBar;

    private TextToSpeech t1;
    /**
     * Direction flag: 0 sends "E-G" and shows English as the title, while any other value sends
     * "G-E" and swaps the two sides. onClick only ever sets it to 0 or 1.
     */
    private int mode = 0;

    private LinearLayout dictionaryLayout;
    private TextView descText,titleText;
    private Button btn_eng, btn_guj;
    private OptionArrayAdapter adapter;
    /**
     * Kept parallel to suggestions: for each result, deliverResult adds one ItemSummary here and
     * its display word there, so index i names the same entry in both. Both lists are handed to
     * the adapter once and afterwards are only cleared and appended to, never reassigned.
     */
    private List<ItemSummary>words = new ArrayList<>();
    private List<String>suggestions = new ArrayList<>();
    private AutoCompleteTextView etSearch;

    /**
     * Set in onAttach before the view exists; HideKeyboard reads the input method service from it.
     */
    private Context context;
    private CardView btnFrom, btnTo;

    /**
     * Sets a title on the shared toolbar but then hides the toolbar, so the title does not appear
     * on this screen.
     */
    protected void setupToolbar(View fragmentView) {
        Toolbar mToolbar = fragmentView.findViewById(R.id.common_toolbar);
        mToolbar.setTitle("DICTIONARY");
        mToolbar.setVisibility(View.GONE);
    }

    /**
     * Reads the field text at call time, so each keystroke that passes the length check sends its
     * own request. Request code 40 routes the reply to the matching case in deliverResult. In mode
     * 1, for example, the body carries mode=G-E and the current text.
     */
    private void GetData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mode", mode == 0 ? "E-G" : "G-E");
        Log.e("TAG", "GetData: " + etSearch.getText().toString());
        params.put("search_word", etSearch.getText().toString());
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "search_dictionary", "POST", params, 40, getContext(), this);
    }

    /**
     * hideSoftInputFromWindow needs a window token from some view, so when nothing has focus a
     * fresh View is built to pass in its place.
     */
    private void HideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        if (view == null) {
            view = new View(getContext());
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.activity_dictionary, container, false);
        setupToolbar(mainView);
        bindViews(mainView);
        setupAdapter();
        setupListeners();
        initTts();
        microphoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                speak();
            }
        });
        return mainView;
    }

    /**
     * The adapter receives the same suggestions and words lists that deliverResult later clears
     * and refills.
     */
    private void setupAdapter() {
        adapter = new OptionArrayAdapter(getContext(),
                R.layout.autocomplate_row, suggestions, words);
        etSearch.setAdapter(adapter);
    }

    private void setupListeners() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int a, int arg2, int arg3) {
                // The microphone is shown only once three or more characters are present: "ca"
                // hides it and "cat" shows it. The same threshold gates the search below.
                if (cs.length() > 2)
                    microphoneIcon.setVisibility(View.VISIBLE);
                else
                    microphoneIcon.setVisibility(View.GONE);
            }
            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every edit, including deletions. A length of 3 or more shows the
                // loader and starts a search; shorter text leaves the last results and the loader
                // as they were.
                if (!etSearch.getText().toString().isEmpty()) {
                    if (etSearch.getText().length() > 2) {
                        progressBar.setVisibility(View.VISIBLE);
                        GetData();
                    }
                }
            }
        });

        etSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes words directly, which depends on the adapter's positions
                // matching the order in which deliverResult filled words and suggestions.
                String selectedWord = (String) adapterView.getItemAtPosition(i);
                dictionaryLayout.setVisibility(View.VISIBLE);
                // In mode 0 the English word becomes the title and the Gujarati word the
                // description; in mode 1 the two swap.
                if (mode == 0) {
                    titleText.setText(words.get(i).getEngWord());
                    descText.setText(words.get(i).getGujWord());
                } else {
                    titleText.setText(words.get(i).getGujWord());
                    descText.setText(words.get(i).getEngWord());
                }
                HideKeyboard();
            }
        });
    }

    private void initTts() {
        // The engine is built with this anonymous listener. On success it sets US English and only
        // logs whether that language is available; on failure it shows a toast.
        t1 = new TextToSpeech(getContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = t1.setLanguage(Locale.US);
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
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
    }

    /**
     * Looks up every view the other methods use and makes the fragment the click handler for the
     * three direction controls, so all of them reach onClick.
     */
    private void bindViews(View mainView) {
        microphoneIcon = mainView.findViewById(R.id.ivMicrophone);
        progressBar = mainView.findViewById(R.id.loader);

        dictionaryLayout = mainView.findViewById(R.id.dictionary_data);
        descText = mainView.findViewById(R.id.desc);
        btn_eng = mainView.findViewById(R.id.btn_eng);
        btn_guj = mainView.findViewById(R.id.btn_guj);
        titleText = mainView.findViewById(R.id.text_title);
        etSearch = mainView.findViewById(R.id.user_text);

        btnFrom = mainView.findViewById(R.id.btn_from);
        btnFrom.setOnClickListener(this);

        btnTo = mainView.findViewById(R.id.btn_to);
        btnTo.setOnClickListener(this);

        mainView.findViewById(R.id.iv_change).setOnClickListener(this);
    }

    /**
     * Speaks whatever is in the search field and flushes anything still queued. API 21 and later
     * take the stream as a Bundle int; older versions take it as a string in a map. Both send the
     * audio to the music stream.
     */
    private void speak() {
        String text = etSearch.getText().toString();
        if (Build.VERSION.SDK_INT >= 21) {
            Log.v("TAG", "Speak new API");
            Bundle params = new Bundle();
            params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
            t1.speak(text, TextToSpeech.QUEUE_FLUSH, params, null);
        } else {
            Log.v("TAG", "Speak old API");
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            t1.speak(text, TextToSpeech.QUEUE_FLUSH, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (t1 != null) {
            t1.stop();
            t1.shutdown();
        }
    }

    @Override
    public void onPause() {
        // Only stopped: the engine is built once per view and shut down in onDestroy.
        if (t1 != null) {
            t1.stop();
        }
        super.onPause();
    }

    @Override
    public void deliverResultWithTag(int callCount, boolean status, String response, String tag) { }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_from) {
            if (mode == 0) {
                mode = 1;
                btn_eng.setText("Gujarati");
                btn_guj.setText("English");
            } else {
                mode = 0;
                btn_eng.setText("English");
                btn_guj.setText("Gujarati");
            }
        }
        if (view.getId() == R.id.iv_change) {
            if (mode == 0) {
                mode = 1;
                btn_eng.setText("Gujarati");
                btn_guj.setText("English");
            } else {
                mode = 0;
                btn_eng.setText("English");
                btn_guj.setText("Gujarati");
            }
        }
        if (view.getId() == R.id.btn_to) {
            if (mode == 0) {
                mode = 1;
                btn_eng.setText("Gujarati");
                btn_guj.setText("English");
            } else {
                mode = 0;
                btn_eng.setText("English");
                btn_guj.setText("Gujarati");
            }
        }
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {

            int result = t1.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");
            } else {
                speak();
            }
        } else {
            Log.e("TTS", "Initilization Failed!");
        }

    }

    @Override
    public void onAttach(Context context) {
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void deliverResult(int callCount, boolean status, String response) {
        switch (callCount) {
            case 40:
                words.clear();
                suggestions.clear();
                adapter.notifyDataSetChanged();
                progressBar.setVisibility(View.GONE);
                if (status) {
                    if (AppConstants.defaultFlag)
                        Log.e("search_dictioResponce", response.toString());
                    try {
                        JSONObject m_jsonObj = new JSONObject(response);
                        // Status 1 carries a results array and status 2 sends the user to the
                        // login screen. Any other status changes nothing beyond the lists already
                        // cleared.
                        switch (m_jsonObj.getInt(AppConstants.status)) {
                            case 1:
                                JSONArray list = m_jsonObj.getJSONArray("results");
                                Log.e("TAG", "onProcessFinish: " + list.toString());
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject category = list.getJSONObject(i);
                                    ItemSummary t = new ItemSummary();
                                    t.setEngWord(category.getString("eng_word"));
                                    t.setGujWord(category.getString("guj_word"));
                                    t.setType(category.getString("type"));
                                    // Both the stored mode and the suggestion text follow mode as
                                    // it is when the reply arrives. In mode 1, for example, the
                                    // suggestion is guj_word while the item still keeps both
                                    // words.
                                    if (mode == 0)
                                        t.setMode(0);
                                    else
                                        t.setMode(1);
                                    if (mode == 0)
                                        suggestions.add(category.getString("eng_word"));
                                    else
                                        suggestions.add(category.getString("guj_word"));
                                    words.add(t);
                                    // The adapter is notified after each appended entry, so the
                                    // dropdown can refresh once per result.
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                            case 2:
                                CommonUtils.redirectToLogin(getContext());
                                break;
                        }
                    } catch (Exception e) {
                        if (AppConstants.defaultFlag)
                            Log.e("JsonException", e.toString());
                    }
                } else {
                    if (AppConstants.defaultFlag)
                        Log.e("search_dictionaryError", response);
                }
                break;
        }
    }
}

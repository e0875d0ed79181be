/*
 * Shows the grammar entries of one sub-category as swipeable pages, with previous and next
 * buttons, sharing and a suggestion box. onCreate reads the sub-category id from the launching
 * intent, builds the pager over the shared grammarDetails list, then requests the entries from the
 * server. deliverResult stores the returned rows in the local GrammarDetail table and reloads the
 * list from that table, so the pager shows only what the table holds. The two requests are told
 * apart in deliverResult by call ids 86 (grammar list) and 76 (suggestion). setupViewPager must
 * run before any load, because loadGrammarFromDatabase notifies the adapter it creates.
 */
package com.ixdetix.english.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.GrammarPagerAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.JsonKeys;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.TestResult;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrammerImageActivity extends BaseActivity implements ApiResponseHandler {

    private ViewPager viewPager;
    private TextView pageCounter;
    private GrammarPagerAdapter adapter;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView sendButton;
    private ImageView shareButton;
    private EditText suggestionInput;
    private ProgressDialog progressDialog;
    /**
     * Sub-category whose entries are fetched and read. It stays 0 unless the intent carries
     * AppConstants.subCatId, which setupToolbar reads before the fetch starts.
     */
    private int subCategoryId = 0;
    /**
     * Backing list shared with GrammarPagerAdapter. loadGrammarFromDatabase clears and refills
     * this same instance, so the adapter sees the new rows after notifyDataSetChanged.
     */
    private LinkedList<TestResult> grammarDetails = new LinkedList<>();
    /**
     * Index within grammarDetails of the last row whose readStatus is 1; it decides which page is
     * shown after loading.
     */
    private int currentPosition = 0;

    /**
     * Posts the user's text against the grammar entry on page pos. The reply arrives in
     * deliverResult under call id 76.
     */
    private void sendSuggestion(int pos, String message) {
        // A page index past the end of the list, for example while the list is still empty, sends
        // nothing.
        if (pos >= grammarDetails.size()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("grammar_id", "" + grammarDetails.get(pos).getId());
        params.put("message", "" + message);
        params.put("question_id", "");

        String url = ApiConfig.baseUrl + "question_suggestion";
        ApiClient.sendAuthorizedRequestWithCallback(url, "POST", params, 76, this, this);
    }

    private void dismissProgress(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Reads up to limit entries of sub-category subId whose status is 0, in Id order, into
     * grammarDetails. It then marks the sub-category as read and moves the pager to a page derived
     * from the stored readStatus values.
     */
    private void loadGrammarFromDatabase(int subId, int limit) {
        SQLiteOpenHelper dbHelper = new AngelDatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String query = "SELECT * FROM GrammarDetail WHERE status = 0 AND SubCatId=" + subId
                + " ORDER BY Id ASC LIMIT 0,'" + limit + "'";

        Cursor cursor = db.rawQuery(query, null);
        grammarDetails.clear();

        // With no rows the list stays empty and only the dataLoaded flag is set.
        if (cursor.getCount() != 0 && cursor != null) {
            int index = 0;
            while (cursor.moveToNext()) {
                TestResult grammarItem = new TestResult();
                grammarItem.setId(cursor.getInt(0));
                grammarItem.setDetail(cursor.getString(4));
                grammarItem.setTitle(cursor.getString(3));
                grammarItem.setImage(cursor.getString(5));
                grammarItem.setCreateDate(cursor.getString(6));
                grammarItem.setPremium(cursor.getInt(11));
                grammarItem.setStatus(cursor.getInt(12));

                // Later rows overwrite earlier ones, so if rows at indexes 1 and 3 are both marked
                // read, currentPosition ends at 3. currentPosition is not reset before the loop,
                // so when no row is marked it keeps its previous value (0 on the first load).
                int readStatus = cursor.getInt(10);
                if (readStatus == 1) {
                    currentPosition = index;
                }
                index++;
                grammarDetails.add(grammarItem);
            }
        } else {
            if (!AppController2.getInstance().dataLoaded) {
                AppController2.getInstance().dataLoaded = true;
            }
        }

        // Mark category as read
        ContentValues values = new ContentValues();
        // Sets readStatus on this sub-category's own row in GrammarSubCat, recording that the
        // sub-category was opened.
        values.put("readStatus", "1");
        db.update("GrammarSubCat", values, "Id=?", new String[]{"" + subId});

        // When the last-read entry is the final one, every detail row of the sub-category gets
        // readStatus 0 again.
        if (currentPosition + 1 == grammarDetails.size()) {
            Cursor resetCursor = db.rawQuery("UPDATE GrammarDetail"
                    + " SET readStatus  =  0 WHERE SubCatId=" + subId, null);
            Log.e("TAG", "getMcqQuestionData: " + resetCursor.getCount());
            resetCursor.close();
        }

        // The cursor and database are closed before the UI is updated; grammarDetails already
        // holds plain objects, so the adapter does not depend on them.
        cursor.close();
        db.close();
        dbHelper.close();

        adapter.notifyDataSetChanged();

        // Example with 5 entries: currentPosition 4 is the last, so the pager returns to page 0.
        // currentPosition 2 opens page 1, one before the last-read entry. currentPosition 0 opens
        // page 0 with the previous button hidden. With an empty list, 0 + 1 never equals 0, so the
        // else branch hides previous and selects page 0.
        if (currentPosition + 1 == grammarDetails.size()) {
            prevButton.setVisibility(View.GONE);
            viewPager.setCurrentItem(0);
        } else {
            if (currentPosition == 0) {
                prevButton.setVisibility(View.GONE);
            }
            if (currentPosition > 0) {
                viewPager.setCurrentItem(currentPosition - 1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }

        if (!AppController2.getInstance().dataLoaded) {
            AppController2.getInstance().dataLoaded = true;
        }
    }

    /**
     * Requests the sub-category's grammar list. The reply is handled in deliverResult under call
     * id 86, which writes the rows to the database and then loads the pager.
     */
    private void fetchGrammarFromServer(int categoryId) {
        Log.e("TAG", "getGrammarDataFromServer: " + categoryId);
        HashMap<String, String> params = new HashMap<>();
        params.put("sub_category_id", "" + categoryId);
        String url = ApiConfig.baseUrl + "getGrammarList";
        ApiClient.sendRequestWithCallbackAsync(url, "POST", params, 86, this, this);
    }

    private void setupViewPager() {
        adapter = new GrammarPagerAdapter(this, viewPager, grammarDetails);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Updates the "current/total" counter while scrolling; for example, page index 2
                // of 10 entries shows "3/10".
                pageCounter.setText((position + 1) + "/" + grammarDetails.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }

            @Override
            public void onPageSelected(int i) {
            }
        });
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.fullGrammarViewpager);
        // The TextView under id btn_grammar_next is the one used as the page counter.
        pageCounter = (TextView) findViewById(R.id.btn_grammar_next);
        nextButton = (ImageView) findViewById(R.id.BtnNext);
        prevButton = (ImageView) findViewById(R.id.Btnprev);
        sendButton = (ImageView) findViewById(R.id.img_send);
        suggestionInput = (EditText) findViewById(R.id.et_suggestion);
        shareButton = (ImageView) findViewById(R.id.img_share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_grammer_image);

        // Show progress dialog
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Order matters: setupToolbar sets subCategoryId before fetchGrammarFromServer uses it,
        // and initViews finds the pager before setupViewPager attaches the adapter.
        setupToolbar();
        initViews();
        setupViewPager();

        // Fetch grammar data
        fetchGrammarFromServer(subCategoryId);

        // Share button
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    int position = viewPager.getCurrentItem();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Angel English");

                    // Shares the current page's text with its HTML markup stripped, followed by
                    // "...", the app's share string and the store link. Any exception, such as one
                    // from an empty list, is caught, and the click then does nothing.
                    String content = grammarDetails.get(position).getDetail().toString();
                    Spanned spanned = Html.fromHtml(content);

                    // Texts of 52 or more characters are cut to their first 50; a text of 51
                    // characters is sent whole.
                    if (spanned != null && spanned.length() >= 52 && !spanned.equals("")) {
                        content = spanned.toString().substring(0, 50);
                    } else {
                        content = spanned.toString();
                    }

                    content = content + "..." + getString(R.string.app_share_content)
                            + "https://play.google.com/store/apps/details?id=com.ixdetix.english\n\n";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, content);
                    startActivity(Intent.createChooser(shareIntent, "Choose one"));
                } catch (Exception e) {
                    e.toString();
                }
            }
        });

        // Previous button
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moving back always leaves a page after the current one, so next is shown again.
                // Previous is hidden once page 0 is reached (index 0 + 1 == 1).
                nextButton.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                if (viewPager.getCurrentItem() + 1 == 1) {
                    prevButton.setVisibility(View.GONE);
                }
            }
        });

        // Next button
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After any forward move there is a page before the current one, so previous is
                // shown again.
                prevButton.setVisibility(View.VISIBLE);

                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                // True when the pager is on its last page.
                if (viewPager.getCurrentItem() + 1 == grammarDetails.size()) {
                    nextButton.setVisibility(View.GONE);
                }
            }
        });

        // Send suggestion button
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box shows a long toast instead of sending (duration 1 is
                // Toast.LENGTH_LONG). Otherwise the text is sent for the current page, and the box
                // is cleared at once, before the reply arrives.
                if (suggestionInput.getText().toString().equals("")) {
                    Toast.makeText(GrammerImageActivity.this, "Suggestion Box should not be empty !", 1).show();
                } else {
                    sendSuggestion(viewPager.getCurrentItem(), suggestionInput.getText().toString());
                    suggestionInput.setText("");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_test);
        // Title and sub-category id both come from the launching intent. getInt returns the
        // fallback 1 only when the extra is present but cannot be read as an int.
        if (getIntent().hasExtra(AppConstants.subCatName)) {
            toolbar.setTitle(getIntent().getExtras().getString(AppConstants.subCatName));
        }
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (getIntent().hasExtra(AppConstants.subCatId)) {
            subCategoryId = getIntent().getExtras().getInt(AppConstants.subCatId, 1);
            Log.e("TAG", "setupToolbar: " + subCategoryId);
        }
    }

    @Override
    public void deliverResult(int callId, boolean success, String result) {
        // The progress dialog is dismissed whatever the outcome. The pager is filled only by a
        // successful reply with status 1; otherwise grammarDetails stays empty.
        if (callId == 86) {
            dismissProgress(progressDialog);
            Log.e("tag", "onProcessFinish: apoi call");

            if (success) {
                if (AppConstants.defaultFlag) {
                    Log.e("GrammarDataResponce", result.toString());
                }

                try {
                    JSONObject resultObj = new JSONObject(result);
                    int status = resultObj.getInt(AppConstants.status);

                    // Status 1 carries the rows and 2 sends the user to the login screen; other
                    // values are ignored.
                    if (status == 1) {
                        SQLiteOpenHelper dbHelper = AngelDatabaseHelper.getInstance(getApplicationContext());
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();

                        JSONArray resultsArray = resultObj.getJSONArray(JsonKeys.results);

                        // One ContentValues object is reused for every item. Each iteration sets
                        // the same eleven keys, so no value carries over from the previous item.
                        for (int i = 0; i < resultsArray.length(); i++) {
                            JSONObject itemObj = resultsArray.getJSONObject(i);

                            values.put("Id", itemObj.getInt(JsonKeys.idKey));
                            values.put("Title", itemObj.getString(JsonKeys.title));
                            values.put("Detail", itemObj.getString(JsonKeys.description));
                            values.put("Image", itemObj.getString(JsonKeys.image));
                            values.put("CreateDate", itemObj.getString(JsonKeys.createdDate));
                            values.put("UpdateDate", itemObj.getString(JsonKeys.lastUpdatedDate));
                            values.put("MainCatId", itemObj.getString(JsonKeys.categoryId));
                            values.put("SubCatId", itemObj.getString(JsonKeys.subCategoryIdKey));
                            values.put("status", itemObj.getInt(JsonKeys.status));
                            values.put("year", itemObj.getString(JsonKeys.year));
                            values.put("is_premium", itemObj.getInt(JsonKeys.isPremium));

                            // CONFLICT_IGNORE skips an item whose insert conflicts with a stored
                            // row. The stored row, including its readStatus, is then left as it
                            // is.
                            db.insertWithOnConflict("GrammarDetail",
                                    null, values, SQLiteDatabase.CONFLICT_IGNORE);
                        }

                        values.clear();

                        // The pager is filled from the table, not from the reply, with at most 500
                        // entries.
                        loadGrammarFromDatabase(subCategoryId, 500);

                    } else if (status == 2) {
                        CommonUtils.redirectToLogin(this);
                    }
                } catch (Exception e) {
                    // Parse errors are logged only when AppConstants.defaultFlag is set.
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
                Log.e("tag", "onProcessFinish: proceess finish");

            } else if (AppConstants.defaultFlag) {
                Log.e("GrammarDataError", result);
            }
        }

        if (callId == 76) {
            if (success) {
                if (AppConstants.defaultFlag) {
                    Log.e("question_suggestion", result.toString());
                }

                try {
                    JSONObject resultObj = new JSONObject(result);
                    int status = resultObj.getInt(AppConstants.status);

                    // Status 1 confirms the suggestion with a long toast; status 2 redirects to
                    // login.
                    if (status == 1) {
                        Toast.makeText(GrammerImageActivity.this, "Your Suggestion Successfully sent !", 1).show();
                    } else if (status == 2) {
                        CommonUtils.redirectToLogin(this);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else if (AppConstants.defaultFlag) {
                Log.e("question_suggestion", result);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int callId, boolean success, String result, String tag) {
    }
}

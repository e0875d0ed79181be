/*
 * Builds one ViewPager page per grammar item held in grammarItems. Each page shows the item's HTML
 * description in a WebView, hides the content behind a premium card when needed, and offers
 * favourite toggling, a suggestion box and a share action. Favourite taps update the model and the
 * local GrammarDetail table right away, then post to the server. The reply returns through
 * deliverResult, keyed by the request's service id. Each page's view state is saved into
 * viewStates when it is destroyed and restored when a page is built.
 */
package com.ixdetix.english.adapter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.TestResult;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class GrammarDetailPagerAdapter extends PagerAdapter implements ApiResponseHandler {

    /**
     * One map is shared by every page and keyed by view id, and all pages inflate the same layout.
     * A page therefore restores whatever state was last saved under those ids by any page.
     */
    private SparseArray<Parcelable> viewStates = new SparseArray<>();
    private Context context;
    /**
     * Created once and shared by all pages; it cannot be cancelled, so after a favourite tap it
     * stays up until deliverResult handles reply 99 and dismisses it.
     */
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    private LinkedList<TestResult> grammarItems;
    private AngelDatabaseHelper dbHelper;
    /**
     * Reopened through dbHelper for each write and followed by dbHelper.close(), so no connection
     * is held between writes.
     */
    private SQLiteDatabase database;

    /**
     * Builds the shared progress dialog and database helper once; the pages created later all use
     * these same instances.
     */
    public GrammarDetailPagerAdapter(Context context, ViewPager viewPager, LinkedList<TestResult> grammarItems) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.grammarItems = grammarItems;
        dbHelper = new AngelDatabaseHelper(context);
    }

    /**
     * Prepends a viewport head and appends closing tags, so "<p>x</p>" becomes
     * "<head>…</head><p>x</p></body></html>"; the viewport lets the page fit the screen width and
     * allows pinch zoom.
     */
    public static String wrapHtml(String description) {
        return "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>" + description + "</body></html>";
    }

    /**
     * Posts the item's id with status "1" to add or "0" to remove under service id 99, so the
     * reply reaches the branch in deliverResult that dismisses the progress dialog.
     */
    private void sendFavourite(int pos, String status) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grammer_id", "" + grammarItems.get(pos).getId());
        params.put("status", status);
        Log.e("TAG", "FavClick: gammer_id " + grammarItems.get(pos).getId());
        ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "grammer_add_favourite", "POST", params, 99, context, this);
    }

    /**
     * Sent under service id 76, whose reply produces the success toast or the login redirect;
     * question_id goes out empty.
     */
    private void sendSuggestion(int pos, String suggestion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("grammar_id", "" + grammarItems.get(pos).getId());
        params.put("message", "" + suggestion);
        params.put("question_id", "");
        ApiClient.sendAuthorizedRequestWithCallback(ApiConfig.baseUrl + "question_suggestion", "POST", params, 76, context, this);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Saving before removal lets instantiateItem restore scroll and field state when a page at
        // this position is built again.
        View view = (View) object;
        // save the state
        view.saveHierarchyState(viewStates);
        // remove it
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return grammarItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so
        // favourite and premium state are re-read from grammarItems.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflates the page, wires the favourite, premium, suggestion and share controls, picks
        // content or premium card, loads the HTML, and marks the item read in the database.
        final List<TestResult> storyList = new ArrayList<>();
        final View view = inflater.inflate(R.layout.row_full_grammar_detail, container, false);
        final WebView webView = (WebView) view.findViewById(R.id.fullGrammarWebView);
        final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar_fullGrammar);
        final EditText etSuggestion = (EditText) view.findViewById(R.id.et_suggestion);
        ImageView ivSend = (ImageView) view.findViewById(R.id.img_send);
        ImageView ivShare = (ImageView) view.findViewById(R.id.img_share);
        final RelativeLayout rlData = (RelativeLayout) view.findViewById(R.id.lnrData);
        final FrameLayout cardPremium = (CardView) view.findViewById(R.id.cardViewPremium);

        final RelativeLayout rlFav = (RelativeLayout) view.findViewById(R.id.rlFav);
        final ImageView btnFav = (ImageView) view.findViewById(R.id.btnFav);
        final ImageView btnRemoveFav = (ImageView) view.findViewById(R.id.btnRemoveFav);

        rlFav.setVisibility(View.VISIBLE);
        // Favourite status 1 shows btnFav, and tapping it un-favourites; any other value shows
        // btnRemoveFav, and tapping it favourites. Each handler swaps the two buttons so the
        // visible one always matches the stored state.
        if (grammarItems.get(position).getFavouriteStatus() == 1) {
            btnFav.setVisibility(View.VISIBLE);
            btnRemoveFav.setVisibility(View.GONE);
        } else {
            btnFav.setVisibility(View.GONE);
            btnRemoveFav.setVisibility(View.VISIBLE);
        }
        btnFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The UI, model and database change before the server answers; the dialog blocks
                // further taps until reply 99 arrives.
                progressDialog.show();
                btnFav.setVisibility(View.GONE);
                btnRemoveFav.setVisibility(View.VISIBLE);
                sendFavourite(position, "0");
                grammarItems.get(position).setFavourite(0);
                ContentValues cv = new ContentValues();
                cv.put("GrammarIsFavourite", "0");
                // Opens the database, updates only the row whose Id matches this item, then closes
                // the helper.
                database = dbHelper.getWritableDatabase();
                database.update("GrammarDetail", cv, "Id=?", new String[]{"" + grammarItems.get(position).getId()});
                dbHelper.close();
                cv.clear();
            }
        });
        btnRemoveFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressDialog.show();
                btnFav.setVisibility(View.VISIBLE);
                btnRemoveFav.setVisibility(View.GONE);
                sendFavourite(position, "1");
                grammarItems.get(position).setFavourite(1);
                ContentValues cv = new ContentValues();
                cv.put("GrammarIsFavourite", "1");
                database = dbHelper.getWritableDatabase();
                database.update("GrammarDetail", cv, "Id=?", new String[]{"" + grammarItems.get(position).getId()});
                dbHelper.close();
                cv.clear();
            }
        });

        cardPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the premium card starts the subscription flow through
                // SubscriptionHelper.
                SubscriptionHelper sh = new SubscriptionHelper(context);
                sh.loadSubscription();
            }
        });

        // restore the state
        view.restoreHierarchyState(viewStates);
        // Tags the page with its position.
        view.setTag(position);
        Log.e("TAG", "instantiateItem: "+SharedPrefs.getInt2(context, AppConstants.userPremium));
        Log.e("TAG", "instantiateItem: "+grammarItems.get(position).getPremiumStatus());
        // Free items (premiumStatus 0) always show content. Otherwise content shows only if the
        // user's premium preference is 1 or the item's unlockStatus is 1. For example, premium 1,
        // user 0 and unlock 0 show the card and hide the content.
        if (grammarItems.get(position).getPremiumStatus() == 0) {
            rlData.setVisibility(View.VISIBLE);
            cardPremium.setVisibility(View.GONE);
        } else {
            if (SharedPrefs.getInt2(context, AppConstants.userPremium) != 1 && grammarItems.get(position).getUnlockStatus() != 1) {
                cardPremium.setVisibility(View.VISIBLE);
                rlData.setVisibility(View.GONE);
            } else {
                rlData.setVisibility(View.VISIBLE);
                cardPremium.setVisibility(View.GONE);
            }
        }
        // The chrome client drives the page's progress bar and hides it once loading reports 100.
        GrammarProgressChromeClient mWebChromeClient = new GrammarProgressChromeClient(bar);
        webView.setWebChromeClient(mWebChromeClient);
        GrammarWebViewClient mWebViewClient = new GrammarWebViewClient();
        webView.setWebViewClient(mWebViewClient);

        WebSettings webSettings = webView.getSettings();

        final int MINIMUM_FONT_SIZE = 20;

        // A 20-point floor keeps small text in the description readable on every page.
        webSettings.setMinimumFontSize(MINIMUM_FONT_SIZE);
        // Overview mode and a wide viewport, combined with the viewport meta from wrapHtml, size
        // the page to the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        // Together with the user-select style below, this blocks selecting or copying the
        // description text.
        webView.setLongClickable(false);

        // The base URL makes the relative bootstrap.css link resolve inside the app's css asset
        // folder. The inline style caps images at the page width.
        webView.loadDataWithBaseURL("file:///android_asset/css/", wrapHtml("<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\" /><style>img{display: inline; height: auto; max-width: 100%;} * {\n" +
                "   -webkit-user-select: none;\n" +
                "}</style>" + grammarItems.get(position).getDescription()), "text/html", "UTF-8", null);

        // PagerAdapter requires the page to be added to the container before it is returned.
        container.addView(view);

        ivSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only an exactly empty field is rejected; the field is cleared after a send so
                // the same text is not sent twice.
                if (etSuggestion.getText().toString().equals("")) {
                    Toast.makeText(context, "Suggestion Box should not be empty !", Toast.LENGTH_LONG).show();
                } else {
                    sendSuggestion(position, etSuggestion.getText().toString());
                    etSuggestion.setText("");
                }
            }
        });

        // Runs each time the page is built, including rebuilds and swipes back, so the row's
        // readStatus is set to 1 as soon as the item is shown.
        ContentValues cv = new ContentValues();
        cv.put("readStatus", "1");
        database = dbHelper.getWritableDatabase();
        database.update("GrammarDetail", cv, "Id=?", new String[]{"" + grammarItems.get(position).getId()});
        dbHelper.close();
        cv.clear();

        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Angel English");
                    // The description is turned from HTML into plain text for the excerpt. With at
                    // least 52 characters, the first 50 are used; a 60-character text gives 50
                    // characters plus "...", while a 51-character text is used whole. Any
                    // exception during sharing is caught, so a tap that fails produces no chooser.
                    Spanned ss = Html.fromHtml(grammarItems.get(position).getDescription().toString());
                    String subText = "";
                    if (ss != null && ss.length() >= 52 && !ss.equals("")) {
                        subText = ss.toString().substring(0, 50);
                    } else {
                        subText = ss.toString();
                    }
                    sendIntent.putExtra(Intent.EXTRA_TEXT, subText + "..." + context.getString(R.string.app_share_content) + "https://play.google.com/store/apps/details?id=com.ixdetix.english" + "\n\n");
                    context.startActivity(Intent.createChooser(sendIntent, "Choose one"));
                } catch (Exception e) {
                    String s = e.toString();
                }
            }
        });
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }

    @Override
    public void deliverResult(int serviceId, boolean status, String result) {
        // Reply 76 is the suggestion request. Status 1 in the JSON shows a success toast and
        // status 2 redirects to login; parse errors are only logged.
        if (serviceId == 76) {
            boolean LOG_STATUS = AppConstants.defaultFlag;
            if (status) {
                if (LOG_STATUS)
                    Log.e("question_suggestion", result.toString());
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt(AppConstants.status) == 1) {
                        Toast.makeText(context, "Your Suggestion Successfully sent !", Toast.LENGTH_LONG).show();
                    } else if (obj.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (LOG_STATUS)
                    Log.e("question_suggestion", result);
            }
        }
        if (serviceId == 97) {
            boolean LOG_STATUS = AppConstants.defaultFlag;
            if (status) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt(AppConstants.status) == 1) {

                    } else if (obj.getInt(AppConstants.status) == 2) {

                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (LOG_STATUS)
                    Log.e("UserPointDownError", result);
            }
        }
        if (serviceId == 99) {
            // Dismissed before any parsing so the dialog closes on success, failure or a malformed
            // reply alike.
            progressDialog.dismiss();
            boolean LOG_STATUS = AppConstants.defaultFlag;
            if (status) {
                try {
                    JSONObject obj = new JSONObject(result);
                    if (obj.getInt(AppConstants.status) == 1) {

                    } else if (obj.getInt(AppConstants.status) == 2) {

                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (LOG_STATUS)
                    Log.e("UserPointDownError", result);
            }
        }
    }

    @Override
    public void deliverResultWithTag(int serviceId, boolean status, String result, String tag) {

    }

    /**
     * Keeps link navigation and zoom handling inside the page's WebView.
     */
    public class GrammarWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        // Resets the initial scale when the zoom grows by a large step
        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
            // setInitialScale takes a percent. A jump from 1.0 to 10.0 gives 1.0 / 10.0 = 0.1, so
            // the scale is set to 10.
            if (newScale - oldScale > 7) {
                float mm = oldScale / newScale;
                int mmm = (int) (mm * 100);
                view.setInitialScale(mmm);
            }
        }

        //So webpages don't open in native or android browsers!
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Non-empty links load in this same WebView, and returning true stops the system from
            // handing them to another app; null or empty URLs are ignored.
            if (url != null && url.length() > 0) {
                view.loadUrl(url);
            }
            return true;
        }

    }

    /**
     * Mirrors WebView load progress into the page's bar and hides the bar at 100; it skips updates
     * when no bar was found.
     */
    private class GrammarProgressChromeClient extends WebChromeClient {
        ProgressBar progressBar;

        public GrammarProgressChromeClient(ProgressBar pb) {
            progressBar = pb;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }
}

/*
 * Shows grammar items as swipeable pages, each rendering the item's HTML description in a WebView
 * styled by a bootstrap stylesheet from the app's assets. instantiateItem inflates a page and
 * picks either the content or a premium card, using the item's premium flag and the stored
 * userPremium value. It then loads the HTML, attaches the page and writes readStatus 1 to that
 * item's row in GrammarDetail. destroyItem saves a page's view state into one shared SparseArray,
 * which instantiateItem restores into the next page it builds.
 */
package com.ixdetix.english.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.TestResult;
import com.ixdetix.english.utils.AppWebViewClient;
import com.ixdetix.english.utils.ProgressWebChromeClient;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public class GrammarPagerAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private SQLiteDatabase database;
    private AngelDatabaseHelper dbHelper;
    private LinkedList<TestResult> items;
    /**
     * Holds view state keyed by view ID. Every page inflates the same layout, so a page being
     * built receives the state last saved by whichever page was destroyed, not necessarily its
     * own.
     */
    private SparseArray<Parcelable> savedStates = new SparseArray<>();

    public GrammarPagerAdapter(Context context, ViewPager pager, LinkedList<TestResult> items) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        dbHelper = new AngelDatabaseHelper(context);

    }

    /**
     * Places the fragment after a head block with a viewport meta tag (device width, user zoom
     * allowed) and appends closing body and html tags. It is static, so it reads no adapter state.
     */
    public static String wrapHtml(String html) {
        return "<head><meta name=\"viewport\" content=\"width=device-width,"
                + " user-scalable=yes\" />"
                + "</head>" + html + "</body></html>";

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        // Saved before removal so instantiateItem can restore it into the next page it creates.
        view.saveHierarchyState(savedStates);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone, so notifyDataSetChanged destroys and re-creates all pages,
        // which re-reads the premium flag and the description.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ArrayList<String> lines = new ArrayList<>();
        View view = inflater.inflate(R.layout.item_full_image_grammer, container, false);
        WebView    webview        = (WebView) view.findViewById(R.id.fullGrammarWebView);
        ProgressBar progressBar    = view.findViewById(R.id.progressBar_fullGrammar);
        LinearLayout linearLayout = view.findViewById(R.id.bottom);
        linearLayout.setVisibility(View.GONE);
        RelativeLayout relativeLayout = view.findViewById(R.id.lnrData);
        CardView cardViewPremium = view.findViewById(R.id.cardViewPremium);
        cardViewPremium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscriptionHelper subscriptionHelper = new SubscriptionHelper(context);
                subscriptionHelper.loadSubscription();

            }
        });
        // Applies the shared saved state before the premium check and HTML load below.
        view.restoreHierarchyState(savedStates);
        view.setTag(position);

        Log.e("TAG", "GRAMMAER: "+items.get(position).getCategory() );
        Log.e("TAG", "GRAMMAER: "+items.get(position).getDescription() );
        Log.e("TAG", "GRAMMAER: "+items.get(position).getSubCategory() );
        Log.e("TAG", "GRAMMAER: "+items.get(position).getStatus() );
        Log.e("TAG", "GRAMMAER: "+items.get(position).getTitle() );
        Log.e("TAG", "GRAMMAER: "+items.get(position).getId() );
        Log.e("TAG", "instantiateItem: "+   SharedPrefs.getInt2(context, AppConstants.userPremium));
        // Free items and premium users see the content, others see the premium card
        if (items.get(position).getIsPremium() == 0 || SharedPrefs.getInt2(context, AppConstants.userPremium) == 1)
        {

            relativeLayout.setVisibility(View.VISIBLE);
            cardViewPremium.setVisibility(View.GONE);
        }
        else
        {

            cardViewPremium.setVisibility(View.VISIBLE);
            relativeLayout.setVisibility(View.GONE);

        }
        // Content Formatting

        webview.setWebChromeClient(new ProgressWebChromeClient(progressBar));
        webview.setWebViewClient(new AppWebViewClient());
        // A minimum font of 20, overview mode and a wide viewport fit the page to the screen width
        // using the viewport meta from wrapHtml. Pinch zoom works, but no on-screen zoom buttons
        // are shown.
        webview.getSettings().setMinimumFontSize(20);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        // Together with the -webkit-user-select rule in the style block, this stops text selection
        // on the page.
        webview.setLongClickable(false);

        // The relative href bootstrap.css resolves against this base to the css folder under
        // assets.
        String baseURL = "file:///android_asset/css/";
        String style = "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\" />" +
                "<style>" +
                "img{display: inline; height: auto; max-width: 100%;} * {\n" +
                "   -webkit-user-select: none;\n" +
                "}" +
                "</style>";

        // The style block goes first so the stylesheet and the image rule apply to the
        // description; images scale down to at most the page width.
        webview.loadDataWithBaseURL(baseURL, wrapHtml(style + items.get(position).getDescription()), "text/html", "UTF-8", null);
        // The page must be attached here because isViewFromObject matches the returned view
        // itself.
        container.addView(view);

        // Mark the grammar item as read
        ContentValues values = new ContentValues();
        values.put("readStatus", "1");
        // Runs for every page the pager creates, including neighbouring pages it builds before
        // they are shown. The item id is turned into a string to fill the Id=? argument.
        database = dbHelper.getWritableDatabase();
        database.update("GrammarDetail", values, "Id=?", new String[]{items.get(position).getId() + ""});
        // The helper is closed after this single update and reopened on the next instantiation.
        dbHelper.close();
        values.clear();
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

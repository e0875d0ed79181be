/*
 * Shows one paper solution, chosen by the "year" and "exam_id" Intent extras, with its HTML
 * content in a WebView and an optional PDF download. initViews records course progress (request
 * 104) and fetches the paper from getAllpapers (request 52). deliverResult fills the views from
 * the first lesson and stores its paperId and pdfUrl for later clicks. Tapping a favourite icon
 * flips the icons at once and posts to paper_add_favourite (request 97), and that reply can flip
 * them back. The download link runs PdfDownloadTask, which stores the file encrypted and then
 * opens WebviewActivity.
 */
package com.ixdetix.english.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.model.LessonResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.network.FileCrypto;
import com.ixdetix.english.utils.AppWebViewClient;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.ProgressWebChromeClient;
import com.ixdetix.english.utils.SecretKeyManager;
import com.ixdetix.english.utils.SubscriptionHelper;

import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;

import org.json.JSONObject;

public class PaperSolutionViewActivity extends BaseActivity implements ApiResponseHandler {
    private TextView downloadsText;
    private TextView nameText;
    private ImageView fullscreenButton;
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Set only from a 52 reply that carries a non-empty pdfUrl; the download click passes it to
     * PdfDownloadTask.
     */
    private String pdfUrl;
    ProgressBar progressBar;
    CardView pdfCard;
    RelativeLayout dataLayout;
    RelativeLayout favLayout;
    private ImageView removeFavButton;
    private ImageView favButton;
    /**
     * Zero until the 52 reply sets it from the first lesson; both favourite clicks send this
     * value.
     */
    private int paperId = 0;
    CardView premiumCard;

    /**
     * Sends the paper id as a string along with the caller's status, "0" from favButton and "1"
     * from removeFavButton. The reply returns to deliverResult under code 97.
     */
    private void addFavourite(int les_id, String status) {
        Log.e("TAG", "FavClick: " + les_id + "  " + status);
        HashMap<String, String> map = new HashMap<>();
        map.put("paper_id", "" + les_id);
        map.put("status", status);
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "paper_add_favourite", "POST",
                map, 97, this);
    }

    /**
     * Swaps the visibilities of the two icons. Example: removeFavButton VISIBLE and favButton GONE
     * become GONE and VISIBLE, which undoes the flip made in either click listener.
     */
    private void revertFavouriteIcons() {
        int removeVisibility = removeFavButton.getVisibility();
        removeFavButton.setVisibility(favButton.getVisibility());
        favButton.setVisibility(removeVisibility);
    }

    /**
     * Sets AppController2's pendingRefresh to "PAPERS" before posting progress under code 104;
     * deliverResult has no branch for 104, so that reply is not acted on here.
     */
    private void saveCourseProgress(int comppapper) {
        AppController2.getInstance().pendingRefresh = "PAPERS";
        HashMap<String, String> params = new HashMap<>();
        // course_id is added only when the Intent has a package_id extra, which is read as an int.
        if (getIntent().hasExtra("package_id"))
            params.put("course_id", "" + getIntent().getExtras().getInt("package_id"));
        params.put("comp_papper", "" + comppapper);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "user_course_progress", "POST",
                params, 104, getApplicationContext(), this);
    }


    private void initViews() {
        // Not cancelable, so back cannot close it; it is dismissed only by the 97 branch or by
        // PdfDownloadTask.onPostExecute.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");

        premiumCard = findViewById(R.id.cardViewPremium);
        premiumCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SubscriptionHelper(PaperSolutionViewActivity.this).loadSubscription();
            }
        });

        dataLayout = (RelativeLayout) findViewById(R.id.lnrData);
        downloadsText = (TextView) findViewById(R.id.downloads);
        nameText = (TextView) findViewById(R.id.name);
        fullscreenButton = (ImageView) findViewById(R.id.fullscreen);
        webView = (WebView) findViewById(R.id.web_view_msg_list);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_fullGrammar);
        pdfCard = (CardView) findViewById(R.id.cdPDF);
        favLayout = (RelativeLayout) findViewById(R.id.rlFav);
        removeFavButton = (ImageView) findViewById(R.id.btnRemoveFav);
        favButton = (ImageView) findViewById(R.id.btnFav);
        // exam_id must be a decimal integer string, because a missing or non-numeric extra makes
        // parseInt throw inside onCreate. Example: "12" is sent as comp_papper "12".
        saveCourseProgress(Integer.parseInt(getIntent().getStringExtra("exam_id")));
        Log.e("TAG", "initViews: " + getIntent().getStringExtra("year"));
        Log.e("TAG", "initViews: " + getIntent().getStringExtra("exam_id"));
        HashMap<String, String> map = new HashMap<>();
        map.put("year", getIntent().getStringExtra("year"));
        map.put("exam_id", getIntent().getStringExtra("exam_id"));
        // The views above are looked up before this request goes out, so the 52 reply finds every
        // field set.
        ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "getAllpapers", "POST", map, 52, this);
    }

    /**
     * Shown by the download click when CommonUtils.isNetworkConnected is false; the OK button only
     * dismisses it.
     */
    private void showInternetDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        TextView text = (TextView) dialog.findViewById(R.id.message);
        text.setText("Please switch on the internet Connection");
        Button ok = (Button) dialog.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The transparent window background leaves only the dialog_common layout's own background
        // visible; windowAnimations applies DialogTheme's enter and exit animations.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE marks the window as secure, which keeps its content out of screenshots and
        // off non-secure displays; the check covers API 11 (Honeycomb) and up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_paper_solution_view);
        // The toolbar and initViews must run before the listeners below are set, because those
        // listeners use the views that initViews looks up.
        setupToolbar();
        initViews();

        downloadsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog shown here is dismissed in onPostExecute, whether the
                // download succeeds or fails.
                if (CommonUtils.isNetworkConnected(PaperSolutionViewActivity.this)) {
                    progressDialog.show();
                    new PdfDownloadTask().execute(pdfUrl);
                } else {
                    showInternetDialog();
                }
            }
        });
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the orientation: portrait requests landscape, and any other orientation
                // requests portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });
        favButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                // The icons flip immediately, without waiting for the reply. The 97 branch flips
                // them back when the request fails.
                addFavourite(paperId, "0");
                removeFavButton.setVisibility(View.VISIBLE);
                favButton.setVisibility(View.GONE);
            }
        });

        // Mirrors the favButton listener: it sends status "1" and shows favButton, and the 97
        // branch reverts this flip as well.
        removeFavButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                addFavourite(paperId, "1");
                removeFavButton.setVisibility(View.GONE);
                favButton.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        // The title comes from the "title" extra; the up arrow set below calls onBackPressed.
        toolbar.setTitle(getIntent().getStringExtra("title"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void deliverResult(int responseCode, boolean result, final String response) {
        // Code 52 is the paper fetch sent from initViews.
        if (responseCode == 52) {
            Log.e("TAG", "onProcessFinish: " + response);
            if (result) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        // The favourite area appears only after a status-1 reply.
                        favLayout.setVisibility(View.VISIBLE);
                        LessonResponse lessonResponse = new Gson().fromJson(response, LessonResponse.class);
                        // Only the first lesson is used. An empty lessons list throws, is caught,
                        // and closes the screen after the toast.
                        String title = lessonResponse.lessons.get(0).title;
                        paperId = lessonResponse.lessons.get(0).paperId;
                        Log.e("TAG", "onProcessFinish: " + lessonResponse.lessons.get(0).favourite);
                        // favourite 0 shows removeFavButton and any other value shows favButton,
                        // the same pair the favButton click shows after it sends "0".
                        if (lessonResponse.lessons.get(0).favourite == 0) {
                            removeFavButton.setVisibility(View.VISIBLE);
                            favButton.setVisibility(View.GONE);
                        } else {
                            removeFavButton.setVisibility(View.GONE);
                            favButton.setVisibility(View.VISIBLE);
                        }
                        // Both type branches do the same work; the only difference is that type 0
                        // adds a .body rule with justified text to the page style.
                        if (lessonResponse.lessons.get(0).type == 0) {


                            // The PDF card appears only when pdfUrl is non-null and non-empty; the
                            // title goes into nameText and the URL is kept for the download click.
                            if (lessonResponse.lessons.get(0).pdfUrl != null && !lessonResponse.lessons.get(0).pdfUrl.isEmpty() && lessonResponse.lessons.get(0).pdfUrl != "") {
                                pdfCard.setVisibility(View.VISIBLE);
                                nameText.setText(lessonResponse.lessons.get(0).title);
                                pdfUrl = lessonResponse.lessons.get(0).pdfUrl;

                            } else {
                                pdfCard.setVisibility(View.GONE);
                            }
                            // The WebView area appears only for non-empty content; otherwise
                            // dataLayout is hidden.
                            if (lessonResponse.lessons.get(0).content != null && !lessonResponse.lessons.get(0).content.isEmpty() && lessonResponse.lessons.get(0).content != "") {
                                dataLayout.setVisibility(View.VISIBLE);

                                // ProgressWebChromeClient is handed progressBar to show page-load
                                // progress.
                                webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
                                webView.setWebViewClient(new AppWebViewClient());
                                webView.getSettings().setMinimumFontSize(20);
                                webView.getSettings().setLoadWithOverviewMode(true);
                                // A wide viewport with overview mode fits the page to the screen
                                // width, and built-in zoom with hidden controls allows pinch zoom
                                // without on-screen buttons.
                                webView.getSettings().setUseWideViewPort(true);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.getSettings().setBuiltInZoomControls(true);
                                webView.getSettings().setDisplayZoomControls(false);
                                // Turning off long clicks, together with the -webkit-user-select
                                // rule below, stops text selection in the page.
                                webView.setLongClickable(false);
                                String mHtmlString = CommonUtils.wrapHtmlDocument("<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\" /><style>img{display: inline; height: auto; max-width: 100%;} * {\n" +
                                        "   -webkit-user-select: none;\n" +
                                        "} .body{text-align: justify; }</style>" + lessonResponse.lessons.get(0).content);
                                // This base URL makes the relative href "bootstrap.css" resolve to
                                // the asset file css/bootstrap.css.
                                webView.loadDataWithBaseURL("file:///android_asset/css/", mHtmlString, "text/html", "UTF-8", null);

                            } else {
                                dataLayout.setVisibility(View.GONE);
                            }
                        } else



                        {

                            if (lessonResponse.lessons.get(0).pdfUrl != null && !lessonResponse.lessons.get(0).pdfUrl.isEmpty() && lessonResponse.lessons.get(0).pdfUrl != "") {
                                pdfCard.setVisibility(View.VISIBLE);
                                nameText.setText(lessonResponse.lessons.get(0).title);
                                pdfUrl = lessonResponse.lessons.get(0).pdfUrl;

                            } else {
                                pdfCard.setVisibility(View.GONE);
                            }
                            if (lessonResponse.lessons.get(0).content != null && !lessonResponse.lessons.get(0).content.isEmpty() && lessonResponse.lessons.get(0).content != "") {
                                dataLayout.setVisibility(View.VISIBLE);

                                webView.setWebChromeClient(new ProgressWebChromeClient(progressBar));
                                webView.setWebViewClient(new AppWebViewClient());
                                webView.getSettings().setMinimumFontSize(20);
                                webView.getSettings().setLoadWithOverviewMode(true);
                                webView.getSettings().setUseWideViewPort(true);
                                webView.getSettings().setJavaScriptEnabled(true);
                                webView.getSettings().setBuiltInZoomControls(true);
                                webView.getSettings().setDisplayZoomControls(false);
                                webView.setLongClickable(false);
                                String mHtmlString = CommonUtils.wrapHtmlDocument("<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.css\" /><style>img{display: inline; height: auto; max-width: 100%;} * {\n" +
                                        "   -webkit-user-select: none;\n" +
                                        "}</style>" + lessonResponse.lessons.get(0).content);
                                webView.loadDataWithBaseURL("file:///android_asset/css/", mHtmlString, "text/html", "UTF-8", null);

                            } else {
                                dataLayout.setVisibility(View.GONE);
                            }
                        }


                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        // Status 2 hands control to CommonUtils.redirectToLogin without closing
                        // this screen.
                        CommonUtils.redirectToLogin(this);
                    } else {
                        // Any other status shows a toast and closes the screen, and so does any
                        // exception in the parsing above.
                        Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception ex) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", ex.toString());
                    }
                    Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
                    finish();
                }

            } else {
                // When result is false the screen only logs, and the views keep their layout
                // defaults.
                if (AppConstants.defaultFlag) {
                    Log.e("UserPointDownError", response);
                }
            }
        }
        // Code 97 is the favourite reply; the dialog shown by the click is dismissed first,
        // whatever the outcome.
        if (responseCode == 97) {
            progressDialog.dismiss();
            if (result) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A status other than 1 restores the icons shown before the tap.
                    if (jsonObject.getInt(AppConstants.status) != 1) {
                        revertFavouriteIcons();
                    }
                } catch (Exception ex) {
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", ex.toString());
                    }
                    // An unreadable body also restores the icons shown before the tap.
                    revertFavouriteIcons();
                }
            } else {
                if (AppConstants.defaultFlag) {
                    Log.e("UserPointDownError", response);
                }
                // A failed request restores the earlier icons too.
                revertFavouriteIcons();
            }
        }

    }

    @Override
    public void deliverResultWithTag(int responseCode, boolean result, String successResponse, String str) {

    }

    //Download pdf
    class PdfDownloadTask extends AsyncTask<String, String, String> {

        /**
         * The downloaded bytes are stored encrypted in one fixed file of the app's "pdf" folder,
         * replacing it on every download. The method returns null when it fails, and
         * onPostExecute then shows a notice instead of opening the viewer.
         */
        @Override
        protected String doInBackground(String... url) {
            // The streams are declared outside the try so the catch below can close them.
            InputStream is = null;
            OutputStream fos = null;
            try {

                String PATH = Environment.getExternalStorageDirectory().toString();
                System.out.println("Downloading");
                URL url1 = new URL(url[0]);

                URLConnection ucon = url1.openConnection();
                ucon.connect();
                int file_size = ucon.getContentLength();
                is = new BufferedInputStream(url1.openStream(), 8192);
                // WebviewActivity opens "Angel" from the app's "pdf" folder and decrypts it, so the
                // download goes there as a plain copy that is then stored encrypted.
                File outputFile = getExternalFilesDir("pdf");
                // getExternalFilesDir returns null when shared storage is unavailable; the exists
                // call then throws, and the catch turns that into a failed download.
                if (!outputFile.exists()) {
                    outputFile.mkdirs();
                }
                // The plain copy is written as AeCompleted.pdf next to the encrypted target, and
                // string concatenation turns the File into its path.
                fos = new FileOutputStream(outputFile + "/AeCompleted.pdf");
                byte data[] = new byte[1024];
                long total = 0;
                int count = 0;
                // Copies up to 1024 bytes per read until read returns -1. Example: a 2500-byte
                // file gives reads of 1024, 1024 and 452, so total goes 1024, 2048, 2500.
                while ((count = is.read(data)) != -1) {
                    total += count;
                    Log.e("TAG", "do in back " + total);
                    fos.write(data, 0, count);
                }
                // flushing output
                fos.flush();
                // closing streams
                fos.close();
                // Both streams are closed before encryption so the plain file is complete when it
                // is read.
                is.close();
                // SecretKeyManager.init is called with this activity before FileCrypto.encryptFile
                // runs.
                SecretKeyManager.init(PaperSolutionViewActivity.this);
                File plainFile = new File(outputFile, "AeCompleted.pdf");
                FileCrypto.encryptFile(plainFile, new File(outputFile, "Angel.pdf"));
                // After encryption only Angel.pdf remains from this download, and "done" tells
                // onPostExecute to open the viewer.
                plainFile.delete();
                return "done";

            } catch (Exception e) {
                // The streams are closed here as well. Whatever was written before the failure
                // stays in the file.
                try { if (fos != null) fos.close(); } catch (IOException ignored) { }
                try { if (is != null) is.close(); } catch (IOException ignored) { }
                Log.e("Error: ", e.getMessage());
            }

            // Reached only through the catch, which makes onPostExecute show "Download failed".
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            // Runs on the UI thread after the background copy. It dismisses the dialog shown by
            // the downloads click and, on success, opens WebviewActivity with the file name "Angel".
            progressDialog.dismiss();
            if (message == null) {
                Toast.makeText(PaperSolutionViewActivity.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(PaperSolutionViewActivity.this, WebviewActivity.class);
            i.putExtra("file", "Angel");
            startActivity(i);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground and only prints a line.
            super.onPreExecute();
            System.out.println("Starting download");

        }

    }
}

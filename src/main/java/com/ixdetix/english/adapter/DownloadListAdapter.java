/*
 * Shows downloadable items as rows, pages more in when the user scrolls near the end, and
 * downloads, encrypts, opens or deletes each item's file. onBindViewHolder labels each row and
 * sets its button from what fileExists finds in the app's external files directory for the item's
 * type. The click handlers store the target name, type, extension, button and icon in adapter
 * fields, then post a FileDownloadTask one second later. That task copies those fields when it is
 * built and streams the file to a temporary name. Its onPostExecute encrypts the file to the final
 * name and switches the row to View. Paging relies on the single scroll listener, the loading flag
 * and finishLoading.
 */
package com.ixdetix.english.adapter;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.OnLoadMoreListener;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.FullImageActivity;
import com.ixdetix.english.activity.WebviewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.DetailPage;
import com.ixdetix.english.network.FileCrypto;
import com.ixdetix.english.utils.CommonUtils;
import com.ixdetix.english.utils.SecretKeyManager;
import com.ixdetix.english.utils.SubscriptionHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedList;

/**
 * Rows for downloadable items; a null entry in items is shown as a loading footer. A click stores
 * fileName, fileType, fileExt, lastButton and actionIcon in fields, and each FileDownloadTask keeps
 * the values that stood when it was made, so a later click doesn't redirect a running download.
 */
public class DownloadListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, so items the caller appends are seen once notifyMoreItems
     * rebinds.
     */
    private LinkedList<DetailPage> items;
    private Context context;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Set when a load-more request fires and cleared only by finishLoading, so the caller must
     * call finishLoading after each load or no further requests will fire.
     */
    private boolean loading = false;
    private int visibleCount;
    private int firstCompletelyVisible;
    /**
     * Used as itemCount <= lastVisible + threshold. With 1 and 10 items, a load fires only once
     * position 9, the last, is visible.
     */
    private int threshold = 1;
    /**
     * Holds the layout manager's total item count, refreshed on every scroll event.
     */
    private int firstVisible;
    /**
     * Last visible position from the latest scroll. notifyMoreItems starts its range here, so it
     * stays 0 until the first scroll.
     */
    private int lastVisible;
    private RecyclerView recyclerView;
    /**
     * Each click sets these to the row's composed name, its note and its extension.
     * FileDownloadTask copies them when it is constructed.
     */
    private String fileName;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private RelativeLayout progressLayout;
    private TextView progressText;
    /**
     * Button and delete icon of the most recently clicked row. actionIcon is assigned only in the
     * PDF download path, so for image or video downloads it keeps whatever an earlier PDF click
     * left.
     */
    private Button lastButton;
    private ImageView actionIcon;
    private String fileType;
    private String fileExt;
    /**
     * Makes onBindViewHolder register the scroll listener once instead of on every bind.
     */
    private boolean scrollListenerAdded;


    /**
     * The progress layout, text and bar belong to the host screen. Every download writes to these
     * same three views.
     */
    public DownloadListAdapter(Context context, LinkedList<DetailPage> items, RecyclerView rv, RelativeLayout progress, TextView pText, ProgressBar pBar) {
        this.context = context;
        this.progressBar = pBar;
        this.progressLayout = progress;
        this.progressText = pText;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        this.items = items;
        recyclerView = rv;
    }

    /**
     * Lists the external files directory for fType and compares each name to fName + fExt ignoring
     * case, so "3NounsAngEng3Read3.PDF" matches a lookup with ".pdf". Returns false when listFiles
     * gives null, for example before the directory exists.
     */
    private boolean fileExists(String fName, String fExt, String fType) {
        File directory = new File(context.getExternalFilesDir(fType).getAbsolutePath());
        File[] files = directory.listFiles();
        if (files == null)
            return false;
        if (directory.exists()) {
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].getName().equalsIgnoreCase(fName + fExt)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Rebinds from the last visible position onward, passing items.size() as the count, so rows
     * appended by a load get bound.
     */
    public void notifyMoreItems() {
        notifyItemRangeChanged(lastVisible, items.size());
    }

    /**
     * Re-arms the scroll listener. Call it when a load-more request has finished, whether or not
     * it added items.
     */
    public void finishLoading() {
        loading = false;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        // 2 marks a null placeholder and 1 a real item. onCreateViewHolder maps these to the
        // footer and row layouts.
        return items.get(position) == null ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Assumes a LinearLayoutManager. The scroll listener below keeps the instance captured on
        // the first bind.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (!scrollListenerAdded) {
        scrollListenerAdded = true;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisible = layoutManager.getItemCount();
                lastVisible = layoutManager.findLastVisibleItemPosition();
                visibleCount = recyclerView.getChildCount();
                firstCompletelyVisible = layoutManager.findFirstCompletelyVisibleItemPosition();

                // Only downward scrolls (dy > 0) count. With 20 items and last visible position
                // 19, 20 <= 19 + 1 holds, so more is requested and loading blocks repeats.
                if (dy > 0 && !loading && firstVisible <= (lastVisible + threshold)) {

                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so nothing fires again until
                    // finishLoading.
                    loading = true;
                }
            }
        });
        }

        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) holder;
            // Footer rows have no data; they only show a spinning bar.
            footerHolder.progressBar.setIndeterminate(true);
        } else if (holder instanceof DownloadViewHolder) {
            final DownloadViewHolder downloadHolder = (DownloadViewHolder) holder;

            final DetailPage item = items.get(position);
            downloadHolder.titleText.setText(item.getTitle());
            new File(context.getExternalFilesDir(item.getNote()).getAbsolutePath()).listFiles();
            if (item.getNote().equals("pdf")) {
                downloadHolder.typeText.setText("PDF");
                // Built from order and title with fixed text, so order 3 and title "Nouns" give
                // "3NounsAngEng3Read3". The click handlers rebuild the same expression, and it
                // must stay identical for lookup, delete and download to find the same file.
                final String fName = item.getOrder() + item.getTitle() + "AngEng" + item.getOrder() + "Read" + item.getOrder();
                // The PDF branch shows the delete icon when the file exists and hides it
                // otherwise; other kinds always hide it.
                if (fileExists(fName, ".pdf", item.getNote())) {
                    downloadHolder.actionButton.setText("View");
                    downloadHolder.deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    downloadHolder.deleteIcon.setVisibility(View.GONE);
                    downloadHolder.actionButton.setText("Download");
                }
            } else {
                downloadHolder.deleteIcon.setVisibility(View.GONE);
                if (item.getNote().equals("video")) {
                    downloadHolder.typeText.setText("MP4");
                    // Same name rule as PDFs, checked with ".mp4" in the video directory. Only the
                    // button text changes.
                    if (!fileExists(item.getOrder() + item.getTitle() + "AngEng" + item.getOrder() + "Read" + item.getOrder(), ".mp4", item.getNote())) {
                        downloadHolder.actionButton.setText("Download");
                    } else {
                        downloadHolder.actionButton.setText("View");
                    }
                } else if (item.getNote().equals("image")) {
                    downloadHolder.typeText.setText("IMAGE");
                    // Images are looked up as ".png" in the image directory.
                    if (!fileExists(item.getOrder() + item.getTitle() + "AngEng" + item.getOrder() + "Read" + item.getOrder(), ".png", item.getNote())) {
                        downloadHolder.actionButton.setText("Download");
                    } else {
                        downloadHolder.actionButton.setText("View");
                    }

                } else {

                    // Any other note value gets no file lookup. Its click opens getSubtitle() as a
                    // URI.
                    downloadHolder.typeText.setText("YOU TUBE");
                }
            }

            // Count 1 marks a premium item. The click handler uses the same value to gate viewing
            // and downloading.
            if (item.getCount() == 1) {
                downloadHolder.premiumText.setText("Premium");
                downloadHolder.premiumText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            } else {
                downloadHolder.premiumText.setText("Free");
                downloadHolder.premiumText.setTextColor(context.getResources().getColor(R.color.colorAccent2));
            }


            downloadHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Always uses the pdf directory and ".pdf", matching the icon being shown only
                    // on PDF rows. The row is reset to Download without checking the delete
                    // result.
                    fileName = item.getOrder() + item.getTitle() + "AngEng" + item.getOrder() + "Read" + item.getOrder();
                    String path = context.getExternalFilesDir("pdf").getAbsolutePath() + "/" + fileName + ".pdf";
                    File file = new File(path);
                    file.delete();

                    downloadHolder.actionButton.setText("Download");
                    downloadHolder.deleteIcon.setVisibility(View.GONE);
                }
            });
            downloadHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // These adapter fields are copied by FileDownloadTask when it is constructed
                    // inside the delayed runnable, one second after the click.
                    lastButton = downloadHolder.actionButton;
                    fileName = item.getOrder() + item.getTitle() + "AngEng" + item.getOrder() + "Read" + item.getOrder();
                    fileType = item.getNote();
                    Log.e("TAG", "onClick: " + item.getBody());
                    // The button text decides the path. "View" opens the stored file and any other
                    // text downloads it; both halves check premium access first.
                    if (downloadHolder.actionButton.getText().equals("View")) {
                        // A premium item needs the stored premium flag to be non-zero. Otherwise
                        // the subscription flow starts and nothing is opened or downloaded.
                        if (item.getCount() == 1 && SharedPrefs.getInt2(context, AppConstants.userPremium) == 0) {
                            SubscriptionHelper helper = new SubscriptionHelper(context);
                            helper.loadSubscription();
                        } else {

                            // In this half the button reads "View", so each type's inner test
                            // opens the viewer.
                            if (item.getNote().equals("pdf")) {
                                fileExt = ".pdf";
                                if (downloadHolder.actionButton.getText().equals("View")) {
                                    // WebviewActivity receives only the base name, without
                                    // directory or extension.
                                    Intent intent = new Intent(context, WebviewActivity.class);
                                    intent.putExtra("file", fileName);
                                    context.startActivity(intent);
                                } else {

                                    if (CommonUtils.isNetworkConnected(context)) {
                                        // Only PDF downloads record the delete icon, so
                                        // onPostExecute can show it when the file is ready.
                                        actionIcon = downloadHolder.deleteIcon;
                                        progressLayout.setVisibility(View.VISIBLE);
                                        // The progress layout appears at once, but the task is
                                        // built and started inside run(), one second later on the
                                        // main thread's Handler.
                                        Handler handling = new Handler();
                                        Runnable doingImportantStuff = new Runnable() {
                                            public void run() {
                                                new FileDownloadTask().execute(item.getBody());
                                            }
                                        };
                                        handling.postDelayed(doingImportantStuff, 1000);
                                    } else {

                                        // Offline: a dialog is shown and nothing is posted, so the
                                        // progress layout stays hidden.
                                        CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                                    }
                                }
                            } else {
                                if (item.getNote().equals("image")) {
                                    fileExt = ".png";
                                    if (downloadHolder.actionButton.getText().equals("View")) {
                                        // Images and videos both open FullImageActivity. The
                                        // "type" extra tells them apart, and "imagepath" holds
                                        // only the base name.
                                        Intent intent = new Intent(context, FullImageActivity.class);
                                        intent.putExtra("imagepath", fileName);
                                        intent.putExtra("type", fileType);
                                        context.startActivity(intent);
                                    } else {
                                        if (CommonUtils.isNetworkConnected(context)) {
                                            progressLayout.setVisibility(View.VISIBLE);
                                            Handler handling = new Handler();
                                            Runnable doingImportantStuff = new Runnable() {
                                                public void run() {
                                                    new FileDownloadTask().execute(item.getBody());
                                                }
                                            };
                                            handling.postDelayed(doingImportantStuff, 1000);
                                        } else {

                                            CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                                        }
                                    }

                                } else if (item.getNote().equals("video")) {
                                    fileExt = ".mp4";
                                    if (downloadHolder.actionButton.getText().equals("View")) {
                                        Intent intent = new Intent(context, FullImageActivity.class);
                                        intent.putExtra("imagepath", fileName);
                                        intent.putExtra("type", fileType);
                                        context.startActivity(intent);
                                    } else {
                                        if (CommonUtils.isNetworkConnected(context)) {
                                            progressLayout.setVisibility(View.VISIBLE);
                                            Handler handling = new Handler();
                                            Runnable doingImportantStuff = new Runnable() {
                                                public void run() {
                                                    new FileDownloadTask().execute(item.getBody());
                                                }
                                            };
                                            handling.postDelayed(doingImportantStuff, 1000);
                                        } else {

                                            CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                                        }
                                    }

                                } else {

                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Reads the item again by the bound position instead of
                                        // using item. Its subtitle is parsed as the URI to open.
                                        intent.setData(Uri.parse(items.get(position).getSubtitle()));
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(context, "Please Install Viewer in Your Device !", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    } else {

                        // Not yet downloaded: the same premium gate runs before any network check.
                        if (item.getCount() == 1 && SharedPrefs.getInt2(context, AppConstants.userPremium) == 0) {
                            SubscriptionHelper helper = new SubscriptionHelper(context);
                            helper.loadSubscription();
                        } else {
                            if (item.getNote().equals("pdf")) {
                                fileExt = ".pdf";
                                // In this half the text is not "View", so each type goes to its
                                // download branch.
                                if (downloadHolder.actionButton.getText().equals("View")) {

                                    Intent intent = new Intent(context, WebviewActivity.class);
                                    intent.putExtra("file", fileName);
                                    context.startActivity(intent);
                                } else {

                                    // Connectivity is checked before the progress layout is shown
                                    // or any task is posted.
                                    if (CommonUtils.isNetworkConnected(context)) {
                                        actionIcon = downloadHolder.deleteIcon;
                                        progressLayout.setVisibility(View.VISIBLE);
                                        Handler handling = new Handler();
                                        Runnable doingImportantStuff = new Runnable() {
                                            public void run() {
                                                // item.getBody() is the URL that doInBackground
                                                // downloads.
                                                new FileDownloadTask().execute(item.getBody());
                                            }
                                        };
                                        handling.postDelayed(doingImportantStuff, 1000);
                                    } else {

                                        CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                                    }

                                }
                            } else {
                                if (item.getNote().equals("image")) {
                                    fileExt = ".png";
                                    if (downloadHolder.actionButton.getText().equals("View")) {
                                        Intent intent = new Intent(context, FullImageActivity.class);
                                        intent.putExtra("imagepath", fileName);
                                        intent.putExtra("type", fileType);
                                        context.startActivity(intent);
                                    } else {
                                        if (CommonUtils.isNetworkConnected(context)) {
                                            progressLayout.setVisibility(View.VISIBLE);
                                            Handler handling = new Handler();
                                            Runnable doingImportantStuff = new Runnable() {
                                                public void run() {
                                                    new FileDownloadTask().execute(item.getBody());
                                                }
                                            };
                                            handling.postDelayed(doingImportantStuff, 1000);
                                        } else {

                                            CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                                        }
                                    }

                                } else if (item.getNote().equals("video")) {
                                    fileExt = ".mp4";
                                    if (downloadHolder.actionButton.getText().equals("View")) {
                                        Intent intent = new Intent(context, FullImageActivity.class);
                                        intent.putExtra("imagepath", fileName);
                                        intent.putExtra("type", fileType);
                                        context.startActivity(intent);
                                    } else {
                                        if (CommonUtils.isNetworkConnected(context)) {
                                            progressLayout.setVisibility(View.VISIBLE);
                                            Handler handling = new Handler();
                                            Runnable doingImportantStuff = new Runnable() {
                                                public void run() {
                                                    new FileDownloadTask().execute(item.getBody());
                                                }
                                            };
                                            handling.postDelayed(doingImportantStuff, 1000);

                                        } else {

                                            CommonUtils.showMessageDialog(context, "Please switch on internet connection !");
                                        }
                                    }

                                } else {

                                    try {
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        // Same link handling as the View half: the subtitle at
                                        // this position is opened with ACTION_VIEW.
                                        intent.setData(Uri.parse(items.get(position).getSubtitle()));
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException e) {

                                        Toast.makeText(context, "Please Install Viewer in Your Device !", Toast.LENGTH_LONG).show();

                                    }
                                }
                            }
                        }
                    }
                }

            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields 1 or 2, so the trailing null return is not reached for this
        // adapter's types.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.recycle_footer, parent, false);
            return new FooterViewHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_pdf_download, parent, false);
            return new DownloadViewHolder(view);
        }
        return null;
    }

    /**
     * Holds just the footer's progress bar, which onBindViewHolder sets to indeterminate.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.listFooter_progressBar);
        }
    }

    /**
     * Looks up the row's views once per holder. Holders are reused, so titles, type labels,
     * premium labels and delete-icon visibility are rewritten on every bind.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView typeText;
        public TextView premiumText;
        public ImageView deleteIcon;
        public Button actionButton;

        public DownloadViewHolder(View view) {
            super(view);
            deleteIcon = view.findViewById(R.id.delete);
            titleText = (TextView) view.findViewById(R.id.title);
            typeText = (TextView) view.findViewById(R.id.txt_imag);
            premiumText = (TextView) view.findViewById(R.id.type_display);
            actionButton = (Button) view.findViewById(R.id.BtnView);
        }
    }

    /**
     * Downloads the first URL argument into "AeUnCompleted" + fileName + ".ae" in the directory for
     * fileType. onPostExecute then renames that file, encrypts it under the final name and removes
     * the plain copy.
     */
    class FileDownloadTask extends AsyncTask<String, Integer, String> {
        /**
         * Field initialisers run during construction, so these values are whatever the adapter
         * held when the delayed runnable created the task.
         */
        private final String fileName = DownloadListAdapter.this.fileName;
        private final String fileType = DownloadListAdapter.this.fileType;
        private final String fileExt = DownloadListAdapter.this.fileExt;
        private final Button lastButton = DownloadListAdapter.this.lastButton;
        private final ImageView actionIcon = DownloadListAdapter.this.actionIcon;

        /**
         * Returns null on success and "failed" on any exception, which tells onPostExecute whether
         * to clean up or to encrypt.
         */
        @Override
        protected String doInBackground(String... strings) {

            InputStream input = null;
            OutputStream output = null;
            try {
                Environment.getExternalStorageDirectory().toString();
                System.out.println("Downloading");
                // Only the first argument is used; callers pass the item's body.
                URL url = new URL(strings[0]);

                // This connection is only used for the content length. The bytes are read through
                // a second stream opened by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a tipical 0-100%
                // progress bar
                int lenghtOfFile = connection.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(),
                        8192);
                // Output stream
                File directory = new File(context.getExternalFilesDir(fileType).getAbsolutePath());
                Log.e("TAG", "doInBackground: " + directory.exists());
                // Creates the type directory when missing. The mkdirs result is only logged.
                if (!directory.exists())
                    Log.e("TAG", "doInBackground: " + directory.mkdirs());
                // onPostExecute looks for this temporary name, which is this download's own.
                output = new FileOutputStream(context.getExternalFilesDir(fileType).getAbsolutePath() + "/AeUnCompleted" + fileName + ".ae");

                // Copies in 1 KB chunks from an 8 KB buffered input until read returns -1.
                byte data[] = new byte[1024];

                // total is a long, so total * 100 cannot overflow int. For a 2,048,000-byte file,
                // 1,024,000 bytes read reports 50.
                long total = 0;
                Log.e("TAG", "onClick: " + lenghtOfFile);
                int count = 0;
                while ((count = input.read(data)) != -1) {
                    // When the server gives no length, getContentLength returns -1. No progress is
                    // then published and the bar stays at 0.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0)
                        publishProgress((int) ((total * 100) / lenghtOfFile));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();

            } catch (Exception e) {
                // Failures are logged and reported to onPostExecute, which then skips the
                // rename and encryption steps.
                Log.e("tag - 101 ", e.getMessage());
                return "failed";
            } finally {
                // Also reached on failure, so the streams close on every path. Closing output a
                // second time after success is harmless.
                try { if (output != null) output.close(); } catch (IOException ignored) { }
                try { if (input != null) input.close(); } catch (IOException ignored) { }
            }

            return null;


        }

        @Override
        protected void onPostExecute(String result) {

            // Failure path: the partial temporary file is deleted and the shared progress views
            // are reset at once rather than after a delay.
            if (result != null) {
                new File(context.getExternalFilesDir(fileType).getAbsolutePath() + "/AeUnCompleted" + fileName + ".ae").delete();
                progressBar.setProgress(0);
                progressText.setText(0 + "");
                progressLayout.setVisibility(View.GONE);
                Toast.makeText(context, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            // Key setup runs before FileCrypto.encryptFile is called below.
            SecretKeyManager.init(context);
            File file = new File(context.getExternalFilesDir(fileType).getAbsolutePath() + "/" + "AeUnCompleted" + fileName + ".ae");
            // The temporary file is renamed to "AeCompleted" plus the extension, then encrypted
            // into name + extension. The renamed plain copy is deleted only if encryption
            // succeeds.
            File fileOutput = new File(context.getExternalFilesDir(fileType).getAbsolutePath() + "/" + "AeCompleted" + fileExt);
            file.renameTo(fileOutput);
            String fileName2 = context.getExternalFilesDir(fileType).getAbsolutePath() + "/" + fileName + fileExt;
            File file2 = new File(fileName2);
            try {
                FileCrypto.encryptFile(fileOutput, file2);
                fileOutput.delete();

            } catch (Exception e) {
                // An encryption error is only logged; the steps below still run, so the row still
                // turns to View.
                Log.e("TAG", "onPostExecute: " + e.getMessage());
            }

            // Progress stays visible for one more second after completion, then resets.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(0);
                    progressText.setText(0 + "");
                    progressLayout.setVisibility(View.GONE);

                }
            }, 1000);
            // Updates the button captured by this task, not the adapter's current lastButton.
            lastButton.setText("View");
            // only PDF downloads set the delete icon
            if (actionIcon != null && "pdf".equals(fileType)) {
                actionIcon.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressText.setText(String.valueOf(values[0]));
            progressBar.setProgress(values[0]);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
        }
    }
}

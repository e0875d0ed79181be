/*
 * Application subclass that stores itself in a static field during onCreate and sets up FastSave
 * and PRDownloader there. It also creates one Volley RequestQueue on first use and shares it
 * through addToRequestQueue. getInstance returns null until onCreate has run.
 */
package com.ixdetix.english.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.appizona.yehiahd.fastsave.FastSave;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    private RequestQueue requestQueue;
    private Context appContext;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to the class-name TAG, so every request carries a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * The queue is built once, with the application context, on the first call.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return requestQueue;
    }

    public void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        FastSave.init(getApplicationContext());
        PRDownloaderConfig.Builder builder = PRDownloaderConfig.newBuilder();
        // 5 * 60 * 1000 ms is 300000 ms, so both the read and the connect timeout are five
        // minutes.
        builder.setReadTimeout(5 * 60 * 1000);
        builder.setConnectTimeout(5 * 60 * 1000);
        PRDownloaderConfig config = builder.build();
        PRDownloader.initialize(getApplicationContext(), config);
    }

}

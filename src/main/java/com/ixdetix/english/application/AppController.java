package com.ixdetix.english.application;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import c.a.a.m;
import c.a.a.n;
import c.b.a.a.b_2;
import c.e.g_2;
import c.e.h_2;

/**
 * getInstance returns null until onCreate has set instance.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static AppController instance;
    private n requestQueue;
    private Context appContext;

    public static synchronized AppController getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(m<T> req) {
        req.O(TAG);
        getRequestQueue().a(req);
    }

    public <T> void addToRequestQueue(m<T> req, String tag) {
        // A null or empty tag falls back to TAG.
        req.O(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

    public Context getAppContext() {
        return appContext;
    }

    public n getRequestQueue() {
        // Created lazily on first use and reused afterwards; this check is not synchronized.
        if (requestQueue == null) {
            requestQueue = c.a.a.v.m.a(getApplicationContext());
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
        b_2.g(getApplicationContext());
        h_2.b_2 builder = h_2.f();
        // Both builder values are 5 * 60 * 1000 = 300000.
        builder.c(5 * 60 * 1000);
        builder.b(5 * 60 * 1000);
        h_2 config = builder.a();
        g_2.e(getApplicationContext(), config);
    }

}

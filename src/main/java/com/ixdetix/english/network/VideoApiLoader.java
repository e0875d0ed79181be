package com.ixdetix.english.network;

import android.net.Uri;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ixdetix.english.application.AppController;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * Loads video details from the YouTube Data API "videos" call and hands the JSON answer to its
 * owner's public method: load(url, params) to HomeFragment.parseHomeVideos(JSONObject),
 * load(url, params, n) to FreeVideoSubCategoryActivity.saveVideosFromJson(JSONObject, n), and
 * loadExamVideos/loadSubcatVideos/loadQrVideos to saveVideoDetails(JSONObject, n) of their
 * screens. The owners (a fragment and four activities) share no type, so the method is found by
 * name. The API's address is taken under ApiConfig.baseUrl (its path kept), so runs and tests
 * reach this machine. Requests go through AppController's Volley queue.
 */
public class VideoApiLoader {

    private final int timeoutSeconds;
    private final Object owner;

    public VideoApiLoader(int timeoutSeconds, Object owner) {
        this.timeoutSeconds = timeoutSeconds;
        this.owner = owner;
    }

    public void load(String url, RequestParams params) {
        fetch(url, params, "parseHomeVideos", null);
    }

    public void load(String url, RequestParams params, int position) {
        fetch(url, params, "saveVideosFromJson", position);
    }

    public void loadExamVideos(String url, RequestParams params, int playListId) {
        fetch(url, params, "saveVideoDetails", playListId);
    }

    public void loadSubcatVideos(String url, RequestParams params, int playListId) {
        fetch(url, params, "saveVideoDetails", playListId);
    }

    public void loadQrVideos(String url, RequestParams params, int playListId) {
        fetch(url, params, "saveVideoDetails", playListId);
    }

    private void fetch(String url, RequestParams params, final String ownerMethod, final Integer number) {
        String address = AsyncHttpClient.getUrlWithQueryString(true, ApiConfig.baseUrl + Uri.parse(url).getPath().substring(1), params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, address, null,
                answer -> handOver(ownerMethod, answer, number),
                error -> Log.e("VideoApiLoader", ownerMethod + ": " + error));
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutSeconds * 1000, 0, 1f));
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    private void handOver(String ownerMethod, JSONObject answer, Integer number) {
        try {
            if (number == null) {
                owner.getClass().getMethod(ownerMethod, JSONObject.class).invoke(owner, answer);
            } else {
                owner.getClass().getMethod(ownerMethod, JSONObject.class, int.class).invoke(owner, answer, number);
            }
        } catch (ReflectiveOperationException e) {
            Log.e("VideoApiLoader", ownerMethod, e);
        }
    }
}

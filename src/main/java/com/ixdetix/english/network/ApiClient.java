package com.ixdetix.english.network;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixdetix.english.application.AppController;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's HTTP client, over Volley through AppController's request queue. Every form takes
 * (url, "GET" or "POST", params, requestCode, context, ...): GET sends the params as a query
 * string, POST as a form. The answer's body reaches the handler on the main thread with the
 * caller's request code; a failed request reaches it with success false and the error text.
 * The forms without a handler deliver to the context, which is the handler there.
 * Every form sends the signed-in user's token (prefs "Token", from userlogin) in the "Token"
 * header: the backend finds the user by it, also for endpoints reached through the plain forms
 * (GetUserDetail, getAllads), which take no user parameter.
 */
public class ApiClient {

    public static final String TOKEN_HEADER = "Token";

    public static void sendRequestWithCallbackAsync(String url, String method, Map<String, ?> params, int requestCode, Context context, ApiResponseHandler handler) {
        send(url, method, params, requestCode, handler, false, null);
    }

    public static void sendAuthorizedRequest(String url, String method, Map<String, ?> params, int requestCode, Context context) {
        send(url, method, params, requestCode, handlerOf(context), false, null);
    }

    public static void sendAuthorizedRequestWithCallback(String url, String method, Map<String, ?> params, int requestCode, Context context, ApiResponseHandler handler) {
        send(url, method, params, requestCode, handler, false, null);
    }

    public static void sendRequestAsync(String url, String method, Map<String, ?> params, int requestCode, Context context) {
        send(url, method, params, requestCode, handlerOf(context), false, null);
    }

    public static void sendRequest(String url, String method, Map<String, ?> params, int requestCode, Context context, ApiResponseHandler handler) {
        send(url, method, params, requestCode, handler, false, null);
    }

    public static void sendRequest(String url, String method, Map<String, ?> params, int requestCode, Context context) {
        send(url, method, params, requestCode, handlerOf(context), false, null);
    }

    /** The answer goes to deliverResultWithTag, with tag handed back. */
    public static void sendRequestWithTagAsync(String url, String method, Map<String, ?> params, int requestCode, Context context, ApiResponseHandler handler, String tag) {
        send(url, method, params, requestCode, handler, true, tag);
    }

    public static void request(String url, String method, Map<String, ?> params, int requestCode, Context context, ApiResponseHandler handler) {
        send(url, method, params, requestCode, handler, false, null);
    }

    /** The caller needs no answer; a context that is a handler still gets it. */
    public static void sendRequestWithoutCallback(String url, String method, Map<String, ?> params, int requestCode, Context context) {
        send(url, method, params, requestCode, handlerOf(context), false, null);
    }

    public static void sendSilentRequest(String url, String method, Map<String, ?> params, int requestCode, Context context, ApiResponseHandler handler) {
        send(url, method, params, requestCode, handler, false, null);
    }

    public static void sendUserRequest(String url, String method, Map<String, ?> params, int requestCode, Context context, ApiResponseHandler handler) {
        send(url, method, params, requestCode, handler, false, null);
    }

    private static ApiResponseHandler handlerOf(Context context) {
        return context instanceof ApiResponseHandler ? (ApiResponseHandler) context : null;
    }

    private static void send(String url, String method, Map<String, ?> params, final int requestCode,
                             final ApiResponseHandler handler, final boolean tagged, final String tag) {
        final Map<String, String> form = new HashMap<>();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            form.put(param.getKey(), String.valueOf(param.getValue()));
        }
        boolean post = "POST".equalsIgnoreCase(method);
        String address = url;
        if (!post && !form.isEmpty()) {
            Uri.Builder query = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> param : form.entrySet()) {
                query.appendQueryParameter(param.getKey(), param.getValue());
            }
            address = query.build().toString();
        }
        final String token = SharedPrefs.getString2(AppController.getInstance(), AppConstants.token);
        StringRequest request = new StringRequest(post ? Request.Method.POST : Request.Method.GET, address,
                body -> deliver(handler, requestCode, true, body, tagged, tag),
                error -> deliver(handler, requestCode, false, errorText(error), tagged, tag)) {
            @Override
            protected Map<String, String> getParams() {
                return form;
            }

            @Override
            public Map<String, String> getHeaders() {
                return token.isEmpty() ? Collections.<String, String>emptyMap() : Collections.singletonMap(TOKEN_HEADER, token);
            }
        };
        request.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(request);
    }

    private static void deliver(ApiResponseHandler handler, int requestCode, boolean success, String body, boolean tagged, String tag) {
        if (handler == null) {
            return;
        }
        if (tagged) {
            handler.deliverResultWithTag(requestCode, success, body, tag);
        } else {
            handler.deliverResult(requestCode, success, body);
        }
    }

    /** The server's error body when there is one, else the failure itself (e.g. no connection). */
    private static String errorText(VolleyError error) {
        if (error.networkResponse != null && error.networkResponse.data != null) {
            return new String(error.networkResponse.data, StandardCharsets.UTF_8);
        }
        return String.valueOf(error);
    }
}

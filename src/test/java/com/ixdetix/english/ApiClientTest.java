/*
 * Exercises ApiClient's asynchronous requests against the in-process stub server and checks what
 * reaches the response handler. Each test sets or clears the session token in SharedPrefs and
 * sends a request with its own request code. It then runs the main looper through
 * TestBackend.idleUntil until the Screen's success field is set; the Screen stores the code,
 * success, body and tag that the callbacks deliver. Before a second request on the same Screen,
 * success is put back to null so that the wait covers the new answer.
 */
package com.ixdetix.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.gson.Gson;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.ApiResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/** Requests sent through ApiClient as the screens send them, answered by stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /** A screen: a Context that handles its own answers. */
    static class Screen extends ContextWrapper implements ApiResponseHandler {
        int requestCode;
        /**
         * A boxed Boolean so that null can mean no answer yet; the tests wait for it to become
         * non-null.
         */
        Boolean success;
        String body;
        String tag;

        Screen(Context base) {
            super(base);
        }

        @Override
        public void deliverResult(int requestCode, boolean success, String body) {
            this.requestCode = requestCode;
            this.success = success;
            this.body = body;
        }

        @Override
        public void deliverResultWithTag(int requestCode, boolean success, String body, String tag) {
            // A tagged answer goes through the untagged path, so it fills the same three fields
            // and then adds the tag.
            deliverResult(requestCode, success, body);
            this.tag = tag;
        }
    }

    private Context app;

    @Before
    public void setUp() {
        // The backend starts first, which resets the server's data and points ApiConfig at it
        // before any URL below is built from ApiConfig.baseUrl.
        TestBackend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void splashVerifyDeviceSendsTheTokenAndGetsTheComputedAnswer() throws Exception {
        // The token goes into SharedPrefs, not into params; the second test shows that the
        // server's answer changes once it is cleared.
        SharedPrefs.putString(app, AppConstants.token, "token-asha");
        Screen splash = new Screen(app);
        HashMap<String, String> params = new HashMap<>();
        params.put(AppConstants.email, "asha@example.com");
        params.put(AppConstants.deviceId, "device-asha");
        params.put("app_version_no", "1.0");
        ApiClient.sendRequestAsync(ApiConfig.baseUrl + "verifyDevice", "POST", params, 91, splash);
        // idleUntil gives up after 10 s without failing, so a missing answer shows up as a failed
        // assertion below rather than as a hang.
        TestBackend.idleUntil(() -> splash.success != null);

        assertEquals(91, splash.requestCode);
        assertTrue(splash.body, splash.success);
        JSONObject answer = new JSONObject(splash.body);
        assertEquals(1, answer.getInt("status"));
        assertEquals(0, answer.getInt("maintainance_mode"));

        // another device's id: the server's single-device rule answers "logged in elsewhere"
        params.put(AppConstants.deviceId, "device-other");
        splash.success = null;
        ApiClient.sendRequestAsync(ApiConfig.baseUrl + "verifyDevice", "POST", params, 91, splash);
        TestBackend.idleUntil(() -> splash.success != null);
        assertEquals(0, new JSONObject(splash.body).getInt("status"));
    }

    @Test
    public void getAllAdsParsesIntoApiResponseWithTheSignedInUsersState() {
        SharedPrefs.putString(app, AppConstants.token, "token-asha");
        Screen splash = new Screen(app);
        ApiClient.sendRequestAsync(ApiConfig.baseUrl + "getAllads", "GET", new HashMap<String, String>(), 4578963, splash);
        TestBackend.idleUntil(() -> splash.success != null);

        // The body is parsed with Gson into ApiResponse, so these checks cover the field mapping
        // (mimeType, bannerAdId, customerCare) as well as the server's data.
        ApiResponse ads = new Gson().fromJson(splash.body, ApiResponse.class);
        assertEquals(1, ads.status);
        assertEquals(1, ads.isPremium);
        assertEquals("2099-12-31", ads.expiredDate);
        assertEquals(ApiConfig.baseUrl + "files/ad.png", ads.ads.get(0).url);
        assertEquals("image/png", ads.ads.get(0).mimeType);
        assertEquals(0, ads.customAds.get(0).showAds);
        assertEquals("banner-1", ads.adIds.get(0).bannerAdId);
        assertEquals("9876500000", ads.settings.get(0).customerCare);

        // signed out: no token, so the server answers "session expired"
        SharedPrefs.putString(app, AppConstants.token, "");
        splash.success = null;
        ApiClient.sendRequestAsync(ApiConfig.baseUrl + "getAllads", "GET", new HashMap<String, String>(), 4578963, splash);
        TestBackend.idleUntil(() -> splash.success != null);
        assertEquals(2, new Gson().fromJson(splash.body, ApiResponse.class).status);
    }

    @Test
    public void aFailedTaggedRequestReachesTheHandlerWithItsCodeAndTag() {
        Screen screen = new Screen(app);
        // The tagged variant takes Object-valued params and a Context (app) separate from the
        // handler (screen), so the handler here is not the request's context.
        ApiClient.sendRequestWithTagAsync(ApiConfig.baseUrl + "noSuchEndpoint", "GET", new HashMap<String, Object>(),
                47, app, screen, "admin");
        TestBackend.idleUntil(() -> screen.success != null);

        assertEquals(47, screen.requestCode);
        assertFalse(screen.success);
        assertEquals("admin", screen.tag);
        // A failed request still delivers a body, and this check expects it to name the endpoint
        // that was asked for.
        assertTrue(screen.body, screen.body.contains("noSuchEndpoint"));
    }
}

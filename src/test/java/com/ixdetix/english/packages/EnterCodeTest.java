/*
 * Tests the secret-code screen for a free user. A blank code is refused on the field itself, an
 * unknown code gets a toast and leaves userPremium at 0, and a valid code sets userPremium to 1
 * and moves on to IntroActivity. The same code entered again in other letter case is refused as
 * already used. submit opens a fresh screen, types the text and taps submit.
 */
package com.ixdetix.english.packages;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.ixdetix.english.R;
import com.ixdetix.english.TestBackend;
import com.ixdetix.english.activity.EnterCodeActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.onboards.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The menu's secret code (EnterCodeActivity, verifySecretCode): a code of packages.json makes premium, once. */
@RunWith(RobolectricTestRunner.class)
public class EnterCodeTest {

    private static EnterCodeActivity submit(String text) {
        EnterCodeActivity screen = Buyer.open(EnterCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), EnterCodeActivity.class));
        ((EditText) screen.findViewById(R.id.et_secret_code)).setText(text);
        screen.findViewById(R.id.btn_submit_code).performClick();
        return screen;
    }

    @Test
    public void aSecretCodeMakesPremiumOnlyOnce() {
        Buyer.signIn("Ravi");
        // A single space counts as no code, so the field shows an error and nothing is sent.
        assertEquals("Enter Secret Code", ((EditText) submit(" ").findViewById(R.id.et_secret_code)).getError().toString());
        submit("NOSUCHCODE");
        TestBackend.idleUntil(() -> "Invalid secret code".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid secret code", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SharedPrefs.getInt2(RuntimeEnvironment.getApplication(), AppConstants.userPremium));

        // Buyer.next waits for the backend's reply until IntroActivity is started.
        Buyer.next(submit("trial7"), IntroActivity.class);
        assertEquals("Now you are our premium member !", ShadowToast.getTextOfLatestToast());
        assertEquals(1, SharedPrefs.getInt2(RuntimeEnvironment.getApplication(), AppConstants.userPremium));
        // The code in upper case is recognised as the code already used, so codes match regardless
        // of letter case.
        submit("TRIAL7");
        TestBackend.idleUntil(() -> "This code has already been used".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("This code has already been used", ShadowToast.getTextOfLatestToast());
    }
}

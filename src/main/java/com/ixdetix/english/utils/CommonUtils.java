/*
 * Static helpers shared across screens: HTML-to-text and Spanned conversion, date and size
 * formatting, discount arithmetic, email and connectivity checks, keyboard hiding, tab font
 * styling, an arrow flip animation, and two variants of the common message dialog. The helpers
 * keep no state of their own. Among them, only formatSizeRatio calls another helper,
 * formatMegabytes. redirectToLogin records the token-expired flag through SharedPrefs and then
 * opens the login screen.
 */
package com.ixdetix.english.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.LoginActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * this class contains common methods that are applicable to all activity
 */
public class CommonUtils {

    /**
     * Tints the dot_icon drawable with colorPrimary using MULTIPLY, so the drawable's own shading
     * is kept while its colour takes on the primary hue.
     */
    public static void setDotIcon(Context context, ImageView dot) {
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.dot_icon);
        drawable.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
        dot.setImageDrawable(drawable);
    }

    /**
     * Must run after the tabs exist, because it walks the views the TabLayout has already built
     * rather than the tab objects.
     */
    public static void applyLatoFont(TabLayout tabLayout, Context context) {
        // Child 0 of the TabLayout is treated as the strip holding one ViewGroup per tab, and each
        // tab's children are scanned for text views.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                // Only AppCompatTextView children get the font; icons and other children are left
                // alone, and all-caps is turned off so the label keeps its own casing.
                if (tabViewChild instanceof AppCompatTextView) {
                    //Put your font in assests folder
                    //assign name of the font here (Must be case sensitive)
                    Typeface font = Typeface.createFromAsset(context.getAssets(), "lato_regular.ttf");
                    ((TextView) tabViewChild).setTypeface(font);
                    ((TextView) tabViewChild).setAllCaps(false);
                }
            }
        }
    }

    /**
     * Parses the markup and returns only its visible text, dropping the tags. N and above pass the
     * compact flag, and older releases use the one-argument form.
     */
    public static String stripHtml(String html) {
        Spanned result;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            result = Html.fromHtml(html,
                    Html.FROM_HTML_MODE_COMPACT);
        } else {
            result = Html.fromHtml(html);
        }
        return result.toString();
    }

    /**
     * Flips the view 180 degrees around its centre: 0 to 180 when expanding and 180 to 0 when
     * collapsing.
     */
    public static void rotateArrow(boolean isExpanded, View arrowView) {

        RotateAnimation rotate;
        if (isExpanded) {
            rotate = new RotateAnimation(0, 180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotate = new RotateAnimation(180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        // fillAfter keeps the view at its end angle once the 50 ms animation finishes; without it,
        // the arrow would snap back to its unrotated pose.
        rotate.setFillAfter(true);
        rotate.setDuration(50);
        rotate.start();
        arrowView.startAnimation(rotate);
    }

    /**
     * Shows dialog_common with the given text and only the OK button, because the premium button
     * is hidden here. OK simply dismisses the dialog.
     */
    public static void showMessageDialog(Context context, String msg) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        TextView textView = (TextView) dialog.findViewById(R.id.message);
        textView.setText(msg);
        Button button = (Button) dialog.findViewById(R.id.btn_ok);
        Button premiumButton = (Button) dialog.findViewById(R.id.btn_Premium);
        premiumButton.setVisibility(View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        if (!dialog.isShowing())
            dialog.show();
    }

    /**
     * Sets is_tokenExpired to 1 before starting LoginActivity. NEW_TASK with CLEAR_TASK clears the
     * existing back stack, and NEW_TASK also lets a non-Activity context start it.
     */
    public static void redirectToLogin(Context context) {
        SharedPrefs.putInt(context, AppConstants.is_tokenExpired, 1);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Prepends a head element with a viewport meta tag, so a web view scales to the device width
     * and allows zooming, then appends closing body and html tags.
     */
    public static String wrapHtmlDocument(String html) {
        html = "<head><meta name=\"viewport\" content=\"width=device-width, user-scalable=yes\" /></head>" + html + "</body></html>";
        return html;
    }

    /**
     * Divides by 1024*1024 and prints two decimals with a Locale.ENGLISH dot, for example 1572864
     * bytes gives "1.50Mb".
     */
    private static String formatMegabytes(long bytes) {
        return String.format(Locale.ENGLISH, "%.2fMb", ((double) bytes) / (1024 * 1024));
    }

    /**
     * Uses integer arithmetic, so the result is truncated: mrp 999 and sellPrice 499 give
     * 50000/999 = 50. An mrp of 0 throws ArithmeticException.
     */
    public static int calculateDiscountPercent(int mrp, int sellPrice) {
        return ((mrp - sellPrice) * 100) / mrp;
    }

    /**
     * Parses dateStr with newPattern and formats the result with pattern. Any parse or format
     * failure is printed and an empty string is returned.
     */
    public static String reformatDate(String dateStr, String pattern, String newPattern)
    {
        SimpleDateFormat sdf = new SimpleDateFormat(newPattern, Locale.ENGLISH);
        Date dateObj;
        try {
            dateObj = sdf.parse(dateStr);
            sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            return sdf.format(dateObj);
        } catch (Exception e){
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Joins both sizes as "available/capacity", for example "1.50Mb/4.00Mb".
     */
    public static String formatSizeRatio(long available, long capacity) {
        return formatMegabytes(available) + "/" + formatMegabytes(capacity);
    }

    public static void hideKeyboard(AppCompatActivity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and some view has focus. The
        // focused view's window token identifies which window to hide it from.
        if (inputMethodManager.isActive() && (activity.getCurrentFocus() != null)) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * True only when an active network exists and reports connected; no active network gives
     * false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null &&
                activeNetwork.isConnected();
    }

    /**
     * Empty or null input returns false before the regex runs, so the matcher never sees null.
     */
    public static boolean isValidEmail(String target) {
        return (!TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public static Spanned toSpannedHtml(String text)
    {
        // Inserts a closing span before every opening span, so "<span a>x<span b>y" becomes
        // "</span><span a>x</span><span b>y" and an earlier span is closed before the next one
        // begins.
        text = text.replace("<span", "</span><span");
        Spanned result;
        if (Build.VERSION.SDK_INT >= 24) {
            result = Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT);
        } else {
            result = Html.fromHtml(text);
        }
        return result;
    }

    /**
     * show error message dialog
     * @param context
     */
    public static void showNoInternetDialog(Context context) {
        // Unlike showMessageDialog, it cannot be dismissed by touching outside and leaves the
        // premium button's visibility as the layout sets it.
        final Dialog dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        TextView textView = (TextView) dialog.findViewById(R.id.message);
        textView.setText("Please switch on the internet Connection");
        Button button = (Button) dialog.findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();

    }

}

/*
 * Drives the premium purchase flow and opens external apps for community links. loadSubscription
 * and the premium button in showPremiumDialog both request subscription details from the server
 * with request code 75. deliverResult then builds the premium offer dialog, whose buy button opens
 * GetSubscription with the chosen price and a renew flag. A code 81 response skips the dialog and
 * opens GetSubscription directly. A server status of 2 on either code sends the user to login.
 */
package com.ixdetix.english.utils;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.EnterCodeActivity;
import com.ixdetix.english.activity.GetPackageActivity;
import com.ixdetix.english.activity.GetSubscription;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionHelper implements ApiResponseHandler {

    Context context;

    public SubscriptionHelper(Context context) {
        this.context = context;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is absent, which is mapped to
     * false.
     */
    private boolean isAppInstalled(final String pkgName)
    {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void loadSubscription() {
        getSubscription();
    }

    /**
     * Prefers the official Telegram app. If it is absent and the alternate client is also absent,
     * it opens the Play Store page. Otherwise it opens the link in the alternate client.
     */
    public void openTelegram(String url) {
        boolean installed = isAppInstalled("org.telegram.messenger");
        boolean chellgram = isAppInstalled("org.thunderdog.challegram");
        if (installed) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage("org.telegram.messenger");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "it may be you don't have Telegram app", Toast.LENGTH_LONG).show();
            }
        } else if (!chellgram) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=org.telegram.messenger");
            Intent gotoPlaystore = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(gotoPlaystore);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setPackage("org.thunderdog.challegram");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "it may be you don't have Telegram app", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Targets com.whatsapp first. If no activity in that package handles the link, the same link
     * is sent to any handler. Other failures only show a toast.
     */
    public void openWhatsApp() {
        try {
            Intent waIntent = new Intent(Intent.ACTION_VIEW);
            waIntent.setData(Uri.parse("http://invite.example/join-whatsapp-group"));
            waIntent.setPackage("com.whatsapp");
            context.startActivity(waIntent);
        } catch (ActivityNotFoundException e) {
            Intent playStore = new Intent(Intent.ACTION_VIEW, Uri.parse("http://invite.example/join-whatsapp-group"));
            context.startActivity(playStore);
        } catch (Exception e) {
            Toast.makeText(context, "it may be you don't have whats app", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The package restriction makes startActivity throw ActivityNotFoundException when the YouTube
     * app is missing, which triggers the unrestricted fallback.
     */
    public void openYouTube(String url) {
        try {
            //Trying to open url in the YouTube app
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.google.android.youtube");
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            //If YouTube app is not installed, open url in browser
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    /**
     * The dialog is built on the context passed in, while the follow-up request and its result
     * dialog use the helper's own context field.
     */
    public void showPremiumDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        TextView textView = (TextView) dialog.findViewById(R.id.message);
        textView.setText(message);
        Button premiumButton = (Button) dialog.findViewById(R.id.btn_Premium);
        // Visible here, unlike in CommonUtils.showMessageDialog. Pressing it dismisses this dialog
        // first, then starts the request whose result opens the premium dialog.
        premiumButton.setVisibility(View.VISIBLE);
        Button button = (Button) dialog.findViewById(R.id.btn_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                getSubscription();

            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    private void getSubscription() {
        HashMap<String, String> postData = new HashMap<>();
        // Sends a GET with an empty body. Request code 75 routes the response to the
        // premium-dialog branch of deliverResult.
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "getsubscription_detail", "GET", postData, 75, context, this);
    }

    private void setHtmlText(String key , TextView textView) {
        // Turns each newline into a br tag before parsing, because HTML parsing would otherwise
        // collapse the newlines; for example "A\nB" becomes "A<br>B".
        key = key.replaceAll("\\n", "<br>");
        Log.e("TAG", "parshhtml: " + key);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(key, Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(key));
        }
    }

    @Override
    public void deliverResult(int requestCode, boolean isSuccess, String msg) {
        // Code 75 builds the offer dialog. Status 1 requires both the keybenifits and data
        // objects, since getJSONObject throws when either is missing and the outer catch ends the
        // handler.
        if (requestCode == 75) {
            if (isSuccess) {
                Log.e("TAG", "onProcessFinish: " + msg.toString());
                if (AppConstants.defaultFlag)
                    Log.e("getsubscription_detail", msg.toString());
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        JSONObject keyBenefits = jsonObject.getJSONObject("keybenifits");
                        Log.e("TAG", "onProcessFinish: " + keyBenefits);
                        JSONObject data = jsonObject.getJSONObject("data");
                        Log.e("TAG", "onProcessFinish: " + data);
                        try {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setView(R.layout.dialog_premium);

                            // Made non-cancelable so only ivClear, the free layout or the buy
                            // button can close it.
                            final AlertDialog dialog = builder.create();
                            dialog.setCancelable(false);
                            dialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(android.graphics.Color.TRANSPARENT));
                            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
                            // Views are looked up after show because the layout set on the builder
                            // is inflated only when the dialog is first shown; before that,
                            // findViewById returns null.
                            dialog.show();
                            TextView txtOP = (TextView) dialog.findViewById(R.id.txtOrigenlPrice);
                            ImageView ivClear = (ImageView) dialog.findViewById(R.id.ivClear);
                            TextView memeber = (TextView) dialog.findViewById(R.id.memeber);
                            TextView txt_price = (TextView) dialog.findViewById(R.id.txt_price);
                            TextView features = (TextView) dialog.findViewById(R.id.features);
                            LinearLayout layout_pro = (LinearLayout) dialog.findViewById(R.id.layout_pro);
                            LinearLayout layout_free = (LinearLayout) dialog.findViewById(R.id.layout_free);
                            TextView buyNow = (TextView) dialog.findViewById(R.id.buynow);
                            TextView code = (TextView) dialog.findViewById(R.id.code);
                            code.setVisibility(View.GONE);
                            Log.e("TAG", "onProcessFinish: Subscription Renew" + AppConstants.pendingCount);
                            // A sell_price other than "0" means a discount is shown. pendingCount
                            // 0 selects first-purchase prices and any other value selects renewal
                            // prices. For example, price 999, sell_price 499 and no_of_days 30
                            // give a struck "Rs.999/30Days" over "Rs.499/30Days".
                            if (!data.getString("sell_price").equals("0")) {
                                txtOP.setVisibility(View.VISIBLE);
                                txtOP.setPaintFlags(txtOP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                                if (AppConstants.pendingCount == 0) {
                                    txtOP.setText("Rs." + data.getString("price") + "/" + data.getString("no_of_days") + "Days");
                                    txt_price.setText("Rs." + data.getString("sell_price") + "/" + data.getString("no_of_days") + "Days");
                                } else {
                                    txtOP.setText("Rs." + data.getString("renewal_price") + "/" + data.getString("no_of_days") + "Days");
                                    txt_price.setText("Rs." + data.getString("renewal_sell_price") + "/" + data.getString("no_of_days") + "Days");
                                }
                            } else {
                                if (AppConstants.pendingCount == 0) {
                                    txt_price.setText("Rs." + data.getString("price") + "/" + data.getString("no_of_days") + "Days");
                                } else {
                                    txt_price.setText("Rs." + data.getString("renewal_price") + "/" + data.getString("no_of_days") + "Days");
                                }
                            }
                            setHtmlText(keyBenefits.getString("key_benefit_of_premium_user"), features);
                            memeber.setText(keyBenefits.getInt("total_premium_user") + " Premium Users");
                            layout_free.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, GetPackageActivity.class);
                                    context.startActivity(intent);
                                    dialog.dismiss();
                                }
                            });
                            ivClear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            // The listener captures data, so prices are read only when tapped.
                            // Without a connection it leaves the dialog open and only shows a
                            // toast.
                            buyNow.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (CommonUtils.isNetworkConnected(context)) {
                                        dialog.dismiss();
                                        try {
                                            Intent intent = new Intent(context, GetSubscription.class);
                                            intent.putExtra("discount_price", data.getString("discount_price"));
                                            intent.putExtra("no_of_days", data.getString("no_of_days"));
                                            if (AppConstants.pendingCount == 0) {
                                                // The price extra falls back to the full price when
                                                // the sell price is "0", with the renewal fields
                                                // used the same way when pendingCount is not 0.
                                                intent.putExtra("price", (!data.getString("sell_price").equals("0") ? data.getString("sell_price") : data.getString("price")));
                                                intent.putExtra("isRenew", false);
                                            } else {
                                                intent.putExtra("price", (!data.getString("renewal_sell_price").equals("0") ? data.getString("renewal_sell_price") : data.getString("renewal_price")));
                                                intent.putExtra("isRenew", true);
                                            }
                                            context.startActivity(intent);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Toast.makeText(context, "please check internet connection", Toast.LENGTH_SHORT).show();

                                    }
                                }

                            });
                            code.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(context, EnterCodeActivity.class);
                                    context.startActivity(intent);
                                }
                            });

                        } catch (Exception e) {
                            if (AppConstants.defaultFlag)
                                Log.e("JsonException", e.toString());
                        }
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("getsubscription_detail", msg);
            }

        }

        // Code 81 opens GetSubscription directly with the full price and isRenew false, ignoring
        // sell prices and pendingCount. keybenifits must still be present or getJSONObject throws.
        if (requestCode == 81) {
            if (isSuccess) {
                Log.e("TAG", "onProcessFinish: " + msg.toString());
                if (AppConstants.defaultFlag)
                    Log.e("getsubscription_detail", msg.toString());
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.getInt(AppConstants.status) == 1) {
                        JSONObject keyBenefits = jsonObject.getJSONObject("keybenifits");
                        JSONObject data = jsonObject.getJSONObject("data");
                        try {
                            Intent intent = new Intent(context, GetSubscription.class);
                            intent.putExtra("isRenew", false);
                            intent.putExtra("price", data.getString("price"));
                            intent.putExtra("no_of_days", data.getString("no_of_days"));
                            intent.putExtra("discount_price", data.getString("discount_price"));
                            context.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (jsonObject.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(context);
                    }
                } catch (Exception e) {
                    if (AppConstants.defaultFlag)
                        Log.e("JsonException", e.toString());
                }
            } else {
                if (AppConstants.defaultFlag)
                    Log.e("getsubscription_detail", msg);
            }

        }
    }

    /**
     * Tagged results are ignored.
     */
    @Override
    public void deliverResultWithTag(int requestCode, boolean isSuccess, String msg, String tag) {

    }
}

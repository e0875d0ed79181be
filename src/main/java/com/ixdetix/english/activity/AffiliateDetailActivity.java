/*
 * Serves an affiliate user. It shows the referral code with share and copy actions, shows pending,
 * paid and failed commission totals for a chosen month, and lets the user change the payout mobile
 * number. Requests go through ApiClient with this activity as handler, and deliverResult tells the
 * replies apart by connect code: 52 for the monthly totals, 53 for the number update and 54 for
 * the commission list. The month and code labels are kept in static fields, so the nested
 * date-picker fragment can write the chosen month and ask for new totals. onCreate wires the
 * toolbar, then the share actions, then the earnings views and first requests.
 */
package com.ixdetix.english.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.AffiliateCommissionAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.CouponResponse;
import com.ixdetix.english.model.PaymentSummary;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import com.google.gson.Gson;

public class AffiliateDetailActivity extends BaseActivity implements ApiResponseHandler {
     private Context context = AffiliateDetailActivity.this;
     private LinearLayout dataLayout;
     private EditText numberEdit;
     private TextView updateTextView, pendingTextView, paidTextView, failedTextView;
     /**
      * Filled from the code-54 reply. The info icon and the dialog read it, so it stays empty
      * until that reply arrives with status 1.
      */
     public List<CouponResponse.Coupon> affiliateList = new ArrayList<>();
     /**
      * Built once in setupShareActions from stored preferences; every share button sends this same
      * text.
      */
     private String shareText;
     /**
      * Keeps the number exactly as sent, so the code-53 handler saves what the server accepted
      * rather than whatever the field holds later.
      */
     private String sentNumber;
     /**
      * Static so DatePickerFragment, a static nested class with no link to the activity, can write
      * the chosen month here.
      */
     private static TextView monthTextView;
     private static TextView codeTextView;

     protected void setupToolbar() {
          Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
          toolbar.setTitle("Angel Affiliate");

          setSupportActionBar(toolbar);
          // Shows the up arrow, whose clicks arrive as android.R.id.home in onOptionsItemSelected.
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);

     }

     @Override
     public void onBackPressed() {
          super.onBackPressed();
     }

     @Override
     protected void onDestroy() {
          // Each static field is cleared only while it still points at this instance's view. A
          // newer instance that has already replaced it keeps its own view, and this destroyed
          // activity's view tree is no longer held by the class.
          if (monthTextView == findViewById(R.id.tvMonth)) {
               monthTextView = null;
          }
          if (codeTextView == findViewById(R.id.tvCode)) {
               codeTextView = null;
          }
          super.onDestroy();
     }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_affiliate_detail);
          setupToolbar();
          // Share actions must run first, because setupShareActions looks up monthTextView and
          // setupEarningsViews then writes the current month into it.
          setupShareActions();
          setupEarningsViews();
     }

     private void setupShareActions() {
          codeTextView = (TextView) findViewById(R.id.tvCode);
          TextView payRequestView = (TextView) findViewById(R.id.tvPayRequest);
          LinearLayout dataView = (LinearLayout) findViewById(R.id.lnrData);
          monthTextView = (TextView) findViewById(R.id.tvMonth);

          codeTextView.setText(SharedPrefs.getString2(AffiliateDetailActivity.this, AppConstants.affiliate_code));

          // When the stored mcq_message is non-empty, the text is the stored affiliate message
          // followed by the code. Otherwise it is the app's share string, the code and the store
          // link built from this package name.
          if (SharedPrefs.getString2(context, AppConstants.mcq_message) != null &&
                     !SharedPrefs.getString2(context, AppConstants.mcq_message).isEmpty()) {
               shareText = SharedPrefs.getString2(context, AppConstants.affiliate_message) + "\n\nMy Referral Code: " +
                          SharedPrefs.getString2(AffiliateDetailActivity.this, AppConstants.affiliate_code) + "\n\n";
          } else {
               shareText = getString(R.string.app_share) + "\n\nMy Referral Code: " +
                          SharedPrefs.getString2(AffiliateDetailActivity.this, AppConstants.affiliate_code)
                          + "\n\n"+"https://play.google.com/store/apps/details?id="+"com.ixdetix.english" + "\n\n";
          }

          findViewById(R.id.imageview_whatsapp).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The intent is limited to one package, so startActivity throws
                    // ActivityNotFoundException when that app is absent, and the catch turns this
                    // into a toast.
                    sharingIntent.setPackage("com.whatsapp");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Angel English");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                    try {
                         startActivity(sharingIntent);
                    } catch (android.content.ActivityNotFoundException e) {
                         Toast.makeText(AffiliateDetailActivity.this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                    }
               }
          });

          findViewById(R.id.imageview_facebook).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Angel English" + "\n" + shareText);
                    // Lists every activity that accepts a plain-text send and targets the first
                    // one whose package name contains the wanted package. If none matches, a toast
                    // is shown.
                    List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sharingIntent, 0);
                    boolean facebookAppFound = false;
                    for (ResolveInfo info : resInfo) {
                         if (info.activityInfo.packageName.contains("com.facebook.katana")) {
                              ComponentName componentName = new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                              sharingIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                              sharingIntent.setComponent(componentName);
                              facebookAppFound = true;
                              break;
                         }
                    }
                    if (!facebookAppFound) {
                         Toast.makeText(AffiliateDetailActivity.this, "Facebook have not been installed.", Toast.LENGTH_SHORT).show();
                    }
                    startActivity(sharingIntent);
               }
          });

          findViewById(R.id.imageview_instagram).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.setPackage("com.instagram.android");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "Angel English" + "\n" + shareText);
                    final PackageManager packageManager = getPackageManager();
                    // MATCH_DEFAULT_ONLY keeps only activities that accept the default category,
                    // as startActivity requires. The intent is started only when a matching
                    // package is found; otherwise a long toast is shown.
                    List<ResolveInfo> list = packageManager.queryIntentActivities
                               (sharingIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    boolean resHandleIntent = false;
                    for (final ResolveInfo app : list) {

                         if ((app.activityInfo.packageName).startsWith("com.instagram.android")) {
                              final ActivityInfo activity = app.activityInfo;
                              sharingIntent.setClassName(activity.packageName, activity.name);
                              resHandleIntent = true;

                              break;
                         }
                    }

                    if (resHandleIntent) {
                         startActivity(sharingIntent);
                    } else {
                         Toast.makeText(AffiliateDetailActivity.this, "Instagram App is not installed", Toast.LENGTH_LONG).show();
                    }
               }
          });

          findViewById(R.id.imageview_more).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Angel English");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                    // The chooser lets the user pick any app that accepts plain text.
                    startActivity(Intent.createChooser(sharingIntent, "Choose one"));
               }
          });

          findViewById(R.id.lnrCode).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    //copy it to clipboard
                    String popoChamp = codeTextView.getText().toString();

                    // Below API level 11 only the older text clipboard exists; newer levels store
                    // a plain-text clip as the primary clip. Either way the value copied is
                    // whatever the code label shows.
                    if (Build.VERSION.SDK_INT < 11) {
                         android.text.ClipboardManager clipboard =
                                    (android.text.ClipboardManager) AffiliateDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                         clipboard.setText(popoChamp);
                    } else
                         {   // Gets a handle to the clipboard service.
                              android.content.ClipboardManager clipboard = (android.content.ClipboardManager)AffiliateDetailActivity.this.getSystemService(Context.CLIPBOARD_SERVICE);
                              // Creates a new text clip to put on the clipboard
                              android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", popoChamp);

                              // Set the clipboard's primary clip.
                              clipboard.setPrimaryClip(clip);

                         }
                    Toast.makeText(AffiliateDetailActivity.this, "Copied Text", Toast.LENGTH_SHORT).show();
               }
          });

          findViewById(R.id.lnrMonth).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // The picker asks for month and year only, and DatePickerFragment.onDateSet
                    // handles the result.
                    androidx.fragment.app.DialogFragment newFragment = new DatePickerFragment();
                    newFragment.show(getSupportFragmentManager(), "Date Picker");
               }
          });

     }

     private void setupEarningsViews() {
          dataLayout = (LinearLayout) findViewById(R.id.lnr_data);
          numberEdit = (EditText) findViewById(R.id.etNumber);
          updateTextView = (TextView) findViewById(R.id.tvUpdate);
          pendingTextView = findViewById(R.id.tv_pending);
          paidTextView = findViewById(R.id.tv_paid);
          failedTextView = findViewById(R.id.tv_failed);

          findViewById(R.id.ivInfo).setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // The dialog opens only after the commission list has arrived and holds at
                    // least one entry.
                    if (affiliateList != null && affiliateList.size() > 0) {
                         showAffiliateDialog();
                    }
               }
          });

          // The stored payout number appears as a hint, so the field itself starts empty.
          numberEdit.setHint(SharedPrefs.getString2(context, AppConstants.paytm_mobile));
          updateTextView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    // An empty field gets an error and nothing is sent. Otherwise the number goes
                    // to the server under code 53.
                    if (!numberEdit.getText().toString().isEmpty()) {
                         HashMap<String, String> pararms = new HashMap<>();
                         sentNumber = numberEdit.getText().toString();
                         pararms.put("paytm_mobile_number", sentNumber);
                         ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "updatePaytmNumber", "POST", pararms, 53, AffiliateDetailActivity.this);
                    } else {
                         numberEdit.setError("Enter Number");
                    }

               }
          });

          // The label and the month_year parameter share one format, month number, a dash, then
          // the year. For example, MONTH 11 gives "12-" followed by the four-digit year, and this
          // string also asks the server for the code-52 totals.
          Calendar calendar = Calendar.getInstance();
          int year=calendar.get(Calendar.YEAR);
          int month=calendar.get(Calendar.MONTH); //zero-based month (0-11)
          HashMap<String, String> params = new HashMap<>();
          params.put("month_year", (month + 1) + "-" + year);
          monthTextView.setText((month + 1) + "-" + year);
          ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "AffiliateTotalCommission", "POST", params, 52, AffiliateDetailActivity.this);

          HashMap<String, String> params1 = new HashMap<>();
          // Uses a different ApiClient method from the other calls. On status 1 with entries, its
          // reply opens the commission dialog by itself.
          ApiClient.sendRequestAsync(ApiConfig.baseUrl + "getAffiliateCommission", "GET", params1, 54, AffiliateDetailActivity.this);
     }

     /**
      * Builds a dialog that cannot be cancelled, whose only exit is the close icon. Views are
      * looked up after show, because an AlertDialog inflates its custom view only then, and an
      * earlier findViewById would return null.
      */
     private void showAffiliateDialog() {
          androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
          builder.setView(R.layout.dialog_affiliate);
          androidx.appcompat.app.AlertDialog dialog = builder.create();
          dialog.setCancelable(false);
          dialog.show();

          ImageView ImageViewClose = (ImageView) dialog.findViewById(R.id.iv_close);
          RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rvData);
          recyclerView.setHasFixedSize(true);
          LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
          recyclerView.setLayoutManager(linearLayoutManager);

          // The adapter receives the list object current at this moment. A later code-54 reply
          // replaces the field with a new list, so a dialog already open keeps showing the old
          // one.
          AffiliateCommissionAdapter couponAdapter = new AffiliateCommissionAdapter(context, affiliateList);
          recyclerView.setAdapter(couponAdapter);

          ImageViewClose.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    dialog.cancel();
               }
          });
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {
          switch (item.getItemId()) {
               case android.R.id.home:
                    // The up arrow behaves like back and leaves this screen.
                    onBackPressed();
                    return true;

          }
          return super.onOptionsItemSelected(item);
     }

     @Override
     public void deliverResult(int connectCode, boolean isSuccess, String response) {
          // Code 52 carries the month totals. Status 1 fills the three amounts, each prefixed with
          // a rupee sign, and shows the data block; status 2 sends the user to login; any other
          // status hides the block and shows a toast.
          if (connectCode == 52) {
               if (isSuccess) {
                    Log.e("affiliate_detail", response.toString());
                    Gson gson = new Gson();
                    PaymentSummary summary = gson.fromJson(response, PaymentSummary.class);
                    if (summary.status == 1) {
                         pendingTextView.setText("₹" + summary.pendingAmount);
                         paidTextView.setText("₹" + summary.paidAmount);
                         failedTextView.setText("₹" + summary.failedAmount);
                         dataLayout.setVisibility(View.VISIBLE);
                    } else if (summary.status == 2) {
                         CommonUtils.redirectToLogin(this);
                    } else {
                         Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
                         dataLayout.setVisibility(View.GONE);
                    }
               } else if (AppConstants.defaultFlag) {
                    Log.e("UserPointDownError", response);
               }
          }

          // Code 53 confirms the number update. On status 1 the stored number, which is also the
          // hint source, is replaced and the field is cleared. Parse errors are logged only with
          // defaultFlag on.
          if (connectCode == 53) {
               if (isSuccess) {
                    try {
                         JSONObject jsonObject = new JSONObject(response);
                         if (jsonObject.getInt(AppConstants.status) == 1) {
                              Toast.makeText(this, "Request updated paytm number", Toast.LENGTH_SHORT).show();
                              // The number stored is the one sent with the request, not the
                              // field's text when the response arrives.
                              SharedPrefs.putString(this, AppConstants.paytm_mobile, sentNumber);
                              numberEdit.setText("");
                         } else if (jsonObject.getInt(AppConstants.status) == 2) {
                              CommonUtils.redirectToLogin(this);
                         } else {
                              Toast.makeText(this, "Something missing try one more time", Toast.LENGTH_SHORT).show();
                         }
                    } catch (Exception e) {
                         if (AppConstants.defaultFlag) {
                              Log.e("JsonException", e.toString());
                         }
                    }
               } else {
                    if (AppConstants.defaultFlag) {                         Log.e("UserPointDownError", response);
                    }
               }
          }

          // Code 54 carries the commission list. Status 1 replaces affiliateList and opens the
          // dialog when it has entries, so the dialog can appear on its own as the screen loads.
          if (connectCode == 54) {
               if (isSuccess) {
                    if (AppConstants.defaultFlag) {
                         Log.e("affiliate_detail", response.toString());
                    }
                    Gson gson = new Gson();
                    CouponResponse couponData = gson.fromJson(response, CouponResponse.class);
                    if (couponData.status == 1) {
                         affiliateList = couponData.data;
                         if (affiliateList.size() > 0) {
                              showAffiliateDialog();
                         }
                    } else if (couponData.status == 2) {
                         CommonUtils.redirectToLogin(this);
                    } else {
                         Toast.makeText(this, "Something missing try one more time", Toast.LENGTH_SHORT).show();
                    }
               } else if (AppConstants.defaultFlag) {
                    Log.e("CheckUpdateError", response);
               }
          }
     }

     /**
      * None of this class's requests use the tagged callback, so it does nothing.
      */
     @Override
     public void deliverResultWithTag(int connectCode, boolean isSuccess, String response, String tag) {

     }


     /**
      * Static nested dialog for picking a month. It reaches the activity only through the static
      * monthTextView, and because it is static the fragment manager can recreate it without an
      * outer instance.
      */
     public static class DatePickerFragment extends androidx.fragment.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

          @Override
          public Dialog onCreateDialog(Bundle savedInstanceState) {
               // Use the current date as the default date in the picker
               final Calendar c = Calendar.getInstance();
               int year = c.get(Calendar.YEAR);
               int month = c.get(Calendar.MONTH);
               int day = c.get(Calendar.DATE);

               // Create a new instance of DatePickerDialog and return it
               DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day) {
                    @Override
                    protected void onCreate(Bundle savedInstanceState) {
                         super.onCreate(savedInstanceState);
                         // Looks up the platform's internal day-spinner id by name. getIdentifier
                         // returns 0 when no such id exists, and the view can be null when the
                         // picker shows no spinners; in either case the full date picker stays.
                         int day_id = getContext().getResources().getIdentifier("android:id/day", null, null);
                         if (day_id != 0) {
                              View dayPicker = (View) this.findViewById(day_id);
                              if (dayPicker != null) {
                                   // only month and year are picked
                                   dayPicker.setVisibility(View.GONE);
                              }
                         }

                    }
               };
               return datePickerDialog;
          }


          @Override
          public void onDateSet(DatePicker view, int year, int month, int day) {
               // The picker's month is zero-based like Calendar's, so adding one gives the same
               // label format that setupEarningsViews sets.
               monthTextView.setText((month + 1) + "-" + year);

               HashMap<String, String> params = new HashMap<>();
               params.put("month_year", (month + 1) + "-" + year);
               // Sends the code-52 request with the hosting context, so the totals take the same
               // path as the first load.
               ApiClient.sendAuthorizedRequest(ApiConfig.baseUrl + "AffiliateTotalCommission", "POST", params, 52, getContext());

          }
     }
}

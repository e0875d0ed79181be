/*
 * Lists course packages with their price, discount, validity and expiry state, and opens a
 * package's details after fetching them from the server. onBindViewHolder works out each row's
 * prices and which views are visible from the CourseDetail at that position. A card tap stores
 * that item in AppController2 as selectedCourse and calls fetchCourseDetail, whose reply arrives
 * in deliverResult under request id 103. On success, deliverResult replaces selectedCourse with
 * the server's copy and starts PackageDetailsActivity, so the details screen reads shared state
 * rather than intent extras.
 */
package com.ixdetix.english.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.BuyPackageActivity;
import com.ixdetix.english.activity.PackageDetailsActivity;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.utils.CommonUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PackageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {
    private Context context;
    private List<CourseResponse.CourseDetail> packages;
    /**
     * Created once in the constructor and not cancelable, so it blocks the screen from the card
     * tap until deliverResult dismisses it.
     */
    private ProgressDialog progressDialog;

    public PackageListAdapter(Context context, List<CourseResponse.CourseDetail> packages) {
        this.context = context;
        this.packages = packages;
        this.progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

    }

    /**
     * Parses validDate with the "yyyy-MM-dd hh:mm:ss" pattern and writes it back as day, short
     * month name and four-digit year, joined by spaces and prefixed with the title, giving
     * "<title> Valid Till : dd MMM yyyy".
     */
    private void showValidTill(TextView tvValid, String validDate, String title) {

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        Date date2 = null;
        try {
            date2 = sdf2.parse(validDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Three separate formatters produce the day, month and year so they can be joined with
        // single spaces.
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        SimpleDateFormat sdm = new SimpleDateFormat("MMM");
        SimpleDateFormat sdy = new SimpleDateFormat("yyyy");
        String day = sdf.format(date2);
        String month = sdm.format(date2);
        String year = sdy.format(date2);

        tvValid.setText(title + " Valid Till : " + day + " " + month + " " + year);
    }

    @Override
    public int getItemCount() {
        return packages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        PackageViewHolder packageHolder = (PackageViewHolder) holder;
        // The emptiness check runs on the string form of getPrice(); a price that prints as an
        // empty string counts as 0.
        int purchase = !packages.get(position).getPrice().toString().isEmpty() ? packages.get(position).getPrice() : 0;
        int sell = !packages.get(position).getPrice().toString().isEmpty() ? packages.get(position).getSalePrice() : 0;

        // The price passed to checkout is the sale price only when it is nonzero and below the
        // list price. For example, a list price of 500 with a sale price of 400 gives 400, while a
        // sale price of 0 or 600 gives 500.
        int finalPrice;
        if (sell == 0 || sell >= purchase) {
            finalPrice = purchase;
        }else{
            finalPrice = sell;
        }

        // CommonUtils computes the percentage from the list and sale prices; it is shown even when
        // finalPrice falls back to the list price.
        int discount = CommonUtils.calculateDiscountPercent(purchase, sell);
        packageHolder.name.setText(packages.get(position).getName());
        packageHolder.description.setText(CommonUtils.toSpannedHtml(packages.get(position).getDescription()));
        packageHolder.price.setText("\u20b9 " + packages.get(position).getPrice());
        packageHolder.sellPrice.setText("\u20b9 " + packages.get(position).getSalePrice());
        packageHolder.discount.setText(discount + "% Off");
        // The list price is struck through so it reads as the original price next to the sale
        // price. The flag is OR-ed in, so the recycled view keeps any other paint flags it already
        // has.
        packageHolder.price.setPaintFlags(packageHolder.price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        packageHolder.availabilityDays.setText(packages.get(position).getCourseType() + " Days: " + packages.get(position).getExpiryDay() + " Days");
        // Runs for every row before the visibility choice below, so the date text is set even when
        // that line ends up hidden.
        showValidTill(packageHolder.availability, packages.get(position).getExpiryDate(), packages.get(position).getCourseType());

        packageHolder.courseType.setText(packages.get(position).getCourseType());

        // Only packages that are not expired can show validity and price lines; expired ones take
        // the else branch, which hides both.
        if (packages.get(position).getIsExpired() == 0) {
            packageHolder.expiredLabel.setVisibility(View.GONE);
            // A real expiry date wins. The days line is used only when the date is null or equals
            // AppConstants.defaultDateTime and expiryDay is nonzero. When neither holds, no
            // validity line is shown.
            if (packages.get(position).getExpiryDate() != null && !packages.get(position).getExpiryDate().equals(AppConstants.defaultDateTime)) {
                packageHolder.availability.setVisibility(View.VISIBLE);
                packageHolder.availabilityDays.setVisibility(View.GONE);
            } else {
                if (packages.get(position).getExpiryDay() != 0) {
                    packageHolder.availability.setVisibility(View.GONE);
                    packageHolder.availabilityDays.setVisibility(View.VISIBLE);
                } else {
                    packageHolder.availability.setVisibility(View.GONE);
                    packageHolder.availabilityDays.setVisibility(View.GONE);
                }
            }

            // Pricing and the add-to-cart button are hidden when this package is already bought,
            // or when the stored userPremium flag is 1, which hides them on every row.
            if (packages.get(position).getIsPurchased() == 1 || SharedPrefs.getInt2(context, AppConstants.userPremium) == 1) {
                packageHolder.sellPrice.setVisibility(View.GONE);
                packageHolder.addToCart.setVisibility(View.GONE);
                packageHolder.price.setVisibility(View.GONE);
                packageHolder.discount.setVisibility(View.GONE);
            } else {
                packageHolder.sellPrice.setVisibility(View.VISIBLE);
                packageHolder.addToCart.setVisibility(View.VISIBLE);
                packageHolder.price.setVisibility(View.VISIBLE);
                packageHolder.discount.setVisibility(View.VISIBLE);
            }


        } else {
            packageHolder.sellPrice.setVisibility(View.GONE);
            packageHolder.addToCart.setVisibility(View.GONE);
            packageHolder.price.setVisibility(View.GONE);
            packageHolder.discount.setVisibility(View.GONE);
            packageHolder.availability.setVisibility(View.GONE);
            packageHolder.availabilityDays.setVisibility(View.GONE);
        }

        // The listeners are replaced on each bind and read packages at the bound position when
        // tapped.
        packageHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (packages.get(position).getIsExpired() == 0) {
                    Intent intent = new Intent(context, PackageDetailsActivity.class);
                    // selectedCourse is first set to the list item, then overwritten by
                    // deliverResult when the server's detail arrives.
                    AppController2.getInstance().selectedCourse = packages.get(position);
                    fetchCourseDetail(AppController2.getInstance().selectedCourse.getId());
                } else {
                    Toast.makeText(context, "This Package is Expired", Toast.LENGTH_LONG).show();
                }


            }
        });

        // Starts checkout with the course id and the finalPrice chosen at bind time, so
        // BuyPackageActivity receives either the sale price or the list price as worked out above.
        packageHolder.addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BuyPackageActivity.class);
                intent.putExtra("CourseId", packages.get(position).getId());
                intent.putExtra("price", finalPrice);
                context.startActivity(intent);
            }
        });
    }

    /**
     * Shows the dialog and posts course_id to the course_detail endpoint; deliverResult recognises
     * the reply by request id 103.
     */
    private void fetchCourseDetail(int courseId) {
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("course_id", "" + courseId);
        ApiClient.sendRequestWithCallbackAsync(ApiConfig.baseUrl + "course_detail", "POST", params, 103, context, this);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_package_list,
                        parent, false);
        return new PackageViewHolder(view);
    }

    @Override
    public void deliverResult(int requestId, boolean responseAvailable, String rawResponse) {
        // Only replies to request 103 are handled; any other id is ignored and leaves the dialog
        // as it is.
        if (requestId == 103) {
            Log.e("TAG", "details result: " + rawResponse);
            boolean isDebug = AppConstants.defaultFlag;
            if (responseAvailable) {
                if (isDebug)
                    Log.e("affiliate_detail", rawResponse.toString());
                try {
                    final JSONObject json = new JSONObject(rawResponse);
                    // Status 1 carries a course_detail object, which Gson maps onto CourseDetail.
                    // Status 0 and any other value leave selectedCourse as the list item and open
                    // nothing.
                    if (json.getInt(AppConstants.status) == 1) {

                        String result = json.get("course_detail").toString();
                        Gson gson = new Gson();

                        AppController2.getInstance().selectedCourse = gson.fromJson(result, CourseResponse.CourseDetail.class);
                        // selectedItem is reset to null each time a course is opened from this
                        // list.
                        AppController2.getInstance().selectedItem = null;
                        Intent intent = new Intent(context, PackageDetailsActivity.class);
                        context.startActivity(intent);
                    } else if (json.getInt(AppConstants.status) == 0) {

                    }

                } catch (Exception e) {

                    // Parse failures, including a missing status or course_detail key, are logged
                    // only when AppConstants.defaultFlag is set.
                    if (AppConstants.defaultFlag) {
                        Log.e("JsonException", e.toString());
                    }
                }
            } else {
                if (isDebug)
                    Log.e("UserPointDownError", rawResponse);

            }
            // The dismissal sits after the success, failure and exception paths, so the dialog
            // closes whichever path ran.
            progressDialog.dismiss();
        }
    }

    /**
     * Left empty because fetchCourseDetail uses the untagged request call, which reports through
     * deliverResult.
     */
    @Override
    public void deliverResultWithTag(int requestId, boolean responseAvailable, String rawResponse, String extraData) {

    }

    public class PackageViewHolder extends RecyclerView.ViewHolder {
        /**
         * availability shows the formatted expiry date and availabilityDays shows the day count;
         * onBindViewHolder shows at most one of them.
         */
        public TextView name, discount, description, price, sellPrice, addToCart, availability, availabilityDays, expiredLabel, courseType;
        public CardView cardView;

        public PackageViewHolder(View paket_row) {
            super(paket_row);
            cardView = paket_row.findViewById(R.id.cardView_FreeVideoSubCat);
            name = paket_row.findViewById(R.id.tvName);
            description = paket_row.findViewById(R.id.tvDesc);
            courseType = paket_row.findViewById(R.id.course_type);
            addToCart = paket_row.findViewById(R.id.tvAddcart);
            price = paket_row.findViewById(R.id.tvPrice);
            sellPrice = paket_row.findViewById(R.id.tvSell);
            discount = paket_row.findViewById(R.id.tvDiscountl);
            availability = paket_row.findViewById(R.id.tvAvailablity);
            expiredLabel = paket_row.findViewById(R.id.tvExprire);
            availabilityDays = paket_row.findViewById(R.id.tvAvailablityDay);
        }
    }
}

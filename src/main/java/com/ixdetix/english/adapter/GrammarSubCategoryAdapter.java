/*
 * Lists the grammar subcategories of the course held in AppController2's selectedCourse. Rows
 * whose progress status is 1 get a gray card, and each row's image loads through Glide. When the
 * device is online and the user or the course is premium, a tap posts progress to the server and
 * opens PackageExamFullActivity. Other users get a dialog that leads to BuyPackageActivity with
 * the price worked out in the constructor. The adapter is its own API callback for the progress
 * post, and both result handlers are empty.
 */
package com.ixdetix.english.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.BuyPackageActivity;
import com.ixdetix.english.activity.PackageExamFullActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The adapter has one row type, so onCreateViewHolder ignores viewType and onBindViewHolder can
 * cast every holder to GrammarSubCategoryViewHolder.
 */
public class GrammarSubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ApiResponseHandler {
    /**
     * The constructor replaces this default with the caller's list, kept by reference, so
     * getItemCount and every bind read the caller's current contents.
     */
    private List<CourseResponse.GrammarInfo> subCategories = new ArrayList<>();
    /**
     * Set once in the constructor and later sent as the "price" extra to BuyPackageActivity from
     * the buy dialog.
     */
    int price = 0;

    private Context context;

    public GrammarSubCategoryAdapter(Context context, List<CourseResponse.GrammarInfo> subCategories) {
        this.context = context;
        this.subCategories = subCategories;

        // Example: 10 papers with 4 pending gives a price of 4. With 0 pending, or 12 pending, the
        // price is 10. The value is fixed when the adapter is created and does not follow later
        // selectedCourse changes.
        int coursePackagePaperCount = 0;
        // Both counts come from the course selected in AppController2, so a course must be
        // selected before this adapter is built.
        if (!AppController2.getInstance().selectedCourse.getPaperCount().toString().isEmpty()) {
            coursePackagePaperCount = AppController2.getInstance().selectedCourse.getPaperCount();
        }

        int coursePackageRemainingcount = 0;
        if (!AppController2.getInstance().selectedCourse.getPaperCount().toString().isEmpty()) {
            coursePackageRemainingcount = AppController2.getInstance().selectedCourse.getPendingCount();
        }

        // the lower non-zero count is used as the package price
        if (coursePackageRemainingcount != 0 && coursePackageRemainingcount < coursePackagePaperCount) {
            price = coursePackageRemainingcount;
        } else {
            price = coursePackagePaperCount;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View row = LayoutInflater.from(group.getContext()).inflate(R.layout.row_grammar_subcategory, group, false);
        GrammarSubCategoryViewHolder holder = new GrammarSubCategoryViewHolder(row);
        return holder;
    }

    /**
     * Looks up the title, card and image once per inflated row, so binds that reuse the row skip
     * the findViewById calls.
     */
    public static class GrammarSubCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public CardView cardView;

        public CircularImageView circularImage;

        public GrammarSubCategoryViewHolder(View itemView) {
            super(itemView);
            circularImage = (CircularImageView) itemView.findViewById(R.id.GrammarSubCat_image);
            titleView = (TextView) itemView.findViewById(R.id.GrammarSubCat_title);

            TextView counterView = (TextView) itemView.findViewById(R.id.counter_GrammarSubCat);
            LinearLayout examRow = (LinearLayout) itemView.findViewById(R.id.GrammarSubCat_row);
            cardView = (CardView) itemView.findViewById(R.id.cardView_GrammarSubCat);
        }
    }

    @Override
    public int getItemCount() {
        return subCategories.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder view, final int position) {
        final GrammarSubCategoryViewHolder gramSubCatView = (GrammarSubCategoryViewHolder) view;
        gramSubCatView.titleView.setText(CommonUtils.toSpannedHtml(subCategories.get(position).getTitle()));

        // Both branches set a colour because holders are recycled. Without the white branch, a
        // reused row could keep the gray of a completed item.
        if (subCategories.get(position).getProgressStatus() == 1) {
            gramSubCatView.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray));
        } else {
            gramSubCatView.cardView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

        }

        RequestBuilder<Drawable> glideRequest = Glide.with(context).asDrawable();


        glideRequest.load(subCategories.get(position).getImageUrl());

        // The launcher icon shows while the image loads and again if loading fails.
        // DiskCacheStrategy.ALL lets Glide cache both the source data and the resized result.
        glideRequest.apply(new RequestOptions().placeholder(R.mipmap.ic_launcher).
                error(R.mipmap.ic_launcher).
                diskCacheStrategy(DiskCacheStrategy.ALL)).into(gramSubCatView.circularImage);

        // The listener captures the position from this bind, and every lookup in the click reads
        // the list at that index.
        gramSubCatView.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.isNetworkConnected(context)) {
                    // Access is granted if either the premium flag stored in shared preferences or
                    // the selected course's premium flag equals 1.
                    if (SharedPrefs.getInt2(context, AppConstants.userPremium) == 1 || AppController2.getInstance().selectedCourse.getPremiumFlag() == 1) {

                        Log.e("TAG", "idsforapi" + subCategories.get(position).getIdsForApi());
                        // The progress post is asynchronous, so the exam screen opens without
                        // waiting for it and whether or not the post succeeds.
                        postCourseProgress(subCategories.get(position).getCategoryId());

                        Intent intent = new Intent(context, PackageExamFullActivity.class);
                        intent.putExtra("details", subCategories.get(position).getDetails());
                        intent.putExtra("title", subCategories.get(position).getTitle());
                        intent.putExtra("id", subCategories.get(position).getCategoryId());
                        context.startActivity(intent);
                    } else {
                        showBuyPremiumDialog(context, "This is Only For Premium Users");
                    }
                } else {
                    CommonUtils.showNoInternetDialog(context);
                }
            }
        });
    }

    /**
     * Sets AppController2's pendingRefresh to "GRAMMAR", then posts course_id and comp_grammer to
     * user_course_progress with service code 104. The reply goes to the empty deliverResult.
     */
    private void postCourseProgress(int categoryId) {

        AppController2.getInstance().pendingRefresh = "GRAMMAR";

        HashMap<String, String> requestParams = new HashMap<>();
        Log.e("TAG", "idsforapi " + AppController2.getInstance().selectedCourse.getCourseId() + " " + categoryId);
        requestParams.put("course_id", "" + AppController2.getInstance().selectedCourse.getCourseId());
        requestParams.put("comp_grammer", "" + categoryId);

        String serviceName = ApiConfig.baseUrl + "user_course_progress";

        ApiClient.sendRequestWithCallbackAsync(serviceName, "POST", requestParams, 104, context, GrammarSubCategoryAdapter.this);
    }

    @Override
    public void deliverResult(int serviceCode, boolean isSuccess, String response) {

    }

    @Override
    public void deliverResultWithTag(int serviceCode, boolean isSuccess, String response, String tag) {

    }

    /**
     * Reuses dialog_common with the premium button hidden and the OK button relabelled "Buy Now".
     * The dialog opens purchase with the selected course id and this adapter's price.
     */
    public void showBuyPremiumDialog(Context context, String msg) {
        Log.e("TAG", "showBuyPremiumAlert: " + price);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);

        TextView message = (TextView) dialog.findViewById(R.id.message);

        message.setText(msg);

        Button btnPremium = (Button) dialog.findViewById(R.id.btn_Premium);
        btnPremium.setVisibility(View.GONE);


        Button btnDone = (Button) dialog.findViewById(R.id.btn_ok);
        btnDone.setText("Buy Now");
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the activity starts, so it is not left on screen
                // behind the purchase screen.
                dialog.dismiss();
                Intent intent = new Intent(context, BuyPackageActivity.class);
                intent.putExtra("CourseId", AppController2.getInstance().selectedCourse.getCourseId());
                intent.putExtra("price", price);
                context.startActivity(intent);
            }
        });


        // Making the window background transparent lets the layout's own background show. Both
        // window settings are made before show().
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
        dialog.show();
    }
}

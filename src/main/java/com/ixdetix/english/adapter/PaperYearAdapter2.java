/*
 * Lists the exam papers of the course held in AppController2's selectedCourse, shading rows whose
 * progress is 1. Tapping a row opens PaperSolutionViewActivity with the paper's year, exam id,
 * title and course id. A premium paper opens only when the user's stored premium flag or the
 * course's premium status is 1. Otherwise a dialog offers to buy the course, opening
 * BuyPackageActivity with the course id and a price worked out once in the constructor. The year
 * for each row is read from the course's paper year list at the same position, so that list must
 * have at least as many entries as items.
 */
package com.ixdetix.english.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.activity.BuyPackageActivity;
import com.ixdetix.english.activity.PaperSolutionViewActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.model.ExamResponse;

import java.util.List;

public class PaperYearAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ExamResponse.ExamEntry> items;
    private Context context;
    /**
     * Price passed to the purchase screen. It is set once in the constructor and not updated if
     * the course changes later.
     */
    int price=0;
    private ProgressDialog progressDialog;

    public PaperYearAdapter2(Context context, List<ExamResponse.ExamEntry> items, String year) {
        this.context = context;
        this.items = items;
        progressDialog=new ProgressDialog(context);
        progressDialog.setMessage("Please Wait....");
        // For example, with a price of 500 and an offer price of 399, price becomes 399. An offer
        // price of 0 or 600 leaves price at 500.
        int oldPrice=AppController2.getInstance().selectedCourse.getPrice().toString().isEmpty()?0:AppController2.getInstance().selectedCourse.getPrice();
        int newPrice=AppController2.getInstance().selectedCourse.getPrice().toString().isEmpty()?0:AppController2.getInstance().selectedCourse.getOfferPrice();
        // The offer price applies only when it is set and lower than the regular price
        if(newPrice==0 || newPrice>=oldPrice){
            price=oldPrice;
        }else{
            price=newPrice;
        }
    }

    /**
     * Reuses the dialog_common layout: the premium button is hidden and the OK button becomes "Buy
     * Now", which closes the dialog and opens BuyPackageActivity.
     */
    public void showBuyPremiumAlert(final Context context, String message) {
        Log.e("TAG", "showBuyPremiumAlert: "+price );
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_common);
        TextView dialog_message = (TextView) dialog.findViewById(R.id.message);
        dialog_message.setText(message);
        Button btn_Premium = (Button) dialog.findViewById(R.id.btn_Premium);
        btn_Premium.setVisibility(View.GONE);
        Button btn_Rate = (Button) dialog.findViewById(R.id.btn_ok);
        btn_Rate.setText("Buy Now");
        btn_Rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity starts so it is not left open behind
                // the new screen.
                dialog.dismiss();
                Intent intent = new Intent(context, BuyPackageActivity.class);
                intent.putExtra("CourseId", AppController2.getInstance().selectedCourse.getCourseId());
                intent.putExtra("price",price);
                context.startActivity(intent);
            }
        });
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.windowAnimations = R.style.DialogTheme;
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PaperViewHolder paperViewHolder = (PaperViewHolder) holder;
        // Both branches set a colour because recycled rows would otherwise keep the shading of a
        // row bound earlier.
        if (items.get(position).progress == 1) {
            paperViewHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.lightgray));
        } else {
            paperViewHolder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        paperViewHolder.titleText.setText(items.get(position).examTitle);
        paperViewHolder.descText.setVisibility(View.GONE);
        // The counter is 1-based, so position 0 shows "1".
        paperViewHolder.counterText.setText(position + 1 + "");
        paperViewHolder.arrowIcon.setVisibility(View.VISIBLE);
        // Indexes the course's paper year list by the adapter position, like the click handler
        // below.
        Log.e("TAG", "onBindViewHolder: "+new com.google.gson.Gson().toJson(AppController2.getInstance().selectedCourse.getPaperYears().get(position)));
        paperViewHolder.arrowIcon.setVisibility(View.GONE);
        paperViewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("TAG", "onClick: 1"+ AppController2.getInstance().selectedCourse.getPaperYears().get(position).getYear());
                // The premium flag is read at tap time, so a change in stored preferences takes
                // effect without rebinding.
                int isActive = SharedPrefs.getInt2(context, AppConstants.userPremium);
                // For example, a paper with premium 1 and a user flag of 0 still opens if the
                // course's premium status is 1. Papers whose premium value is not 1 always open.
                if (items.get(position).premium == 1) {
                    if (isActive != 1 && AppController2.getInstance().selectedCourse.getPremiumStatus() != 1) {
                        showBuyPremiumAlert(context, "This Paper Solution is Only For Premium Users");
                        return;
                    } else {
                        Log.e("TAG", "onClick: 2"+ AppController2.getInstance().selectedCourse.getPaperYears().get(position).getYear());
                        Intent intent = new Intent(context, PaperSolutionViewActivity.class);
                        intent.putExtra("year",  AppController2.getInstance().selectedCourse.getPaperYears().get(position).getYear());
                        // The exam id and title are sent as strings; the course id is sent as
                        // "package_id".
                        intent.putExtra("exam_id", items.get(position).examId + "");
                        intent.putExtra("title", items.get(position).examTitle + "");
                        intent.putExtra("package_id", AppController2.getInstance().selectedCourse.getCourseId());

                        context.startActivity(intent);
                    }

                } else {
                    Intent intent = new Intent(context, PaperSolutionViewActivity.class);
                    intent.putExtra("year",  AppController2.getInstance().selectedCourse.getPaperYears().get(position).getYear());
                    intent.putExtra("exam_id", items.get(position).examId + "");
                    intent.putExtra("title", items.get(position).examTitle + "");
                    intent.putExtra("package_id", AppController2.getInstance().selectedCourse.getCourseId());
                    context.startActivity(intent);
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.row_paper_exam_year, parent, false);
        return new PaperYearAdapter2.PaperViewHolder(v);
    }

    /**
     * Holds the row's views, looked up once when the holder is created.
     */
    public class PaperViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowLayout;
        public TextView titleText, descText, counterText;
        public ImageView arrowIcon;

        public PaperViewHolder(View view) {
            super(view);
            rowLayout = (LinearLayout) view.findViewById(R.id.paper_row);
            titleText = (TextView) view.findViewById(R.id.paper_title);
            descText = (TextView) view.findViewById(R.id.paper_title_desc);
            counterText = (TextView) view.findViewById(R.id.counter);
            arrowIcon = (ImageView) view.findViewById(R.id.arrow_grammar);

        }
    }

}

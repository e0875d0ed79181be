/*
 * Shows one row per coupon in a CouponResponse list, giving its commission type and its affiliate
 * and customer percentages. onCreateViewHolder inflates row_affilite_commi, and
 * CommissionViewHolder looks up the three text views once. onBindViewHolder then fills those views
 * from the coupon at that position, and the adapter only ever reads the list it is handed.
 */
package com.ixdetix.english.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.model.CouponResponse;

import java.util.List;

public class AffiliateCommissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CouponResponse.Coupon> items;

    public AffiliateCommissionAdapter(Context context, List<CouponResponse.Coupon> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommissionViewHolder commissionViewHolder = (CommissionViewHolder) holder;
        CouponResponse.Coupon item = items.get(position);
        commissionViewHolder.commission_title.setText(item.commissionType);
        // The percent values are joined in as they are, so an affiliateCommission of 10 displays
        // as "Affiliate 10%".
        commissionViewHolder.affiliate_percent.setText("Affiliate " +item.affiliateCommission+"%");
        commissionViewHolder.customer_percent.setText("Customer " +item.customerDiscount+"%");
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_affilite_commi,
                        parent, false);
        return new CommissionViewHolder(view);

    }


    public static class CommissionViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are found once per inflated row, so binding does not search the layout
         * again.
         */
        public TextView customer_percent, affiliate_percent, commission_title;

        public CommissionViewHolder(@NonNull View itemView) {
            super(itemView);
            // The customer percentage goes into the tvPrice view and the affiliate percentage into
            // tvName, so the layout ids do not match these field names.
            this.customer_percent = itemView.findViewById(R.id.tvPrice);

            this.affiliate_percent = itemView.findViewById(R.id.tvName);

            this.commission_title = itemView.findViewById(R.id.tvTitle);
        }
    }

}

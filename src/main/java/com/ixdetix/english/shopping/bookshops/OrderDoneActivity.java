/*
 * Shows the result of placing an order, using extras from the launching Intent. A "status" of "1"
 * gives a check icon on one accent colour; any other value gives a cancel icon on the other accent
 * colour. The "msg" and "pid" extras are shown as text. The order-list button opens the order list
 * and closes this screen, while the back arrow acts like the system Back key.
 */
package com.ixdetix.english.shopping.bookshops;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.english.R;

public class OrderDoneActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //block screenshots and screen recording
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.shopping_activity_order_done);
        //initViewDeclaration
        LinearLayout lnInvisible = findViewById(R.id.lnrMain);
        ImageView ivCheck = findViewById(R.id.ivImage);
        ImageView backBtn = findViewById(R.id.ic_back);
        ImageView imgCart = findViewById(R.id.ivCart);
        imgCart.setVisibility(View.GONE);
        TextView tvOrder = findViewById(R.id.tvOrder);
        TextView tvPid = findViewById(R.id.tvPid);
        Button btnOrderList = findViewById(R.id.tvOrderList);
        TextView tvTitle = findViewById(R.id.tvToolbarTitle);

        // The "status" extra must be present, because calling equals on a null extra throws
        // NullPointerException. Any value other than "1", for example "0", takes the failure
        // branch.
        if (getIntent().getStringExtra("status").equals("1")) {
            ivCheck.setBackgroundResource(R.drawable.shopping_ic_checked);
            // getColor(int) on Resources takes no theme, so the colour is read straight from the
            // resource.
            lnInvisible.setBackgroundColor(getResources().getColor(R.color.colorAccent2));
        } else {
            ivCheck.setBackgroundResource(R.drawable.shopping_ic_cancel);
            lnInvisible.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        }

        // If "msg" or "pid" is missing, getStringExtra returns null and the view shows empty text.
        tvOrder.setText(getIntent().getStringExtra("msg"));
        tvPid.setText(getIntent().getStringExtra("pid"));
        tvTitle.setText("Order Status");

        //set onclick listener
        btnOrderList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openOrderList = new Intent(OrderDoneActivity.this, OrderListActivity.class);
                startActivity(openOrderList);
                // Finishing here removes the status screen from the back stack, so pressing Back
                // in the order list does not return to it.
                finish();
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}

/*
 * Shows a swipeable pager of images built from a list of strings passed in the launching Intent,
 * opening at a given index. onCreate must call getData before initViews, because the adapter is
 * built from dataList and the starting page comes from position. As the user swipes, the page
 * listener keeps position equal to the visible page. The toolbar title comes from the optional
 * "myprofile" extra, and the cart icon is hidden.
 */
package com.ixdetix.english.shopping.bookshops;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.R;
import com.ixdetix.english.shopping.adapter.TouchImageAdapter;

import java.util.ArrayList;

public class GalleryViewActivity extends AppCompatActivity {

    //variable declaration
    private AppCompatActivity activity = GalleryViewActivity.this;
    private int position = 0;

    //view declaration
    private ViewPager pager;
    private TouchImageAdapter adapter;
    private ArrayList<String> dataList;
    private ImageView backBtn;
    private TextView tvTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //block screenshots and screen recording
        if (Build.VERSION.SDK_INT >= 11) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.shopping_activity_gallery_view);
        getData();
        initViews();
        initListener();
    }

    private void getData() {
        dataList = new ArrayList<>();
        dataList = getIntent().getStringArrayListExtra("list");
        // The "pos" extra is read as a String and parsed, so it must be present and hold a decimal
        // integer; a null or non-numeric value throws NumberFormatException. For example, "2"
        // opens the third image.
        position = Integer.parseInt(getIntent().getStringExtra("pos"));
        // The title view is looked up here rather than in initViews, so this only works because
        // setContentView has already run.
        tvTitle = findViewById(R.id.tvToolbarTitle);
        if (getIntent().hasExtra("myprofile")) {
            // Without the "myprofile" extra, the title keeps whatever text the layout gives it.
            tvTitle.setText(getIntent().getStringExtra("myprofile"));
        }

    }

    private void initViews() {
        backBtn = findViewById(R.id.ic_back);
        ImageView imgCart = findViewById(R.id.ivCart);
        imgCart.setVisibility(View.GONE);
        pager = findViewById(R.id.pager);
        adapter = new TouchImageAdapter(activity, dataList);
        pager.setAdapter(adapter);
        // The starting page can only be set after the adapter is attached, because the pager needs
        // to know how many items it has.
        pager.setCurrentItem(position);
    }

    private void initListener() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pos) {
                // This keeps position in step with the page the user has swiped to.
                position = pos;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int pos) {
            }
        });
    }

}

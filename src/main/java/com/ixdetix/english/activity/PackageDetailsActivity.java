/*
 * Shows one course package taken from the selected course stored in AppController2. onCreate reads
 * that course, works out the price to charge, looks up the views and builds the tabs, then fills
 * in price, discount, validity and purchase state. setupViewPager adds one fragment to the inner
 * pager adapter for each non-empty content list, so the tab count and order follow the package
 * data. The buy button starts BuyPackageActivity with the course id and the computed charge price.
 * packageInfo must be assigned before initViews and setupTabs run, because both read it.
 */
package com.ixdetix.english.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.fragment.CourseDetailFragment;
import com.ixdetix.english.fragment.GrammarFragment2;
import com.ixdetix.english.fragment.PapersFragment;
import com.ixdetix.english.fragment.TopicwiseFragment;
import com.ixdetix.english.fragment.VideoCategoryFragment;
import com.ixdetix.english.model.CourseResponse;
import com.ixdetix.english.utils.CommonUtils;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import com.google.gson.Gson;

public class PackageDetailsActivity extends AppCompatActivity {

    /**
     * Replaced in onCreate by the selected course, so this empty instance is only seen before that
     * assignment.
     */
    private CourseResponse.CourseDetail packageInfo = new CourseResponse.CourseDetail();
    private TextView packageName , description, price,sellPrice,  addToCart,
            discount , Validity_date,Validity_day;
    private List<CourseResponse.CourseDetail.UserTest> tests = new ArrayList<>();
    private ImageView back;
    /**
     * Amount charged at checkout. onCreate sets it to the sale price when that is a real discount,
     * otherwise to the list price.
     */
    private int p = 0;

    /**
     * Writes the expiry as day, short month name and four-digit year, separated by spaces. A null
     * string, or one that does not parse with the "yyyy-MM-dd hh:mm:ss" pattern, leaves the view's
     * text untouched. The month name follows the default locale because no Locale is given to the
     * formatters.
     */
    private void showValidTill(TextView textView, String pTillDate){
        if (pTillDate == null) {
            return;
        }

        SimpleDateFormat su = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        Date date = null;
        try {
            date = su.parse(pTillDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A parse failure only prints the stack trace, so date is still null here and the method
        // returns without touching the view.
        if (date == null) {
            return;
        }

        SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM");
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");

        String day = dayFormat.format(date);
        String month = monthFormat.format(date);
        String year = yearFormat.format(date);
        textView.setText("Package Valid Till : " +day +" "+month +" "+year);
    }
    private ViewPager vpTab;
    private TabLayout tabLayout;

    /**
     * Looks up every view that onCreate later fills, so it must run before any setText call there.
     * The toolbar title comes from packageInfo, which is why onCreate assigns packageInfo first.
     */
    private void initViews() {

        Log.e("TAG", "initView: " +  new Gson().toJson(packageInfo));

        price =  (TextView)findViewById(R.id.tvPrice);
        sellPrice = (TextView)findViewById(R.id.tvSell);
        // Hidden here even though onCreate still sets the package name into it later.
        packageName = (TextView)findViewById(R.id.tvPackageName); packageName.setVisibility(View.GONE);
        description =  (TextView)findViewById(R.id.tvDesc);
        back = (ImageView) findViewById(R.id.ivback);
        vpTab = (ViewPager) findViewById(R.id.viewpager);
        addToCart = (TextView)findViewById(R.id.tvAddcart);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        discount =  (TextView)findViewById(R.id.tvDiscountl);
        Validity_day = (TextView)findViewById(R.id.tvValidity);
        Validity_date = (TextView)findViewById(R.id.tvValidityDate);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setTitle(packageInfo.getName());
        // The toolbar's up arrow closes the activity directly instead of going through
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
    }

    /**
     * The adapter has to be on the pager before setupWithViewPager, so the tab strip is built from
     * the adapter's page titles.
     */
    private void setupTabs() {
        setupViewPager(vpTab);
        tabLayout.setupWithViewPager(vpTab);

    }

    /**
     * Adds tabs in a fixed order (Test, Videos, Papers, Grammar, MCQs-TopicWise), each only when
     * its list is non-empty, with the list size in the title. For example, 3 tests, no videos and
     * 2 papers give only "Test (3)" and "Papers (2)". If a getter throws, for example on a null
     * list, the catch stops further additions, but tabs already added stay and the adapter is
     * still attached.
     */
    private void setupViewPager(ViewPager viewPager) {
        // ViewPager raises any limit below 1 to its default of 1, so the neighbouring pages are
        // still kept alive.
        viewPager.setOffscreenPageLimit(0);
        PackageDetailsPagerAdapter adapter = new PackageDetailsPagerAdapter(getSupportFragmentManager());

        try {
            if(packageInfo.getUserTests().size() >  0){
                adapter.addTab(new CourseDetailFragment(), "Test (" + packageInfo.getUserTests().size() + ")");
            }
            if(packageInfo.getVideos().size() > 0){
                adapter.addTab(new VideoCategoryFragment(),"Videos (" + packageInfo.getVideos().size() + ")");
            }
            if(packageInfo.getPapers().size() > 0){
                adapter.addTab(new PapersFragment(), "Papers (" + packageInfo.getPapers().size() + ")");
            }
            if(packageInfo.getGrammar().size() > 0){
                adapter.addTab(new GrammarFragment2(), "Grammar (" + packageInfo.getGrammar().size() + ")");
            }
            if(packageInfo.getQuestionCategories().size() > 0){
                adapter.addTab(new TopicwiseFragment(),"MCQs-TopicWise (" + packageInfo.getQuestionCategories().size() + ")" );
            }
        } catch (Exception e) {
            Log.e("TAG", "setupViewPager: "+ e.getMessage());
            e.printStackTrace();
        }

        Log.e("TAG", "setupViewPager: "+  adapter.getCount());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);

        // Used without a null check, so a course must have been selected before this screen
        // starts.
        packageInfo = AppController2.getInstance().selectedCourse;
        int p1 = 0;
        int sp1=0;
        // A missing price or sale price counts as 0.
        if(packageInfo.getPrice()!=null && !packageInfo.getPrice().toString().isEmpty()) p1 = packageInfo.getPrice();
        if(packageInfo.getSalePrice()!=null && !packageInfo.getSalePrice().toString().isEmpty()) sp1 = packageInfo.getSalePrice();

        // The sale price wins only when it is non-zero and below the list price. For example, list
        // 500 with sale 300 gives p = 300, while sale 0 or sale 600 gives p = 500.
        if(sp1==0 || sp1>=p1)
        p= p1;
        else
        p =sp1;
        initViews();
        setupTabs();

        packageName.setText(packageInfo.getName());
        if(packageInfo.getDescription() != null){
            description.setText(CommonUtils.toSpannedHtml(packageInfo.getDescription()));
        }
        // Both raw prices are shown whatever p is. The list price is struck through below, and
        // CommonUtils computes the discount from the two.
        sellPrice.setText("₹ "+sp1);
        price.setText("₹ "+p1);
        discount.setText(CommonUtils.calculateDiscountPercent(p1,sp1)+"% Off");
        price.setPaintFlags(price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        if (packageInfo.getUserTests() != null) {
            tests.addAll(packageInfo.getUserTests());
        }

        // Both validity texts are always filled in; the visibility block further down decides
        // which one the user sees.
        showValidTill(Validity_date,packageInfo.getExpiryDate());
        Validity_day.setText("Validity : " +packageInfo.getExpiryDay()+" Days");


        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PackageDetailsActivity.this, BuyPackageActivity.class);
                intent.putExtra("CourseId",packageInfo.getId());
                intent.putExtra("price",p);
                startActivity(intent);
            }
        });

        // A real expiry date takes precedence over a day count, and the default date constant
        // counts as no date. With neither a date nor a day count, both validity lines are hidden.
        if(packageInfo.getExpiryDate()!=null && !packageInfo.getExpiryDate().equals(AppConstants.defaultDateTime)){
            Validity_date.setVisibility(View.VISIBLE);
            Validity_day.setVisibility(View.GONE);
        }
        else {

            if(packageInfo.getExpiryDay()!=0){
                Validity_date.setVisibility(View.GONE);
                Validity_day.setVisibility(View.VISIBLE);
            }
            else{
                Validity_date.setVisibility(View.GONE);
                Validity_day.setVisibility(View.GONE);
            }
        }
        // Users who bought this package, or whose stored premium flag is 1, see no prices,
        // discount or buy button.
        if((packageInfo.getIsPurchased() == 1) || SharedPrefs.getInt2(this, AppConstants.userPremium)==1){
            addToCart.setVisibility(View.GONE);
            price.setVisibility(View.GONE);
            sellPrice.setVisibility(View.GONE);
            discount.setVisibility(View.GONE);
        }else{
            addToCart.setVisibility(View.VISIBLE);
            price.setVisibility(View.VISIBLE);
            sellPrice.setVisibility(View.VISIBLE);
            discount.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Keeps fragments and titles in two parallel lists indexed by page position. addTab appends to
     * both so they stay aligned. Every addTab call happens before setAdapter in setupViewPager, so
     * no change notification is needed.
     */
    private class PackageDetailsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public PackageDetailsPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
        return titles.get(position);

        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addTab(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

    }
}

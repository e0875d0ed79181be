/*
 * Builds a three-page intro and hands it to the base pager screen, which then drives paging and
 * buttons. onCreate runs before onStart, so the pages are built even when onStart then leaves.
 * onStart reads a stored first-run flag: at 0 it stores 0 for the language and
 * question-translation settings and lets the intro show; any other value opens SplashActivity at
 * once. Completing the intro opens SplashActivity too.
 */
package com.ixdetix.english.onboards;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixdetix.english.R;
import com.ixdetix.english.activity.SplashActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends OnboarderActivity {
    List<OnboarderPage> pages;
    @Override
    public void finishOnboarding() {
        // Finishing right after the start removes the intro from the back stack, so Back from the
        // splash screen cannot return here.
        startActivity(new Intent(this,SplashActivity.class));
        finish();
    }
    
    @Override
    public void skipToEnd() {
        // Delegates to the base class, which moves the pager to its last page.
        super.skipToEnd();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pages = new ArrayList<>();
        OnboarderPage onboarderPage1 = new OnboarderPage("Prepare a Quiz for Exams.", "Prepare a Quiz for Exams. Here you can manually create tests yourself.",R.drawable.quiz_vector);
        OnboarderPage onboarderPage2 = new OnboarderPage("Manage Your Daily Tasks.", "Manage Your Daily Tasks Study, evaluate, save your daily tasks/activities.",R.drawable.daily_task_vector);
        OnboarderPage onboarderPage3 = new OnboarderPage("Learn English Grammar with us.", "Learn English Grammar with us. Descriptive English Grammar available in this Section.",R.drawable.grammer_vector);
        
        // These are colour resource ids, not ARGB values. The white background replaces the
        // constructor's default background resource.
        onboarderPage1.setDescriptionColor(R.color.text_secondory);
        onboarderPage1.setTitleColor(R.color.text_primary);
        onboarderPage1.setBackgroundColor(R.color.white);
        
        onboarderPage2.setDescriptionColor(R.color.text_secondory);
        onboarderPage2.setTitleColor(R.color.text_primary);
        onboarderPage2.setBackgroundColor(R.color.white);
        
        onboarderPage3.setDescriptionColor(R.color.text_secondory);
        onboarderPage3.setTitleColor(R.color.text_primary);
        onboarderPage3.setBackgroundColor(R.color.white);
        
        pages.add(onboarderPage1);
        pages.add(onboarderPage2);
        pages.add(onboarderPage3);
        
        setActiveIndicatorColor(R.color.colorAccent);
        setInactiveIndicatorColor(android.R.color.darker_gray);

        setSkipText("SKIP");

        setDividerVisibility(View.GONE);

        // Must follow the page styling, because setPages resolves each page's background colour
        // once, at this call.
        setPages(pages);
    }
    
    @Override
    protected void onStart() {
        int isFirstTime = SharedPrefs.getInt2(IntroActivity.this, AppConstants.isAppFirstTime);
        // A stored value of 0 is the only value treated as a first run; any other value skips the
        // intro.
        if(isFirstTime == 0){
            SharedPrefs.putInt(IntroActivity.this,"Language",0);
            SharedPrefs.putInt(IntroActivity.this, AppConstants.isQuestionTranslationOn,0);
        }else {
            startActivity(new Intent(this,SplashActivity.class));
            finish();
        }
        // Runs after the redirect decision, so the activity still completes onStart even when it
        // has just called finish.
        super.onStart();
    }
}

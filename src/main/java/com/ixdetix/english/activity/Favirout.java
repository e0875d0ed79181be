/*
 * Shows a menu of favourites lists and opens the list that the user taps. onCreate points all four
 * rows at this activity's onClick. onClick then chooses the screen to start from the tapped view's
 * id.
 */
package com.ixdetix.english.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;

/**
 * The favourites hub that the drawer opens: one row for each favourites list (MCQs, grammar,
 * papers, videos).
 */
public class Favirout extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favirout);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("Favourite");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        findViewById(R.id.fav_mcq).setOnClickListener(this);
        findViewById(R.id.fav_grammar).setOnClickListener(this);
        findViewById(R.id.fav_paper).setOnClickListener(this);
        findViewById(R.id.fav_video).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each row id maps to exactly one favourites screen. A view with any other id starts
        // nothing.
        if (view.getId() == R.id.fav_mcq) {
            startActivity(new Intent(this, FavrioutMcqActity.class));
        } else if (view.getId() == R.id.fav_grammar) {
            startActivity(new Intent(this, FavrioutGrammarActivity.class));
        } else if (view.getId() == R.id.fav_paper) {
            startActivity(new Intent(this, FavrioutPaperActivity.class));
        } else if (view.getId() == R.id.fav_video) {
            startActivity(new Intent(this, FavouriteVideo.class));
        }
    }
}

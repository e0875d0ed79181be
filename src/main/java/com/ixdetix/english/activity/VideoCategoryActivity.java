package com.ixdetix.english.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.AppController2;
import com.ixdetix.english.R;
import com.ixdetix.english.adapter.VideoCategoryAdapter;

import java.util.LinkedList;

/**
 * The video categories that the drawer opens: the playlists that MainActivity keeps in
 * AppController2.examCategories (id, name, video ids, premium flag), one row each; a row opens
 * the playlist's videos (FreeVideoSubCategoryActivity), as a search result or a scanned code does.
 */
public class VideoCategoryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_category);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("Video");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        RecyclerView recyclerView = findViewById(R.id.rv_video_category);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VideoCategoryAdapter(this, new LinkedList<>(AppController2.getInstance().examCategories)));
    }
}

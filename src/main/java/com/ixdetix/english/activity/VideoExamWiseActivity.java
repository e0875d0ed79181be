package com.ixdetix.english.activity;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdetix.english.R;
import com.ixdetix.english.adapter.VideoCategoryAdapter;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.database.AngelDatabaseHelper;
import com.ixdetix.english.model.ProgressRecord;

import java.util.LinkedList;

/**
 * The video playlists of one exam: the VideoPlayList rows whose year contains the exam short name,
 * within the range ExamListActivity sends. A playlist opens FreeVideoSubCategoryActivity through
 * VideoCategoryAdapter.
 */
public class VideoExamWiseActivity extends BaseActivity {

    private LinkedList<ProgressRecord> playlists = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_video_exam_wise);

        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle(getIntent().getStringExtra(AppConstants.examFull));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        loadPlaylists(getIntent().getStringExtra(AppConstants.examShort),
                getIntent().getIntExtra(AppConstants.examNum, 0),
                getIntent().getIntExtra(AppConstants.paperNum, 0));

        RecyclerView recyclerView = findViewById(R.id.recycle_faqs);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VideoCategoryAdapter(this, playlists));
    }

    /**
     * Fills the records as MainActivity does for the video home: progress = Id, name = Title,
     * title = PlayIds, total = is_premium, position = number of video ids.
     */
    private void loadPlaylists(String examShortName, int start, int count) {
        // As in ExamListActivity's count, an empty short name matches only an empty year.
        String pattern = examShortName.isEmpty() ? "" : "%" + examShortName.trim() + "%";
        SQLiteDatabase db = AngelDatabaseHelper.getInstance(getApplicationContext()).getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT Id,Title,PlayIds,is_premium FROM VideoPlayList WHERE status = 0"
                        + " AND year LIKE ? ORDER BY Position ASC LIMIT ?,?",
                new String[]{pattern, String.valueOf(start), String.valueOf(count)});
        while (cursor.moveToNext()) {
            ProgressRecord record = new ProgressRecord();
            record.setProgress(cursor.getInt(0));
            record.setName(cursor.getString(1));
            record.setTitle(cursor.getString(2));
            record.setTotal(cursor.getInt(3));
            record.setPosition(cursor.getString(2).split(",").length);
            playlists.add(record);
        }
        cursor.close();
    }
}

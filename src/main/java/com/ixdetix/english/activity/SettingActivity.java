/*
 * Shows one switch for the music played during tests. It starts from the stored MusicSettings
 * value, where only 1 counts as on. Each toggle is written back at once as 1 or 0.
 */
package com.ixdetix.english.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.session.MusicSettings;

/**
 * Settings that the drawer and a "settings" push open: the music played during tests, kept in
 * MusicSettings (1 on, 0 off).
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Toolbar toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle("Settings");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());

        final MusicSettings musicSettings = new MusicSettings(this);
        SwitchCompat musicSwitch = findViewById(R.id.switch_music);
        musicSwitch.setChecked(musicSettings.getMusicStart() == 1);
        // Every change is saved immediately; there is no save step or undo.
        musicSwitch.setOnCheckedChangeListener((button, isChecked) -> musicSettings.setMusicStart(isChecked ? 1 : 0));
    }
}

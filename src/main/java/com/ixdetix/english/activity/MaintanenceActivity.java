/*
 * Shows a maintenance screen: the HTML message passed in the "maintananceText" intent extra is
 * converted by CommonUtils.toSpannedHtml and shown in the text view.
 */
package com.ixdetix.english.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.english.R;
import com.ixdetix.english.utils.CommonUtils;

public class MaintanenceActivity extends AppCompatActivity {
  String maintenanceText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintanence);
        // The extra key must match, spelling included, whatever key the caller uses when starting
        // this activity.
        maintenanceText=getIntent().getStringExtra("maintananceText");
        TextView textView=findViewById(R.id.text);
        textView.setText( CommonUtils.toSpannedHtml(maintenanceText));
    }
}

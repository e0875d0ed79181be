/*
 * Provides two test actions behind two text views. One enqueues a download of a fixed URL to a
 * fixed file under the external Download folder; a broadcast receiver shows a toast when the
 * completion broadcast carries that download's id. The other reads a second file in 1 MiB chunks,
 * Base64-decodes each chunk and writes the result to a third file. The download target and the
 * file that gets decoded are different paths.
 */
package com.ixdetix.english.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.english.R;
import com.ixdetix.english.utils.SecretKeyManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class TestingENcodeDEcodeActivity extends AppCompatActivity {

    private TextView encryptText;
    private TextView decryptText;
    /**
     * The download is written to path, while the decode step reads encryptedPath and writes
     * decryptedPath.
     */
    private String path = Environment.getExternalStorageDirectory() + "/Download/Abcd.mkv";

    private String decryptedPath = Environment.getExternalStorageDirectory() + "/Download/Abcd2.mkv";
    private String encryptedPath = Environment.getExternalStorageDirectory() + "/Download/Abcd1.mkv";

    private long downloadId;
    /**
     * Completion broadcasts for other downloads carry a different id, or -1 when the extra is
     * missing, and are ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == id) {
                Toast.makeText(TestingENcodeDEcodeActivity.this, "Download Completed", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * The request saves to path, shows a notification while it runs, and is allowed on metered and
     * roaming networks without needing the device to be charging.
     */
    private void startDownload() {
        String url = "https://media-bucket.example/video/2020-06-30/sample-video.mp4?X-Amz-Content-Sha256=UNSIGNED-PAYLOAD&X-Amz-Algorithm=AWS4-HMAC-SHA256&X-Amz-Credential=YOUR_ACCESS_KEY_ID%2F20200730%2Fsgp1%2Fs3%2Faws4_request&X-Amz-Date=20200730T062914Z&X-Amz-SignedHeaders=host&X-Amz-Expires=604740&X-Amz-Signature=YOUR_SIGNATURE";
        Uri uri = Uri.parse(url);

        File file = new File(path);
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle("Dummy File")
                .setDescription("Downloading")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                .setDestinationUri(Uri.fromFile(file))
                .setRequiresCharging(false)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true);

        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // The id returned by enqueue is what the receiver compares against.
        downloadId = downloadManager.enqueue(request);
    }

    private void bindViews() {
        encryptText = findViewById(R.id.encript);
        decryptText = findViewById(R.id.decript);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing_encode_decode);
        bindViews();
        // Registered before either click handler exists, so a download started from this screen
        // can be matched when it completes.
        registerReceiver(broadcastReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        SecretKeyManager.init(this);

        encryptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startDownload();

            }
        });

        decryptText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Streams encryptedPath into decryptedPath one buffer at a time, so the whole file
                // is never held in memory. Any I/O or decoding exception is logged and ends the
                // copy.
                try {
                    File file = new File(decryptedPath);
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
                    InputStream ios = new FileInputStream(new File(encryptedPath));
                    byte[] fileBuffer = new byte[1024 * 1024];
                    int offset = 0;
                    int read;
                    // read returns -1 at end of file, which ends the loop; offset counts whole
                    // buffers and is used only in the log.
                    while ((read = ios.read(fileBuffer)) > 0) {
                        Log.e("TAG", "onClick: " + offset);
                        // Only the first read bytes of the buffer are decoded, so leftover bytes
                        // from a larger earlier read are not decoded again.
                        byte[] decryptionResult = Base64.decode(fileBuffer, 0, read, Base64.DEFAULT);
                        bos.write(decryptionResult);
                        offset = offset + 1024 * 1024;
                        Log.e("TAG", "onClick: " + decryptionResult.length);
                    }
                    bos.close();
                    ios.close();
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }

            }
        });
    }
}

/*
 * Opens an encrypted PDF kept in the app's external "pdf" folder and shows it in a PDFView.
 * onCreate builds the source path from the "file" extra and fixes a temp.pdf path beside it. Each
 * onResume starts DecryptPdfTask, which decrypts the source into temp.pdf off the main thread, and
 * onPostExecute loads that file. onStop deletes temp.pdf, so the decrypted copy exists only while
 * the screen is in use. SecretKeyManager.init must run before the task asks it for the key.
 */
package com.ixdetix.english.activity;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixdetix.english.R;
import com.ixdetix.english.utils.SecretKeyManager;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class WebviewActivity extends AppCompatActivity {

    File tempFile;

    private PDFView pdfView;
    private String folderName = "pdf";
    private String baseDir = "";
    private String pdfPath = "";
    private String fileName;

    private void initViews() {
        pdfView = findViewById(R.id.pdfView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= 11)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_webview);

        SecretKeyManager.init(this);

        Log.e("TAG", "onCreate: " + folderName);
        // getExternalFilesDir returns null when external storage is unavailable, and
        // getAbsolutePath then throws NullPointerException.
        baseDir = getExternalFilesDir(folderName)
                .getAbsolutePath() + "/";
        Log.e("TAG", "onCreate: " + baseDir);

        fileName = getIntent().getStringExtra("file");
        // For a "file" extra of "lesson1", the source is <baseDir>lesson1.pdf.
        pdfPath = baseDir + fileName + ".pdf";

        // One fixed name is used for every document, so each decryption overwrites the previous
        // output.
        tempFile = new File(baseDir + "temp.pdf");

        initViews();
    }

    @Override
    protected void onResume() {
        Log.e("TAG", "onResume: " + pdfPath);
        // Decryption repeats on every resume because onStop has removed temp.pdf by the time the
        // screen comes back.
        new DecryptPdfTask().execute(pdfPath);
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Removes the decrypted copy as soon as the screen stops being visible.
        if (tempFile.exists()) {
            tempFile.delete();
        }
        super.onStop();
    }

    // decrypts the stored PDF into a temporary file and shows it when done
    class DecryptPdfTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... paths) {
            try {
                System.out.println("Downloading");
                File output = new File(paths[0]);
                SecretKey secret = SecretKeyManager.getOrCreateSecretKey();
                byte[] key = secret.getEncoded();

                SecretKeySpec secretKeySpec = new SecretKeySpec(key, 0, key.length, "AES");

                Cipher cipher = Cipher.getInstance("AES", "BC");
                IvParameterSpec params = new IvParameterSpec(new byte[cipher.getBlockSize()]);
                cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, params);
                long total = 0;
                try (BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tempFile));
                     InputStream in = new FileInputStream(output)) {

                    // The 5 MiB buffer is read in a loop. total grows by the whole buffer size per
                    // read rather than by count, so a 12 MiB file logs 5, 10 and 15 MiB.
                    int DOWNLOAD_CHUNK_SIZE = 5 * 1024 * 1024;
                    byte[] buffer = new byte[DOWNLOAD_CHUNK_SIZE];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        total += DOWNLOAD_CHUNK_SIZE;
                        Log.e("TAG", "doCrypto: " + total);
                        // Only the count bytes just read are fed in. update can return fewer bytes
                        // than it receives while it holds back a partial block.
                        byte[] cipherOutput = cipher.update(buffer, 0, count);
                        out.write(cipherOutput, 0, cipherOutput.length);
                    }
                    // doFinal flushes the held-back bytes after the last read and finishes the
                    // decryption.
                    byte[] cipherOutput = cipher.doFinal();
                    out.write(cipherOutput);
                }
                // The path is returned only when every step succeeds. Any exception is logged and
                // gives null instead.
                return tempFile.getPath();

            } catch (Exception e) {
                Log.e("TAG", "doInBackground: " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }


        @Override
        protected void onPostExecute(String resut) {

            // A null result means decryption failed, so a toast is shown and nothing is loaded.
            if (resut == null) {
                Toast.makeText(WebviewActivity.this, "Unable to open the file", Toast.LENGTH_LONG).show();
                return;
            }
            pdfView.fromFile(tempFile)
                    .load();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");


        }

    }
}

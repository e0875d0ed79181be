/*
 * Lets a signed-in user view and edit their profile, and picks or captures a profile photo that is
 * sent Base64-encoded with the name and mobile number. onCreate fills the fields from SharedPrefs.
 * Tapping the photo asks for camera and storage permissions, then offers camera or gallery.
 * onActivityResult and handleCapturedImage leave a local copy of the photo in photoPath and the
 * decoded image in photoBitmap. The update button reads both, posts the request tagged 74, and
 * deliverResult writes the accepted values back to SharedPrefs. ProfileImageDownloadTask saves the
 * stored remote photo to the same fixed profile_pic.jpg file that the picker and the camera write.
 */
package com.ixdetix.english.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixdetix.english.R;
import com.ixdetix.english.base.BaseActivity;
import com.ixdetix.english.constants.AppConstants;
import com.ixdetix.english.constants.SharedPrefs;
import com.ixdetix.english.network.ApiClient;
import com.ixdetix.english.network.ApiConfig;
import com.ixdetix.english.network.ApiResponseHandler;
import com.ixdetix.english.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.kcode.permissionslib.main.OnRequestPermissionsCallBack;
import com.kcode.permissionslib.main.PermissionCompat;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({"StringFormatInvalid", "SdCardPath"})
public class MyProfileActivity extends BaseActivity implements ApiResponseHandler {
    // Gallery results are matched against this value, while launchGalleryPicker sends
    // pickRequestCode, so the two must hold the same number (both 0) for picked images to be
    // handled.
    int libraryResultCode;
    int pickRequestCode;
    int captureRequestCode;
    // Local file that the update button encodes. It is set by a gallery pick, a capture or a
    // resize, and stays null until one of them runs.
    private String photoPath;
    // Non-null only after a photo was picked or captured in this session. The update button sends
    // an image only when this is set, otherwise it sends an empty profile_photo.
    private Bitmap photoBitmap;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText emailEdit;
    private CircularImageView profileImage;


    private List<String> getActivePhotoSelectionModes = new ArrayList<>();

    // Capture must use a code different from pick/library (1 against 0), because onActivityResult
    // tells the two flows apart only by requestCode.
    public MyProfileActivity() {
        this.libraryResultCode = 0;
        this.pickRequestCode = 0;
        this.captureRequestCode = 1;
    }

    private void launchGalleryPicker() {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.PICK");
        intent.setType("image/*");
        // The chooser wraps the PICK intent, so the result still arrives with pickRequestCode in
        // onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "Choose File"), this.pickRequestCode);
    }

    private void showPhotoChooser() {
        final CharSequence[] choices = {"Take Photo", "Choose from Library", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select profile Photo!");


        builder.setItems(choices, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // Branches compare the tapped label text, so renaming an entry in choices without
                // changing these checks silently does nothing.
                if (choices[item].equals("Take Photo")) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without an output URI the camera app returns only a small bitmap in the
                    // "data" extra, which handleCapturedImage reads.
                    startActivityForResult(takePictureIntent, captureRequestCode);
                } else if (choices[item].equals("Choose from Library")) {
                    launchGalleryPicker();
                } else if (choices[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    // Copies in 1 KB chunks until read reports no more bytes. The nested finally blocks close the
    // output and then the input even when a read or write throws, and the IOException still
    // reaches the caller. An existing destination is overwritten.
    public static void copyFile(File sourceFile, File destFile) throws IOException {

        InputStream is = new FileInputStream(sourceFile);
        try {

            OutputStream os = new FileOutputStream(destFile);
            try {
                byte[] buffer = new byte[1024];
                int length;
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);
                }
            } finally {
                os.close();
            }
        } finally {

            is.close();
        }
    }



    /*Returns true when the file is at least 2048 KB*/
    public static boolean isFileTooLarge(String filePath, AppCompatActivity context) {
        // Size is taken in whole KB by integer division. For example, 2,097,152 bytes gives 2048
        // KB and returns true, while 2,097,151 bytes gives 2047 KB and returns false. A result of
        // 0 KB, which covers files under 1024 bytes and paths with no file, always returns false.
        File file = new File(filePath);
        long fileSizeInBytes = file.length();
        long fileSizeInKB = fileSizeInBytes / 1024;
        Log.e("tag", "getFileSizeFromUri: " + fileSizeInKB);
        if (fileSizeInKB != 0) {
            if (fileSizeInKB >= 2048) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }

    }

    // Asks the content resolver for the DATA column. When no cursor, row or column comes back, or
    // the value is null or empty, the URI's own path is returned instead.
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor == null) {
            // Handle when cursor is null
            return contentUri.getPath();
        } else {
            // Handle when cursor is not null
            int columnIndex = cursor.getColumnIndex(proj[0]);
            String filePath = cursor.moveToFirst() && columnIndex >= 0 ? cursor.getString(columnIndex) : null;
            cursor.close();
            if (filePath != null && !filePath.isEmpty()) {
                return filePath;
            } else {
                // Handle when the file path is empty
                return contentUri.getPath();
            }
        }
    }

    // Called from the profile image click. The chooser dialog opens only after both permissions
    // are granted.
    private void requestCameraPermissions() {

        /*Initialize Permission class*/
        PermissionCompat.Builder builder = new PermissionCompat.Builder(this);

        // Pass a list of permissions to be requested
        builder.addPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // showPhotoChooser is reached only from onGrant() here; onDenied() only logs the permission
        // string it receives.
        builder.addRequestPermissionsCallBack(new OnRequestPermissionsCallBack() {
            @Override
            public void onDenied(String deniedpermission) {
                Log.e("Tag", deniedpermission+ "Denied");
            }

            @Override
            public void onGrant() {
                showPhotoChooser();
            }

        });
        builder.build().request();

    }

    // Decodes the file at roughly a 200x200 fit, writes it as quality-40 JPEG to the fixed
    // profile_pic.jpg, and points photoPath at that file. On a read failure it returns early and
    // leaves photoPath unchanged.
    private void resizeAndSaveImage(String imagePath) {
        Bitmap bitmap = null;
        int maxWidth = 200; // The maximum width of the image
        int maxHeight = 200;
        try {
            // Load the image into a Bitmap object
            InputStream inputStream = new FileInputStream(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options, without allocating pixels.
            // The stream is then reopened because decodeStream has consumed it.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            // Calculate the ratio to resize the image
            int ratio = Math.max(options.outWidth / maxWidth, options.outHeight / maxHeight);
            inputStream = new FileInputStream(imagePath);
            options = new BitmapFactory.Options();
            options.inSampleSize = ratio;
            bitmap = BitmapFactory.decodeStream(inputStream, null, options);

            // Resize and scale the image
            Matrix matrix = new Matrix();
            // Builds a uniform, aspect-preserving scale that fits the decoded bitmap into 200x200.
            // Entries 0 and 4 of the matrix are the x and y scales, which are equal here. For
            // example, 250x200 scales by 0.8 to 200x160.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, maxWidth, maxHeight), Matrix.ScaleToFit.CENTER);
            float[] values = new float[9];
            matrix.getValues(values);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * values[0]), (int) (bitmap.getHeight() * values[4]), true);
        } catch (IOException e) {
            Log.e("Image", e.getMessage(), e);
            return;
        }

        try {
            // Save the resized image to a file
            File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.angle.english/.data/pdf/");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // photoPath is reassigned to the resized copy, so later reads (the update button) use
            // it instead of the original pick.
            photoPath = Environment.getExternalStorageDirectory() + "/Android/data/com.angle.english/.data/pdf/profile_pic.jpg";
            Log.e("TAG", "imageResize: "+photoPath);
            FileOutputStream fos = new FileOutputStream(photoPath);
            // The pixel byte count logged on the next line is that of the in-memory bitmap, not
            // the JPEG size written to disk.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 40 /* quality */, fos);
            Log.e("TAGG", "imageResize: "+bitmap.getByteCount() );
        } catch (Exception e) {
            Log.e("Image", e.getMessage(), e);
        }
    }

    // Must run before loadProfileData and the click listener setup in onCreate, since both use
    // these fields.
    private void bindViews() {

        this.profileImage = (CircularImageView) findViewById(R.id.myprofile_image);
        this.nameEdit = (EditText) findViewById(R.id.edt_name);
        this.phoneEdit = (EditText) findViewById(R.id.edt_phone);
        this.emailEdit = (EditText) findViewById(R.id.edt_email);
    }

    /*METHOD FOR HANDLE THE CAPTURED IMAGE*/
    private void handleCapturedImage(Intent data) {
        // The camera thumbnail from the "data" extra. It is compressed in memory at JPEG quality
        // 30 before being written out.
        Bitmap bitmapCaptured = (Bitmap) data.getExtras().get("data");
        bitmapCaptured.getByteCount();
        Log.e("TAGG", "onCaptureImageResult:initial " + bitmapCaptured.getByteCount() / 1000 + "  KB");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmapCaptured.compress(Bitmap.CompressFormat.JPEG, 30, bytes);
        Log.e("TAGG", "onCaptureImageResult:Compressdl " + bitmapCaptured.getByteCount() / 1000 + "  KB");
        File destination = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.angle.english/.data/pdf/profile_pic.jpg");
        /*IMAGE IS SAVED IN EXTERNAL STORAGE AS ANDROID/DATA/COM.ANGLE.ENGLISH/.DATA/PDF/PROFILE_PIC.JPG*/
        FileOutputStream fos;

        try {
            // Creates the parent folders first so the FileOutputStream can open the fixed path.
            // Write errors are only printed, and the method still goes on to set photoPath.
            destination.getParentFile().mkdirs();
            destination.createNewFile();
            fos = new FileOutputStream(destination);
            fos.write(bytes.toByteArray());
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The view shows the captured bitmap itself, while photoBitmap is decoded back from the
        // saved file so that it matches what will be uploaded.
        profileImage.setImageBitmap(bitmapCaptured);
        photoPath = destination.getAbsolutePath();

        Bitmap decodedBitmap = BitmapFactory.decodeFile(photoPath);
        photoBitmap = decodedBitmap;
    }



    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures are ignored, so photoPath and photoBitmap keep
        // their earlier values.
        if (resultCode == RESULT_OK) {
            if (requestCode == this.libraryResultCode) {
                try {
                    Uri imageUri = data.getData();
                    // The stream is opened on the content URI before the path is resolved. It is
                    // decoded at full size below for display, whatever happens to the file copy.
                    InputStream inputStream2 = getContentResolver().openInputStream(imageUri);
                    photoPath = getRealPathFromUri(this, imageUri);
                    // Files of 2048 KB or more are resized, which also moves photoPath to the
                    // resized copy. Smaller ones are copied unchanged to profile_pic.jpg, while
                    // photoPath keeps pointing at the source file.
                    boolean fileSize = isFileTooLarge(photoPath, this);
                    if (fileSize) {
                        Log.e("TAGG", "onActivityResult: REDIZE");
                        resizeAndSaveImage(photoPath);
                    } else {
                        File src = new File(photoPath);
                        File dest = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.angle.english/.data/pdf/profile_pic.jpg");
                        dest.getParentFile().mkdirs();
                        copyFile(src, dest);
                    }
                    Bitmap decodedBitmap = BitmapFactory.decodeStream(inputStream2);
                    photoBitmap = decodedBitmap;
                    profileImage.setImageBitmap(decodedBitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }


            } else if (requestCode == this.captureRequestCode) {
                handleCapturedImage(data);
            }

        }
    }

    public void onBackPressed() {
        super.onBackPressed();

    }

    // Order matters: the layout must be set before setupToolbar and bindViews look up views, and
    // the views must be bound before loadProfileData fills them.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setupToolbar();
        this.bindViews();
        this.loadProfileData();

        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCameraPermissions();
            }
        });


    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns to the previous screen when the selected item's id equals this constant, and
        // passes every other item to the superclass.
        if (item.getItemId() == 16908332) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    // Shows the stored remote photo through Glide, with the launcher icon as placeholder and on
    // error, and also downloads it to profile_pic.jpg in the background. It fills the text fields
    // from SharedPrefs and wires the update button.
    private void loadProfileData() {

        String profilepicurl = SharedPrefs.getString2(this, AppConstants.user_image);
        RequestOptions options = new RequestOptions();
        options.dontAnimate();
        options.placeholder(R.mipmap.ic_launcher);
        options.error(R.mipmap.ic_launcher);

        RequestBuilder<Drawable> request = Glide.with(this).load(profilepicurl);
        request.thumbnail(0.5f);
        request.apply(options).into(profileImage);
        new ProfileImageDownloadTask().execute(new String[]{profilepicurl});

        nameEdit.setText(SharedPrefs.getString2(this, AppConstants.user_nm));
        phoneEdit.setText(SharedPrefs.getString2(this, AppConstants.user_phn));
        emailEdit.setText(SharedPrefs.getString2(this, AppConstants.user_email));

        View updateProfileButton = findViewById(R.id.btn_update);
        updateProfileButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String base64imageBitmap = "";
                // Re-checks the decoded size on upload. For example, a 1000x1000 bitmap at 4 bytes
                // per pixel is 4,000,000 bytes, which gives 4000 > 1000 and so is resized first.
                if (photoPath != null) {
                    Bitmap imgBitmap = BitmapFactory.decodeFile(photoPath);
                    if (imgBitmap != null && (imgBitmap.getByteCount() / 1000) > 1000) {
                        resizeAndSaveImage(photoPath);
                    }
                }
                if (photoBitmap != null) {
                    // Re-decodes photoPath so that a resize done just above is what gets encoded.
                    // It falls back to the in-memory photoBitmap when the file cannot be decoded.
                    Bitmap decodedBitmap = BitmapFactory.decodeFile(photoPath);
                    String base64imagee = encodeBitmapToBase64(decodedBitmap != null ? decodedBitmap : photoBitmap);
                    base64imageBitmap = base64imagee;
                } else {
                    base64imageBitmap = "";
                }
                // Name is validated before phone, so only the first empty field shows an error.
                // Email is shown but neither checked nor sent.
                if (nameEdit.getText().toString().isEmpty() || phoneEdit.getText().toString().isEmpty()) {
                    if (nameEdit.getText().toString().isEmpty()) {
                        nameEdit.setError("Enter your name.");
                        nameEdit.requestFocus();
                    } else {
                        phoneEdit.setError("Enter your mobile number.");
                        phoneEdit.requestFocus();
                    }
                } else {
                    Map<String, String> params = new HashMap<>();
                    params.put("name", nameEdit.getText().toString());
                    params.put("mobile_number", phoneEdit.getText().toString());
                    params.put("profile_photo", base64imageBitmap);
                    String URL = ApiConfig.baseUrl + "ProfileUpdate";
                    // The 74 tag comes back as statusCode in deliverResult, which handles only
                    // that value.
                    ApiClient.sendAuthorizedRequestWithCallback(URL, "POST", params, 74, MyProfileActivity.this, MyProfileActivity.this);
                }
            }
        });
    }

    //////IMAGE TO BASE 64//////
    @NonNull
    public String encodeBitmapToBase64(Bitmap image) {
        // Re-encodes the bitmap as quality-100 JPEG. Base64.DEFAULT wraps the output with line
        // breaks, and that wrapped text is what the profile_photo parameter carries.
        Bitmap imagex = image;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        imagex.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
        return imageEncoded;
    }


    @Override
    public void deliverResult(int statusCode, boolean isConnected, String response) {
        // Status 1 saves the sent name and phone plus the server's result.profile_photo to
        // SharedPrefs, and status 2 sends the user to login. Any other status does nothing. JSON
        // or key errors, and disconnected calls, show a toast only when AppConstants.defaultFlag
        // is set.
        if (statusCode == 74) {

            if (isConnected) {
                if (AppConstants.defaultFlag) {
                    Log.e("update_subscription", response.toString());
                }
                try {
                    JSONObject mainJson = new JSONObject(response);

                    if (mainJson.getInt(AppConstants.status) == 1) {


                        // The name and phone are read from the fields again at response time, so
                        // edits made while the request is pending get saved instead of the values
                        // that were sent.
                        SharedPrefs.putString(this, AppConstants.user_nm, nameEdit.getText().toString());
                        SharedPrefs.putString(this, AppConstants.user_phn, phoneEdit.getText().toString());
                        SharedPrefs.putString(this, AppConstants.user_image, mainJson.getJSONObject("result").getString("profile_photo"));

                        Toast.makeText(this, "Profile Updated", Toast.LENGTH_SHORT).show();


                    } else if (mainJson.getInt(AppConstants.status) == 2) {
                        CommonUtils.redirectToLogin(this);
                    }

                } catch (Exception e) {
                    if (AppConstants.defaultFlag) {
                        Toast.makeText(this, "Please try again later, Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }


            } else {
                Log.e("TAG  ", "onProcessFinish: " + response.toString());

                if (AppConstants.defaultFlag) {
                    Toast.makeText(this, "Please try again later, Something went wrong", Toast.LENGTH_SHORT).show();

                }
            }

        }
    }

    // Tagged responses are ignored, since this screen sends only the untagged request 74.
    @Override
    public void deliverResultWithTag(int requestCode, boolean isConnected, String response, String customTag) {

    }


    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.common_toolbar);
        toolbar.setTitle("MY PROFILE");
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected, which calls onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    // Static nested class, so it holds no reference to the activity. Its result string is always
    // null.
    static class ProfileImageDownloadTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... aurl) {
            int count;

            try {
                String root = Environment.getExternalStorageDirectory().toString();
                System.out.println("Downloading");
                URL url = new URL(aurl[0]);

                // Opens and connects one connection only to query the content length, which is
                // discarded. The bytes are then read from a second stream opened by
                // url.openStream.
                URLConnection connection = url.openConnection();
                connection.connect();
                connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.angle.english/.data/pdf");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // Overwrites the same profile_pic.jpg that the picker and the camera write, so
                // whichever finishes last wins.
                OutputStream output = new FileOutputStream(root + "/Android/data/com.angle.english/.data/pdf" + "/profile_pic.jpg");

                byte data[] = new byte[1024];

                // Copies in 1 KB chunks until end of stream. Any exception, a malformed or null
                // URL included, is only logged, and the task still finishes normally.
                while ((count = input.read(data)) != -1) {
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            }
            return null;

        }

        @Override
        protected void onPostExecute(String unused) {
            System.out.println("Downloaded");
            Log.e("TAG", "onPostExecute: file Diownloaded");

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            System.out.println("Starting download");
        }

    }
}

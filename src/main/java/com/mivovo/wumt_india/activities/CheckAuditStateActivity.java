/*
 * Records whether the audit of one location can go ahead. The extras received at start (aid,
 * location code, details, audit date, controlling branch) are kept and, while the status stays
 * "Yes", passed on unchanged to AuditFormMainActivity. Choosing "No" shows a reason list read from
 * the "SpUnsuccessfulReason" preference and asks for two camera photos. Each photo is written to
 * WumtImages/<aid>/ on external storage; a background task then stamps the date, time and location
 * code onto it and shows a 200x200 preview. Saving waits for LocationHelper to call gotLocation,
 * which stores a "Fail" response with both photo paths, marks the location audited today and
 * closes the screen.
 */
package com.mivovo.wumt_india.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.location.ILocation;
import com.mivovo.wumt_india.location.LocationHelper;
import com.mivovo.wumt_india.pojo.QueCategoryPojo;
import com.mivovo.wumt_india.pojo.QuestionResponsePojo;
import com.mivovo.wumt_india.pojo.gson.UnsuccessfulReasons.UnsuccessfulReasonsData;
import com.mivovo.wumt_india.pojo.gson.UnsuccessfulReasons.UnsuccessfulReasonsResponse;
import com.mivovo.wumt_india.utils.DateTimeUtils;
import com.mivovo.wumt_india.utils.FileUtils;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckAuditStateActivity extends Activity implements View.OnClickListener, ILocation {

    /**
     * Both fields are filled only from their dropdown lists, because initializer removes their key
     * listeners.
     */
    private AutoCompleteTextView actvAuditStatus, actvAuditReason;
    /**
     * Static so that the static watermark tasks and getFilePathFromSdcard can read it without an
     * activity reference. The code is stamped into every photo.
     */
    private static String locCode;
    private String locDetails, auditDate, pAgent;
    /**
     * aid names the per-location image folder. An empty img1Path or img2Path means there is no
     * usable photo in that slot, and saving a "No" status requires both paths to be non-empty.
     */
    private static String aid, img1Path = "", img2Path = "";
    private static ImageView ivFail1, ivFail2;
    /**
     * Kept so that onDestroy can cancel a conversion that is still running.
     */
    private static AsyncTask<Void, Void, String> img1Task, img2Task;
    Button btnSaveStatus, btnImageOne, btnImageTwo;
    /**
     * File names inside the aid folder. Slot 1 always uses request code 1 and slot 2 uses request
     * code 2.
     */
    private static String FAIL1 = "fail1.jpg";
    private static String FAIL2 = "fail2.jpg";
    List<QueCategoryPojo> queCategoryPojoList;
    LocationManager locationManager;
    LocationHelper locationHelper;
    private DatabaseHelper dbHelper;
    private LinearLayout layoutUnsuccessful;

    /**
     * The file the camera writes to for the most recent capture request.
     */
    File fileUnsuccessfulImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_audit_state);

        //keep screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Views and helpers are set up before the extras are read; initializer does not use any
        // extra.
        initializer();

        //Getting extra from intent
        Bundle bundle = getIntent().getExtras();
        // Without extras the fields are not assigned, so the static aid and locCode keep whatever
        // the last screen set.
        if (bundle != null) {
            aid = bundle.getString("aid");
            locCode = bundle.getString("loc_code");
            locDetails = bundle.getString("location_details");
            auditDate = bundle.getString("audit_dt");
            pAgent = bundle.getString("pagent");
        }
    }

    public void initializer() {

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // This activity is also the ILocation listener, so a fix requested through locationHelper
        // comes back in gotLocation.
        locationHelper = new LocationHelper(this, locationManager, this);
        dbHelper = new DatabaseHelper(this);
        queCategoryPojoList = new ArrayList<>();

        // The default "Yes" is set before addStatusDropDown attaches the TextWatcher, so it does
        // not run the watcher's clearing branch.
        actvAuditStatus = findViewById(R.id.actvAuditStatus);
        //setting Yes as default value of status field
        actvAuditStatus.setText("Yes");
        // make field non editable
        actvAuditStatus.setKeyListener(null);

        layoutUnsuccessful = findViewById(R.id.layoutUnsuccessful);

        actvAuditReason = findViewById(R.id.actvAuditReason);
        // make field non editable
        actvAuditReason.setKeyListener(null);
        addStatusDropDown();

        // its button to start the audit stage
        btnSaveStatus = findViewById(R.id.btnSaveStatus);
        btnSaveStatus.setOnClickListener(this);

        btnImageOne = findViewById(R.id.btnImageOne);
        btnImageOne.setOnClickListener(this);

        btnImageTwo = findViewById(R.id.btnImageTwo);
        btnImageTwo.setOnClickListener(this);

        ivFail1 = findViewById(R.id.ivFail1);
        ivFail2 = findViewById(R.id.ivFail2);

    }

    /**
     * Fills the status list with "Yes" and "No" and adds a watcher that shows or hides the
     * unsuccessful-audit section when the status text changes.
     */
    public void addStatusDropDown() {

        // caching values
        List<String> statusList = new ArrayList<String>();
        statusList.add("Yes");
        statusList.add("No");

        //Declare Array adapter for auto completed textview
        ArrayAdapter<String> statusAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, statusList);
        actvAuditStatus.setAdapter(statusAdapter);

        // Hides the keyboard and opens the full list on any touch; returning false lets the view's
        // normal touch handling continue.
        actvAuditStatus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                UserInterfaceUtils.hideSoftKeyboard(CheckAuditStateActivity.this);
                ((AutoCompleteTextView) view).showDropDown();
                return false;
            }
        });

        actvAuditStatus.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change to "No" parses the stored reasons JSON again and rebuilds the
                // reason list. When the preference is empty, only a toast is shown and the section
                // stays hidden.
                if (actvAuditStatus.getText().toString().equals("No")) {
                    if (!TextUtils.isEmpty(SharedPreferencesHelper.getPref(CheckAuditStateActivity.this, "SpUnsuccessfulReason"))) {
                        layoutUnsuccessful.setVisibility(View.VISIBLE);
                        UnsuccessfulReasonsResponse unsuccessfulReasonsResponse = new GsonBuilder().create().fromJson(SharedPreferencesHelper.getPref(CheckAuditStateActivity.this, "SpUnsuccessfulReason"), UnsuccessfulReasonsResponse.class);
                        List<String> listReasonNames = new ArrayList<String>();
                        for (UnsuccessfulReasonsData unsuccessfulReasonsData : unsuccessfulReasonsResponse.getData()) {
                            listReasonNames.add(unsuccessfulReasonsData.getReasonText());
                        }
                        addReasonDropDown(listReasonNames);
                    } else {
                        Toast.makeText(CheckAuditStateActivity.this, "Please logout and re-login", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // Any status other than "No" drops both photo paths and previews, so returning
                    // to "No" requires new photos. The files stay on disk.
                    img1Path = "";
                    img2Path = "";
                    ivFail1.setImageBitmap(null);
                    ivFail1.destroyDrawingCache();
                    ivFail2.setImageBitmap(null);
                    ivFail2.destroyDrawingCache();
                    layoutUnsuccessful.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces the reason adapter each time it is called and opens the list on touch, in the same
     * way as the status field.
     */
    public void addReasonDropDown(List<String> listReasonNames) {
        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, listReasonNames);
        actvAuditReason.setAdapter(reasonAdapter);
        actvAuditReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                UserInterfaceUtils.hideSoftKeyboard(CheckAuditStateActivity.this);
                ((AutoCompleteTextView) view).showDropDown();
                return false;
            }
        });
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btnSaveStatus:

                // Only the exact text "Yes" opens the audit form; any other text takes the
                // unsuccessful path.
                if (actvAuditStatus.getText().toString().equals("Yes")) {
                    Intent intent = new Intent(CheckAuditStateActivity.this, AuditFormMainActivity.class);
                    intent.putExtra("aid", aid);
                    intent.putExtra("loc_code", locCode);
                    intent.putExtra("location_details", locDetails);
                    intent.putExtra("audit_dt", auditDate);
                    intent.putExtra("pagent", pAgent);
                    startActivity(intent);
                    // Keep-screen-on is cleared before finishing so that it does not carry over.
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    finish();

                } else {
                    // When GPS is off, nothing else happens in this branch.
                    if (locationHelper.isGPSenabled()) {
                        if (!TextUtils.isEmpty(actvAuditReason.getText().toString())) {
                            if (!TextUtils.isEmpty(img1Path) && !TextUtils.isEmpty(img2Path)) {
                                // Saving is asynchronous: the record is written only when
                                // gotLocation is called back. Request code 1 is passed along but
                                // gotLocation does not read it.
                                locationHelper.getLocation(1);
                            } else {
                                Toast.makeText(CheckAuditStateActivity.this, "Please capture 2 images", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CheckAuditStateActivity.this, "Please select reason", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                break;

            case R.id.btnImageOne:
                addImageOnClick(FAIL1, 1);
                break;
            case R.id.btnImageTwo:
                addImageOnClick(FAIL2, 2);
                break;

        }
    }

    /**
     * Parses the stored reasons again and returns the id of the first reason whose trimmed text
     * equals reasonText; "-1" when none matches. For example, the caller trims " Closed " to
     * "Closed", which matches a stored reason text of "Closed ".
     */
    private String getReasonId(String reasonText) {
        UnsuccessfulReasonsResponse unsuccessfulReasonsResponse = new GsonBuilder().create().fromJson(SharedPreferencesHelper.getPref(CheckAuditStateActivity.this, "SpUnsuccessfulReason"), UnsuccessfulReasonsResponse.class);
        for (UnsuccessfulReasonsData unsuccessfulReasonsData : unsuccessfulReasonsResponse.getData()) {
            if (reasonText.equals(unsuccessfulReasonsData.getReasonText().trim())) {
                return unsuccessfulReasonsData.getReasonId();
            }
        }
        return "-1";
    }

    /**
     * createFile deletes any earlier photo of the same name, so a cancelled capture leaves the
     * slot empty. The camera app writes the full image to that file through a FileProvider URI
     * whose authority must match the app's declared provider.
     */
    private void addImageOnClick(String fileName, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileUnsuccessfulImg = createFile(aid, fileName);
        Uri uri = FileProvider.getUriForFile(CheckAuditStateActivity.this,
                "com.mivovo.wumt_india.fileprovider", fileUnsuccessfulImg);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The camera intent returns no path; each task rebuilds it from aid and FAIL1 or FAIL2.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The task is stored so that onDestroy can cancel it.
                    img1Task = new Img1WatermarkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    // createFile already deleted an earlier photo, so the slot is emptied too.
                    img1Path = "";
                    ivFail1.setImageBitmap(null);
                    Toast.makeText(CheckAuditStateActivity.this, "Image not captured", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    img2Task = new Img2WatermarkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else {
                    img2Path = "";
                    ivFail2.setImageBitmap(null);
                    Toast.makeText(CheckAuditStateActivity.this, "Image not captured", Toast.LENGTH_SHORT).show();
                }
        }
    }

    /**
     * Builds the review map, turns it into JSON as the question response and saves it with status
     * "Fail", the two watermarked photo paths and empty regular photo fields. requestCode is
     * ignored.
     */
    @Override
    public void gotLocation(double latitude, double longitude, int requestCode) {

        Map<String, Object> reviewMap = new HashMap<>();
        reviewMap.put("aid", aid);
        reviewMap.put("location_code", locCode);
        reviewMap.put("location_details", locDetails);
        reviewMap.put("audit_date", auditDate);
        reviewMap.put("emp_name", SharedPreferencesHelper.getPref(this, "SpUserName"));
        // designation is hard coded
        reviewMap.put("emp_designation", "T.O");
        reviewMap.put("controlling_branch", pAgent);
        reviewMap.put("review_reason", "");
        reviewMap.put("review_initiated", "");
        reviewMap.put("review_possible", "NO");
        // Stores the reason id, not its text; "-1" when the selected text matches no stored
        // reason.
        reviewMap.put("not_possible_reason", getReasonId(actvAuditReason.getText().toString().trim()));
        reviewMap.put("latitude_save", latitude);
        reviewMap.put("longitude_save", longitude);

        QuestionResponsePojo questionResponsePojo = new QuestionResponsePojo();
        questionResponsePojo.setQuestionAid(aid);
        String questionResponseJSON = new GsonBuilder().create().toJson(reviewMap);
        questionResponsePojo.setQuestionResponse(questionResponseJSON);
        questionResponsePojo.setQuestionStatus("Fail");
        questionResponsePojo.setFailPhoto1(img1Path);
        questionResponsePojo.setFailPhoto2(img2Path);
        questionResponsePojo.setPhoto1("");
        questionResponsePojo.setPhoto2("");
        questionResponsePojo.setPhoto3("");
        questionResponsePojo.setPhoto4("");

        dbHelper.addQuestionsResponse(questionResponsePojo);
        Toast.makeText(CheckAuditStateActivity.this, "Data save successfully", Toast.LENGTH_SHORT).show();

        // The dashboard treats a non-empty audited date as done, so after this the location no
        // longer opens this screen.
        dbHelper.updateLocDateAudited(DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"), aid);

        // The statics are reset so that the next location starts with empty photo slots.
        img1Path = "";
        img2Path = "";
        ivFail1.setImageBitmap(null);
        ivFail1.destroyDrawingCache();
        ivFail2.setImageBitmap(null);
        ivFail2.destroyDrawingCache();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        finish();
    }

    /**
     * Builds WumtImages/<prefix>/<suffix> under external storage and creates the folders if
     * needed. It deletes an existing file of that name and returns the File without creating it,
     * leaving the file for the camera to write.
     */
    public File createFile(String prefix, String suffix) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/WumtImages/" + prefix);
        myDir.mkdirs();
        File file = new File(myDir, suffix);
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    /**
     * onPreExecute empties the path, which blocks saving while the stamp runs. onPostExecute
     * stores the result, which is "" on failure, and reloads the preview from the rewritten file.
     */
    private static class Img1WatermarkTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            img1Path = "";
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getFilePathFromSdcard(FAIL1);
        }

        @Override
        protected void onPostExecute(String path) {

            img1Path = path;
            // Read after the file is overwritten, so the preview shows the watermark.
            Bitmap bitmap = CheckAuditStateActivity.showCapturedImagesBitmap(aid, FAIL1);
            ivFail1.setImageBitmap(bitmap);
        }
    }

    /**
     * Same steps as Img1WatermarkTask, for the second photo slot and its preview.
     */
    private static class Img2WatermarkTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            img2Path = "";
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getFilePathFromSdcard(FAIL2);
        }

        @Override
        protected void onPostExecute(String path) {

            img2Path = path;
            Bitmap bitmap = CheckAuditStateActivity.showCapturedImagesBitmap(aid, FAIL2);
            ivFail2.setImageBitmap(bitmap);
        }
    }

    /**
     * Stamps "dd-MM-yyyy, hh:mm a, locCode" onto the photo and overwrites the same file as JPEG.
     * An empty path is returned when the photo cannot be read or rewritten.
     */
    public static String getFilePathFromSdcard(String imageName) {
        // The same path createFile built, so this reads the camera's output.
        String path = String.format("%s/%s/%s/%s", Environment.getExternalStorageDirectory().toString(), "WumtImages", aid, imageName);

        Bitmap originalBitmap = BitmapFactory.decodeFile(path);
        String stringDateTime = String.format("%s, %s, %s", DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"), DateTimeUtils.getCurrentDateTime("hh:mm a"), locCode);
        Bitmap textWatermark = FileUtils.addTextWatermark(originalBitmap, stringDateTime, 40, Color.BLUE, 20, 65);
        // With no stamped bitmap, "" is returned and the slot stays empty, so saving remains
        // blocked.
        if (textWatermark == null) {
            return "";
        }
        // Same file as the one read, so the stamped JPEG replaces the camera's original.
        File outFile = new File(Environment.getExternalStorageDirectory().toString() + "/WumtImages/" + aid, imageName);

        try {
            FileOutputStream out = new FileOutputStream(outFile);
            textWatermark.compress(Bitmap.CompressFormat.JPEG, 30, out);
            out.flush();
            out.close();
            // Recycled only after the stream is closed, because compress must finish first.
            textWatermark.recycle();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        // The path that is returned is the file just overwritten.
        return path;
    }

    /**
     * Decodes the full file and scales it to a fixed 200x200 preview, so a non-square photo is
     * stretched. Returns null when the file cannot be decoded.
     */
    public static Bitmap showCapturedImagesBitmap(String prefix, String suffix) {
        String path = String.format("%s/%s/%s/%s", Environment.getExternalStorageDirectory().toString(), "WumtImages", prefix, suffix);
        Bitmap myBitmap = BitmapFactory.decodeFile(path);
        if (myBitmap == null) {
            return null;
        }
        // Fixed size, whatever the photo's aspect ratio.
        int imageWidth = 200;
        int imageHeight = 200;
        myBitmap = Bitmap.createScaledBitmap(myBitmap, imageWidth, imageHeight, true);
        return myBitmap;
    }

    /**
     * Leaving by back clears the static photo paths and previews, the same reset gotLocation does
     * after saving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        img1Path = "";
        img2Path = "";
        ivFail1.setImageBitmap(null);
        ivFail1.destroyDrawingCache();
        ivFail2.setImageBitmap(null);
        ivFail2.destroyDrawingCache();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A conversion still running for this location must not set its path for the next one.
        if (isFinishing()) {
            if (img1Task != null) {
                img1Task.cancel(false);
            }
            if (img2Task != null) {
                img2Task.cancel(false);
            }
        }
    }
}

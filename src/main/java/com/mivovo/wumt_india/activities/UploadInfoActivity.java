/*
 * Uploads every stored audit response to the server and deletes each one locally once the server
 * accepts it. After a delay on a background HandlerThread, each record becomes a request:
 * "Success" records go to the audit-done endpoint with four Base64 photos and a nested formAnswer
 * map, "Fail" records go to the not-possible endpoint with two photos, and any other status is
 * only counted. Progress is tracked in the shared listCount; when its size reaches the number of
 * records, the blocking progress dialog is dismissed and the home button shown. A non-"00" reply
 * dismisses the dialog early, and a transport error also finishes the screen.
 */
package com.mivovo.wumt_india.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.VolleyHelper.IVolleyResult;
import com.mivovo.wumt_india.VolleyHelper.WebServiceCaller;
import com.mivovo.wumt_india.database.DBConstants;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.pojo.QuestionResponsePojo;
import com.mivovo.wumt_india.pojo.gson.AuditResponse;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadInfoActivity extends Activity implements View.OnClickListener {

    private TextView tvUploadStatus;
    private Button btnUploadHome;
    private ProgressBar progressBarUpload;

    /**
     * Number of accepted uploads shown in the status text; advanced only by updateBar.
     */
    private int progressStatus = 0;
    private int totalRecord = 0;
    /**
     * Incremented for each accepted reply; its new value is what gets added to listCount.
     */
    private int count = 0;

    List<QuestionResponsePojo> questionResponsePojoList;
    /**
     * Completion markers added both by the worker thread for skipped records and by the callback
     * for accepted uploads; only its size matters, compared against the record count. initializer
     * wraps it in a synchronized list because both threads add to it.
     */
    List<String> listCount;
    /**
     * Set in initializer; the worker thread reads records through it and the callback deletes rows
     * through it.
     */
    private static DatabaseHelper dbHelper;

    ProgressDialog progressDialog;

    WebServiceCaller mWebService;
    IVolleyResult mResultCallback = null;
    /**
     * Each endpoint name is used both to send a request and to route its reply in notifyResponse.
     */
    private String API_Audit_Done = "saveAuditDone.php";
    private String API_Not_Successful = "saveAuditnotpossible.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_info);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initializer();

        // after a short delay, upload every stored audit response to the matching api; the photos
        // are decoded off the main thread
        final HandlerThread uploadThread = new HandlerThread("upload");
        uploadThread.start();
        new Handler(uploadThread.getLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on uploadThread after the 2000 ms delay; totalRecord sets both the bar's
                // maximum and the denominator of the status text.
                questionResponsePojoList = dbHelper.getAllQuestionsResponse();
                totalRecord = questionResponsePojoList.size();
                progressBarUpload.setMax(totalRecord);
                for (int i = 0; i < questionResponsePojoList.size(); i++) {
                    // The status picks the endpoint and photo fields, and must match "Success" or
                    // "Fail" exactly, case included.
                    if (questionResponsePojoList.get(i).getQuestionStatus().equals("Success")) {
                        String base64Photo1 = getBase64StringImage(questionResponsePojoList.get(i).getPhoto1());
                        String base64Photo2 = getBase64StringImage(questionResponsePojoList.get(i).getPhoto2());
                        String base64Photo3 = getBase64StringImage(questionResponsePojoList.get(i).getPhoto3());
                        String base64Photo4 = getBase64StringImage(questionResponsePojoList.get(i).getPhoto4());
                        HashMap<String, Object> params = new HashMap<>();
                        try {
                            // Top-level values of the stored JSON are copied in through getString,
                            // so a nested object such as formAnswer arrives here as JSON text.
                            JSONObject jsonObject = new JSONObject(questionResponsePojoList.get(i).getQuestionResponse());
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                params.put(key, jsonObject.getString(key));
                            }
                        } catch (JSONException json_E) {
                            Log.e("jsonError", json_E.getMessage());
                        }
                        HashMap<String, Object> paramsFormAnswer = new HashMap<>();
                        try {
                            // formAnswer is parsed again and replaced by a map so it is sent as a
                            // nested object. If the key is missing, String.valueOf gives "null",
                            // parsing fails and an empty map is sent.
                            JSONObject jsonObject1 = new JSONObject(String.valueOf(params.get("formAnswer")));
                            Iterator<String> iterator = jsonObject1.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                paramsFormAnswer.put(key, jsonObject1.getString(key));
                            }
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                            Log.d("UploadInfoActivity", "JSON_error_paramsFormAnswer " + jsonException.getMessage());
                        }
                        params.put("formAnswer", paramsFormAnswer);
                        params.put("photo1", base64Photo1);
                        params.put("photo2", base64Photo2);
                        params.put("photo3", base64Photo3);
                        params.put("photo4", base64Photo4);
                        // Requests are only handed to the caller here; their replies arrive later
                        // through mResultCallback.
                        mWebService.sendAuditFormDataJsonRequest(API_Audit_Done, params);
                    } else if (questionResponsePojoList.get(i).getQuestionStatus().equals("Fail")) {
                        String base64Photo1 = getBase64StringImage(questionResponsePojoList.get(i).getFailPhoto1());
                        String base64Photo2 = getBase64StringImage(questionResponsePojoList.get(i).getFailPhoto2());
                        HashMap<String, Object> params = new HashMap<>();
                        try {
                            JSONObject jsonObject = new JSONObject(questionResponsePojoList.get(i).getQuestionResponse());
                            Iterator<String> iterator = jsonObject.keys();
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                params.put(key, jsonObject.getString(key));
                            }
                        } catch (JSONException json_E) {
                            Log.e("jsonError_paramsFail ", json_E.getMessage());
                        }
                        // Fail records use their own photo keys, and their formAnswer is not
                        // rewrapped.
                        params.put("not_possible_photo1", base64Photo1);
                        params.put("not_possible_photo2", base64Photo2);
                        mWebService.saveAuditnotpossibleJsonRequest(API_Not_Successful, params);
                    } else {
                        // No request is sent for any other status, so the record counts as done.
                        listCount.add(String.valueOf(i));
                    }
                }
                // With nothing sent, no response will close the dialog.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // True here if every record was skipped or every reply has already been
                        // counted; for example, 3 records that all have other statuses give a
                        // listCount size of 3.
                        if (listCount.size() == questionResponsePojoList.size()) {
                            UserInterfaceUtils.ALLOW_PROGRESS = true;
                            progressDialog.dismiss();
                            btnUploadHome.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // quitSafely lets messages already queued on this looper run before the thread
                // stops.
                uploadThread.quitSafely();
            }
        }, 2000);
    }

    private void initializer() {
        initVolleyCallback();
        mWebService = new WebServiceCaller(mResultCallback, UploadInfoActivity.this);

        questionResponsePojoList = new ArrayList<>();
        dbHelper = new DatabaseHelper(UploadInfoActivity.this);
        progressBarUpload = findViewById(R.id.progressBarUpload);
        tvUploadStatus = findViewById(R.id.tvUploadStatus);

        // Holo light theme by default; on API 23 (M) and above the Material light dialog theme is
        // used instead.
        int hoverViewTheme = ProgressDialog.THEME_HOLO_LIGHT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hoverViewTheme = android.R.style.Theme_Material_Light_Dialog;
        }
        progressDialog = new ProgressDialog(UploadInfoActivity.this, hoverViewTheme);
        progressDialog.setMessage("Uploading.. Please wait...");
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // ALLOW_PROGRESS is set false while the dialog is up, and each path that dismisses the
        // dialog sets it back to true.
        UserInterfaceUtils.ALLOW_PROGRESS = false;
        progressDialog.show();

        listCount = Collections.synchronizedList(new ArrayList<String>());
        btnUploadHome = findViewById(R.id.btnUploadHome);
        btnUploadHome.setOnClickListener(this);
    }

    /**
     * Decodes the image at the given path and returns it as a JPEG (quality 50)
     * Base64 string without line wraps, or an empty string if it cannot be decoded. The decoded
     * photo is released at once, so only one full-size photo is held at a time.
     *
     * @param imagePath
     */
    public static String getBase64StringImage(String imagePath) {
        String base64Image = "";
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
            bitmap.recycle();
            base64Image = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
        }
        return base64Image;
    }

    /**
     * Deletes the files directly inside WumtImages/<folderName> on external storage and then the
     * folder itself. Subfolders are not descended into, and java.io.File.delete fails on a
     * non-empty directory, so a folder that holds one is left in place.
     */
    public static void deleteFolder(String folderName) {
        String root = Environment.getExternalStorageDirectory().toString();
        File baseDir = new File(root + "/WumtImages");
        File myDir = new File(root + "/WumtImages/" + folderName);
        // A name that resolves outside WumtImages, such as one using "..", or to the base folder
        // itself, returns before anything is deleted.
        if (!isInsideFolder(baseDir, myDir)) {
            return;
        }
        if (myDir.exists() && myDir.isDirectory()) {
            String[] children = myDir.list();
            for (int i = 0; i < children.length; i++) {
                new File(myDir, children[i]).delete();
            }
            myDir.delete();
        }
    }

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved first.
     * Appending the separator stops a sibling such as WumtImages2 from matching the base prefix,
     * and an IOException counts as outside.
     */
    private static boolean isInsideFolder(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void updateBar() {
        // A Handler created with no arguments binds to the calling thread's looper, so the update
        // is queued on that thread rather than run inline.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // For example, the second accepted upload out of 5 shows "Successfully
                // Uploaded...2/5".
                progressStatus++;
                progressBarUpload.setProgress(progressStatus);
                tvUploadStatus.setText("Successfully Uploaded..." + progressStatus + "/" + totalRecord);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUploadHome) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            UploadInfoActivity.this.finish();
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IVolleyResult() {

            @Override
            public void notifyResponse(String _API, String _Response) {
                // Both endpoints are handled the same way; the reply's aid names the stored row
                // and the photo folder to remove.
                if (_API.equals(API_Audit_Done)) {
                    Gson gson = new GsonBuilder().create();
                    AuditResponse auditResponse = gson.fromJson(_Response, AuditResponse.class);
                    // On "00" the record is counted, its row and photo folder are deleted and the
                    // bar is advanced before the completion check, so the last accepted reply sees
                    // the full count.
                    if (auditResponse.getCode().equals("00")) {
                        count = count + 1;
                        listCount.add(String.valueOf(count));
                        dbHelper.deleteRowFromTable(DBConstants.TABLE_NAME_QUE_RESPONSE, auditResponse.getAid());
                        deleteFolder(auditResponse.getAid());
                        updateBar();
                        if (listCount.size() == questionResponsePojoList.size()) {
                            UserInterfaceUtils.ALLOW_PROGRESS = true;
                            progressDialog.dismiss();
                            Toast.makeText(UploadInfoActivity.this, "Data uploaded successfully", Toast.LENGTH_SHORT).show();
                            btnUploadHome.setVisibility(View.VISIBLE);
                        } else {
                            // Until every record is done, each accepted reply shows the server's
                            // message.
                            Toast.makeText(UploadInfoActivity.this, auditResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Any other code dismisses the dialog at once, even if other uploads are
                        // still pending, and that stored row is kept for a later run.
                        UserInterfaceUtils.ALLOW_PROGRESS = true;
                        progressDialog.dismiss();
                        Toast.makeText(UploadInfoActivity.this, auditResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (_API.equals(API_Not_Successful)) {
                    Gson gson = new GsonBuilder().create();
                    AuditResponse auditResponse = gson.fromJson(_Response, AuditResponse.class);
                    if (auditResponse.getCode().equals("00")) {
                        count = count + 1;
                        listCount.add(String.valueOf(count));
                        dbHelper.deleteRowFromTable(DBConstants.TABLE_NAME_QUE_RESPONSE, auditResponse.getAid());
                        deleteFolder(auditResponse.getAid());
                        updateBar();
                        if (listCount.size() == questionResponsePojoList.size()) {
                            UserInterfaceUtils.ALLOW_PROGRESS = true;
                            progressDialog.dismiss();
                            Toast.makeText(UploadInfoActivity.this, "Data uploaded successfully", Toast.LENGTH_SHORT).show();
                            btnUploadHome.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(UploadInfoActivity.this, auditResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UserInterfaceUtils.ALLOW_PROGRESS = true;
                        progressDialog.dismiss();
                        Toast.makeText(UploadInfoActivity.this, auditResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void notifyError(String _API, VolleyError _Error) {
                // One failed request ends the whole screen; rows already accepted have been
                // deleted, and the rest stay in the table for the next run.
                UserInterfaceUtils.ALLOW_PROGRESS = true;
                progressDialog.dismiss();
                Toast.makeText(UploadInfoActivity.this, "Please Upload info again, slow internet connection", Toast.LENGTH_LONG).show();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                finish();
            }
        };
    }
}

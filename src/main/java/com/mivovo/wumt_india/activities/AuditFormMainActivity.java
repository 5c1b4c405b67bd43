/*
 * Runs one audit form: it lists question categories from a cached JSON preference, collects an
 * answer per question, staff training details, up to ten MTCN rows and four watermarked camera
 * photos, then saves them as one record in the local database. Answers picked in the nested
 * question rows go into paramsDynamic, keyed by question id as pipe-joined strings, while the
 * fixed fields are read straight from their views. Upload validates in a fixed order and shows a
 * confirm dialog; confirming asks LocationHelper for a location, and gotLocation builds the JSON
 * record, stores it and finishes. Each photo goes camera intent, onActivityResult, then a
 * watermark AsyncTask that sets a static path, and every way out clears those static paths.
 */
package com.mivovo.wumt_india.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.VolleyHelper.IVolleyResult;
import com.mivovo.wumt_india.VolleyHelper.WebServiceCaller;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.location.ILocation;
import com.mivovo.wumt_india.location.LocationHelper;
import com.mivovo.wumt_india.pojo.QueAnsRemarkAdapterPojo;
import com.mivovo.wumt_india.pojo.QueCategoryPojo;
import com.mivovo.wumt_india.pojo.QuestionResponsePojo;
import com.mivovo.wumt_india.pojo.gson.GsonResponse;
import com.mivovo.wumt_india.pojo.gson.Questions.CatQuestion;
import com.mivovo.wumt_india.pojo.gson.Questions.QuestionsData;
import com.mivovo.wumt_india.pojo.gson.Questions.QuestionsResponse;
import com.mivovo.wumt_india.utils.DateTimeUtils;
import com.mivovo.wumt_india.utils.FileUtils;
import com.mivovo.wumt_india.utils.IUserInterface;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for every fixed button and date view, as the IUserInterface whose
 * onDialogShown wires the upload confirm dialog, and as the ILocation whose gotLocation receives
 * the location and triggers the save.
 */
public class AuditFormMainActivity extends Activity implements View.OnClickListener, IUserInterface, ILocation {

    RecyclerView rvQueCategories;
    QueCategoryAdapter queCategoryAdapter;
    List<QueCategoryPojo> queCategoryPojoList;
    WebServiceCaller mWebService;
    IVolleyResult mResultCallback = null;
    /**
     * Request-type names; notifyResponse compares the type string of each Volley reply against
     * these two to decide how to parse it.
     */
    private String API_GetQuestions = "getQuestions.php";
    private String API_Audit_Done = "saveAuditDone.php";

    /**
     * One entry per answered question, keyed by question id, with a value of the form
     * catId|qId|qType|answer|option|reason. Only the QueAnsAdapter listeners write it; the upload
     * check scans its values and gotLocation nests it under formAnswer.
     */
    HashMap<String, String> paramsDynamic;
    /**
     * Top-level fields of the saved JSON record, filled in gotLocation just before saving; values
     * mix doubles for the coordinates with strings, hence Object.
     */
    HashMap<String, Object> paramsFlatData;
    TextView tvLocCode, tvLocName, tvLocDate, tvPersonName, tvDesignName, tvNtwkAgent;
    private String pAgent;
    List<QueAnsRemarkAdapterPojo> queAnsRemarkAdapterPojoList;
    private AutoCompleteTextView actvReviewReason, actvReviewInitiated,
            actvTraining, actvUndertakingSigned;
    QueAnsAdapter queAnsAdapter;
    List<CatQuestion> catQuestionList;
    private static int totalQueCount;
    /**
     * Static because the static getFilePathFromSdcard and the static watermark tasks read aid and
     * locCode; onCreate overwrites both from the intent extras, and aid names the photo folder.
     */
    private static String aid;
    private static String locCode;
    private String locDetails;
    private String auditDate;
    private LinearLayout layoutTrainingStaff;
    private EditText etNoOfStaff, etStaffName1, etStaffName2, etStaffName3, etStaffContact1,
            etStaffContact2, etStaffContact3, etEmail;
    private EditText etMtcn1, etMtcn2, etMtcn3, etMtcn4, etMtcn5, etMtcn6, etMtcn7, etMtcn8, etMtcn9, etMtcn10;
    TextView tvPayMtcn1, tvPayMtcn2, tvPayMtcn3, tvPayMtcn4, tvPayMtcn5, tvPayMtcn6, tvPayMtcn7, tvPayMtcn8,
            tvPayMtcn9, tvPayMtcn10;
    private EditText etAmtMtcn1, etAmtMtcn2, etAmtMtcn3, etAmtMtcn4, etAmtMtcn5, etAmtMtcn6, etAmtMtcn7, etAmtMtcn8,
            etAmtMtcn9, etAmtMtcn10;
    /**
     * Static so the static watermark tasks can set thumbnails and paths without a reference to the
     * activity. An empty path means that slot has no finished photo, which the upload check tests.
     */
    private static ImageView iv1, iv2, iv3, iv4;
    Button btnCaptureOne, btnCaptureTwo, btnCaptureThree, btnCaptureFour;
    private static String img1Path = "", img2Path = "", img3Path = "", img4Path = "";
    /**
     * Kept so onDestroy can cancel conversions still running when the activity finishes.
     */
    private static AsyncTask<Void, Void, String> img1Task, img2Task, img3Task, img4Task;
    /**
     * File names of the four photo slots inside the aid folder; slot n is launched with request
     * code n.
     */
    private static String IMG1 = "img1.jpg", IMG2 = "img2.jpg", IMG3 = "img3.jpg", IMG4 = "img4.jpg";
    Button btnCancelTask, btnUploadTask;
    ImageView iconHomeMain;
    /**
     * The file the latest capture intent was told to write to; createFile has already deleted any
     * earlier photo there.
     */
    File fileAuditImg;
    private DatabaseHelper dbHelper;
    IUserInterface iUserInterface;
    LocationHelper locationHelper;
    LocationManager locationManager;

    /**
     * The extras must be read before initializer, because it copies locCode, the location details,
     * the audit date and the agent into the header views. Questions come only from the
     * SpAllQuestions preference here; without it the category list stays empty and a toast asks
     * for a fresh login.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audit_form_main);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            aid = bundle.getString("aid");
            locCode = bundle.getString("loc_code");
            locDetails = bundle.getString("location_details");
            auditDate = bundle.getString("audit_dt");
            pAgent = bundle.getString("pagent");
        }

        initializer();

        if (!TextUtils.isEmpty(SharedPreferencesHelper.getPref(this, "SpAllQuestions"))) {
            Gson gson = new GsonBuilder().create();
            QuestionsResponse rsp = gson.fromJson(SharedPreferencesHelper.getPref(this, "SpAllQuestions"), QuestionsResponse.class);

            // clearData empties the same list object this activity holds, so the loop below
            // refills it and updateAdapter hands the adapter that same list back.
            queCategoryAdapter.clearData();
            for (QuestionsData data : rsp.getData()) {
                queCategoryPojoList.add(new QueCategoryPojo(data.getTotalQue(), data.getCatId(), data.getCatName(), data.getCatQuestions()));
            }
            queCategoryAdapter.updateAdapter(queCategoryPojoList);
        } else {
            Toast.makeText(this, "Please logout and re-login", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * initVolleyCallback has to build mResultCallback before WebServiceCaller receives it,
     * otherwise the caller would get null. The rest looks up and wires the views; each read-only
     * dropdown loses its key listener so its text changes only through a dropdown pick.
     */
    private void initializer() {
        initVolleyCallback();
        mWebService = new WebServiceCaller(mResultCallback, this);

        dbHelper = new DatabaseHelper(this);

        tvLocCode = findViewById(R.id.tvLocCode);
        tvLocCode.setText(locCode);
        tvLocName = findViewById(R.id.tvLocName);
        tvLocName.setText(locDetails);
        tvLocDate = findViewById(R.id.tvLocDate);
        tvLocDate.setText(auditDate);
        tvPersonName = findViewById(R.id.tvPersonName);
        tvPersonName.setText(SharedPreferencesHelper.getPref(this, "SpUserName"));
        tvDesignName = findViewById(R.id.tvDesignName);
        tvNtwkAgent = findViewById(R.id.tvNtwkAgent);
        tvNtwkAgent.setText(pAgent);
        actvReviewReason = findViewById(R.id.actvReviewReason);
        actvReviewReason.setKeyListener(null);
        addDropDownReasonReview();
        actvReviewInitiated = findViewById(R.id.actvReviewInitiated);
        actvReviewInitiated.setKeyListener(null);
        addDropDownReviewInitiated();
        actvTraining = findViewById(R.id.actvTraining);
        actvTraining.setKeyListener(null);
        // Reads layoutTrainingStaff, which is assigned a few lines below; that works because the
        // listener runs only on a later user pick. Picking Yes shows the staff fields, and the
        // upload check and gotLocation also read those fields only when the text is exactly Yes.
        actvTraining.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (actvTraining.getText().toString().equals("Yes")) {
                    layoutTrainingStaff.setVisibility(View.VISIBLE);
                } else {
                    layoutTrainingStaff.setVisibility(View.GONE);
                }
            }
        });
        addDropDownTraining();
        actvUndertakingSigned = findViewById(R.id.actvUndertakingSigned);
        actvUndertakingSigned.setKeyListener(null);
        addDropDownUndertaking();
        layoutTrainingStaff = findViewById(R.id.layoutTrainingStaff);
        etNoOfStaff = findViewById(R.id.etNoOfStaff);
        etStaffName1 = findViewById(R.id.etStaffName1);
        etStaffContact1 = findViewById(R.id.etStaffContact1);
        etStaffName2 = findViewById(R.id.etStaffName2);
        etStaffContact2 = findViewById(R.id.etStaffContact2);
        etStaffName3 = findViewById(R.id.etStaffName3);
        etStaffContact3 = findViewById(R.id.etStaffContact3);
        etEmail = findViewById(R.id.etEmail);
        // Passed to createCustomDialog so the upload dialog's buttons get wired in onDialogShown.
        iUserInterface = this;
        queCategoryPojoList = new ArrayList<>();
        catQuestionList = new ArrayList<>();
        rvQueCategories = findViewById(R.id.rvQueCategories);
        rvQueCategories.setNestedScrollingEnabled(false);
        // The adapter keeps a reference to this same list rather than a copy, which clearData and
        // updateAdapter in onCreate rely on.
        queCategoryAdapter = new QueCategoryAdapter(this, queCategoryPojoList);
        rvQueCategories.setAdapter(queCategoryAdapter);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // This activity is the ILocation callback, so the location asked for in onDialogShown
        // arrives in gotLocation.
        locationHelper = new LocationHelper(this, locationManager, this);
        // Each MTCN row has a number field, a date view that opens a picker through onClick, and
        // an amount field; gotLocation joins the three per row.
        etMtcn1 = findViewById(R.id.etMtcn1);
        tvPayMtcn1 = findViewById(R.id.tvPayMtcn1);
        tvPayMtcn1.setOnClickListener(this);
        etAmtMtcn1 = findViewById(R.id.etAmtMtcn1);
        etMtcn2 = findViewById(R.id.etMtcn2);
        tvPayMtcn2 = findViewById(R.id.tvPayMtcn2);
        tvPayMtcn2.setOnClickListener(this);
        etAmtMtcn2 = findViewById(R.id.etAmtMtcn2);
        etMtcn3 = findViewById(R.id.etMtcn3);
        tvPayMtcn3 = findViewById(R.id.tvPayMtcn3);
        tvPayMtcn3.setOnClickListener(this);
        etAmtMtcn3 = findViewById(R.id.etAmtMtcn3);
        etMtcn4 = findViewById(R.id.etMtcn4);
        tvPayMtcn4 = findViewById(R.id.tvPayMtcn4);
        tvPayMtcn4.setOnClickListener(this);
        etAmtMtcn4 = findViewById(R.id.etAmtMtcn4);
        etMtcn5 = findViewById(R.id.etMtcn5);
        tvPayMtcn5 = findViewById(R.id.tvPayMtcn5);
        tvPayMtcn5.setOnClickListener(this);
        etAmtMtcn5 = findViewById(R.id.etAmtMtcn5);
        etMtcn6 = findViewById(R.id.etMtcn6);
        tvPayMtcn6 = findViewById(R.id.tvPayMtcn6);
        tvPayMtcn6.setOnClickListener(this);
        etAmtMtcn6 = findViewById(R.id.etAmtMtcn6);
        etMtcn7 = findViewById(R.id.etMtcn7);
        tvPayMtcn7 = findViewById(R.id.tvPayMtcn7);
        tvPayMtcn7.setOnClickListener(this);
        etAmtMtcn7 = findViewById(R.id.etAmtMtcn7);
        etMtcn8 = findViewById(R.id.etMtcn8);
        tvPayMtcn8 = findViewById(R.id.tvPayMtcn8);
        tvPayMtcn8.setOnClickListener(this);
        etAmtMtcn8 = findViewById(R.id.etAmtMtcn8);
        etMtcn9 = findViewById(R.id.etMtcn9);
        tvPayMtcn9 = findViewById(R.id.tvPayMtcn9);
        tvPayMtcn9.setOnClickListener(this);
        etAmtMtcn9 = findViewById(R.id.etAmtMtcn9);
        etMtcn10 = findViewById(R.id.etMtcn10);
        tvPayMtcn10 = findViewById(R.id.tvPayMtcn10);
        tvPayMtcn10.setOnClickListener(this);
        etAmtMtcn10 = findViewById(R.id.etAmtMtcn10);
        btnCaptureOne = findViewById(R.id.btnCaptureOne);
        btnCaptureOne.setOnClickListener(this);
        btnCaptureTwo = findViewById(R.id.btnCaptureTwo);
        btnCaptureTwo.setOnClickListener(this);
        btnCaptureThree = findViewById(R.id.btnCaptureThree);
        btnCaptureThree.setOnClickListener(this);
        btnCaptureFour = findViewById(R.id.btnCaptureFour);
        btnCaptureFour.setOnClickListener(this);
        queAnsRemarkAdapterPojoList = new ArrayList<>();
        paramsFlatData = new HashMap<>();
        paramsDynamic = new HashMap<>();
        iv1 = findViewById(R.id.iv1);
        iv2 = findViewById(R.id.iv2);
        iv3 = findViewById(R.id.iv3);
        iv4 = findViewById(R.id.iv4);
        btnCancelTask = findViewById(R.id.btnCancelTask);
        btnCancelTask.setOnClickListener(this);
        btnUploadTask = findViewById(R.id.btnUploadTask);
        btnUploadTask.setOnClickListener(this);
        iconHomeMain = findViewById(R.id.iconHomeMain);
        iconHomeMain.setOnClickListener(this);
    }

    /**
     * The touch listener hides the keyboard and forces the list open on any touch, since the field
     * cannot be typed into; returning false lets the view still handle the touch itself. The other
     * dropdown helpers repeat this pattern.
     */
    private void addDropDownReasonReview() {
        List<String> list = new ArrayList<>();
        list.add("Regular review");
        list.add("Adhoc reviews");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list);
        actvReviewReason.setAdapter(adapter);
        actvReviewReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UserInterfaceUtils.hideSoftKeyboard(AuditFormMainActivity.this);
                AutoCompleteTextView actvReview = (AutoCompleteTextView) view;
                actvReview.showDropDown();
                return false;
            }
        });
    }

    /**
     * Same touch-to-open pattern with a two-entry list; the picked text is stored unchanged by
     * gotLocation.
     */
    private void addDropDownReviewInitiated() {
        List<String> list = new ArrayList<>();
        list.add("Acme AML India");
        list.add("Acme Others");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list);
        actvReviewInitiated.setAdapter(adapter);
        actvReviewInitiated.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UserInterfaceUtils.hideSoftKeyboard(AuditFormMainActivity.this);
                AutoCompleteTextView actvReview = (AutoCompleteTextView) view;
                actvReview.showDropDown();
                return false;
            }
        });
    }

    /**
     * Yes/No list; the exact text Yes is what the training listener, the upload check and
     * gotLocation compare against.
     */
    private void addDropDownTraining() {
        List<String> list = new ArrayList<>();
        list.add("Yes");
        list.add("No");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list);
        actvTraining.setAdapter(adapter);
        actvTraining.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UserInterfaceUtils.hideSoftKeyboard(AuditFormMainActivity.this);
                AutoCompleteTextView actvReview = (AutoCompleteTextView) view;
                actvReview.showDropDown();
                return false;
            }
        });
    }

    /**
     * Yes/No list whose picked text gotLocation stores as undertaking; the upload check does not
     * require a pick here.
     */
    private void addDropDownUndertaking() {
        List<String> list = new ArrayList<>();
        list.add("Yes");
        list.add("No");
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, list);
        actvUndertakingSigned.setAdapter(adapter);
        actvUndertakingSigned.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UserInterfaceUtils.hideSoftKeyboard(AuditFormMainActivity.this);
                AutoCompleteTextView actvReview = (AutoCompleteTextView) view;
                actvReview.showDropDown();
                return false;
            }
        });
    }

    /**
     * Dispatches each registered click by view id; the keyboard is hidden first so it does not
     * cover the pickers or dialogs opened below.
     */
    @Override
    public void onClick(View v) {
        AuditFormMainActivity.hideSoftKeyboard(this);
        switch (v.getId()) {
            case R.id.btnCancelTask:
                goToBack("Cancel audit?", "Audit form data will be clear");
                break;
            // Each date view opens a picker seeded from its own Calendar, which starts at the
            // current date and afterwards keeps the last date picked for that row.
            case R.id.tvPayMtcn1:
                DatePickerDialog datePickerDialogMtcn1 = new DatePickerDialog(this,
                        mtcn1Date, calendarMtcn1Date.get(Calendar.YEAR),
                        calendarMtcn1Date.get(Calendar.MONTH), calendarMtcn1Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn1.show();
                break;
            case R.id.tvPayMtcn2:
                DatePickerDialog datePickerDialogMtcn2 = new DatePickerDialog(this,
                        mtcn2Date, calendarMtcn2Date.get(Calendar.YEAR),
                        calendarMtcn2Date.get(Calendar.MONTH), calendarMtcn2Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn2.show();
                break;
            case R.id.tvPayMtcn3:
                DatePickerDialog datePickerDialogMtcn3 = new DatePickerDialog(this,
                        mtcn3Date, calendarMtcn3Date.get(Calendar.YEAR),
                        calendarMtcn3Date.get(Calendar.MONTH), calendarMtcn3Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn3.show();
                break;
            case R.id.tvPayMtcn4:
                DatePickerDialog datePickerDialogMtcn4 = new DatePickerDialog(this,
                        mtcn4Date, calendarMtcn4Date.get(Calendar.YEAR),
                        calendarMtcn4Date.get(Calendar.MONTH), calendarMtcn4Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn4.show();
                break;
            case R.id.tvPayMtcn5:
                DatePickerDialog datePickerDialogMtcn5 = new DatePickerDialog(this,
                        mtcn5Date, calendarMtcn5Date.get(Calendar.YEAR),
                        calendarMtcn5Date.get(Calendar.MONTH), calendarMtcn5Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn5.show();
                break;
            case R.id.tvPayMtcn6:
                DatePickerDialog datePickerDialogMtcn6 = new DatePickerDialog(this,
                        mtcn6Date, calendarMtcn6Date.get(Calendar.YEAR),
                        calendarMtcn6Date.get(Calendar.MONTH), calendarMtcn6Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn6.show();
                break;
            case R.id.tvPayMtcn7:
                DatePickerDialog datePickerDialogMtcn7 = new DatePickerDialog(this,
                        mtcn7Date, calendarMtcn7Date.get(Calendar.YEAR),
                        calendarMtcn7Date.get(Calendar.MONTH), calendarMtcn7Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn7.show();
                break;
            case R.id.tvPayMtcn8:
                DatePickerDialog datePickerDialogMtcn8 = new DatePickerDialog(this,
                        mtcn8Date, calendarMtcn8Date.get(Calendar.YEAR),
                        calendarMtcn8Date.get(Calendar.MONTH), calendarMtcn8Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn8.show();
                break;
            case R.id.tvPayMtcn9:
                DatePickerDialog datePickerDialogMtcn9 = new DatePickerDialog(this,
                        mtcn9Date, calendarMtcn9Date.get(Calendar.YEAR),
                        calendarMtcn9Date.get(Calendar.MONTH), calendarMtcn9Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn9.show();
                break;
            case R.id.tvPayMtcn10:
                DatePickerDialog datePickerDialogMtcn10 = new DatePickerDialog(this,
                        mtcn10Date, calendarMtcn10Date.get(Calendar.YEAR),
                        calendarMtcn10Date.get(Calendar.MONTH), calendarMtcn10Date.get(Calendar.DAY_OF_MONTH));
                datePickerDialogMtcn10.show();
                break;
            // Capture buttons pass their slot's file name and the slot number as request code,
            // which onActivityResult uses to choose the watermark task.
            case R.id.btnCaptureOne:
                addImageOnClick(IMG1, 1);
                break;
            case R.id.btnCaptureTwo:
                addImageOnClick(IMG2, 2);
                break;
            case R.id.btnCaptureThree:
                addImageOnClick(IMG3, 3);
                break;
            case R.id.btnCaptureFour:
                addImageOnClick(IMG4, 4);
                break;
            // Checks run in a fixed order and stop at the first failure: training fields, answer
            // count, unpicked options, absent Other reasons, MTCN numbers, then the four photos.
            // Only when all pass is the confirm dialog shown; nothing is saved at this point.
            case R.id.btnUploadTask:
                boolean allQueAnsFlag = false;
                boolean otherOptionFlag = false;
                // A value still holding Select option means an answer was picked but no option;
                // Enter reason means Other was picked and the reason box was never touched. An
                // emptied box stores two spaces, which gives the Other|  ending when the picked
                // option reads Other.
                for (String s : paramsDynamic.values()) {
                    if (s.contains("Select option")) {
                        allQueAnsFlag = true;
                    }
                    if (s.contains("Enter reason") || s.contains("Other|  ")) {
                        otherOptionFlag = true;
                    }
                }

                // With training Yes only the staff count and the first name and contact are
                // required; the second and third staff rows may stay empty. Each break leaves the
                // switch, so no later check runs.
                if (actvTraining.getText().toString().equals("Yes")) {
                    if (TextUtils.isEmpty(etNoOfStaff.getText().toString().trim())) {
                        Toast.makeText(this, "Please enter no of staff", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (TextUtils.isEmpty(etStaffName1.getText().toString().trim())) {
                        Toast.makeText(this, "Please enter staff name", Toast.LENGTH_SHORT).show();
                        break;
                    } else if (TextUtils.isEmpty(etStaffContact1.getText().toString().trim())) {
                        Toast.makeText(this, "Please enter staff contact", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                // paramsDynamic gets an entry only once Yes/No (or Na) is picked. Entries are
                // keyed by question id, so re-answering replaces an entry rather than adding one.
                // The answers are compared with the questions of all categories together.
                int allQueCount = 0;
                for (QueCategoryPojo queCategoryPojo : queCategoryPojoList) {
                    allQueCount += queCategoryPojo.getTotal_que();
                }
                // Example: two categories with 4 and 6 questions sum to 10, so 9 answered entries
                // fail here; with no categories loaded the sum is 0 and this check passes.
                if (paramsDynamic.size() < allQueCount) {
                    Toast.makeText(this, "Please give all answers", Toast.LENGTH_SHORT).show();
                } else if (allQueAnsFlag) {
                    Toast.makeText(this, "Please select all options", Toast.LENGTH_SHORT).show();
                } else if (otherOptionFlag) {
                    Toast.makeText(this, "Please enter other reason", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(etMtcn1.getText().toString().trim()) &&
                        TextUtils.isEmpty(etMtcn2.getText().toString().trim()) &&
                        TextUtils.isEmpty(etMtcn3.getText().toString().trim()) &&
                        TextUtils.isEmpty(etMtcn4.getText().toString().trim()) &&
                        TextUtils.isEmpty(etMtcn5.getText().toString().trim()) &&
                        TextUtils.isEmpty(etMtcn6.getText().toString().trim()) &&
                        TextUtils.isEmpty(etMtcn7.getText().toString().trim()) &&
                        TextUtils.isEmpty(etMtcn8.getText().toString().trim()) &&
                        TextUtils.isEmpty(etMtcn9.getText().toString().trim()) &&
                        TextUtils.isEmpty(etMtcn10.getText().toString().trim())) {
                    // With no MTCN entered at all, only the photo check remains before the confirm
                    // dialog.
                    if (TextUtils.isEmpty(img1Path) || TextUtils.isEmpty(img2Path) || TextUtils.isEmpty(img3Path) || TextUtils.isEmpty(img4Path)) {
                        Toast.makeText(this, "Please capture 4 images", Toast.LENGTH_SHORT).show();
                        break;
                    } else {
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View customDialogView = inflater.inflate(R.layout.dialog_can_not_go_back, null);
                        UserInterfaceUtils.createCustomDialog(this, customDialogView,
                                false,
                                getResources().getString(R.string.upload_audit_form),
                                iUserInterface);
                    }
                } else if (etMtcn1.getText().length() > 0 && etMtcn1.getText().length() < 10) {
                    // Reached only when some MTCN field has non-blank text. Each field must then
                    // be empty or hold at least 10 characters: 12345 fails, 1234567890 passes.
                    // Length here is untrimmed, unlike the all-empty test above, so a field of
                    // three spaces counts as 3 and fails.
                    Toast.makeText(this, "MTCN 1 not valid", Toast.LENGTH_SHORT).show();
                } else if (etMtcn2.getText().length() > 0 && etMtcn2.getText().length() < 10) {
                    Toast.makeText(this, "MTCN 2 not valid", Toast.LENGTH_SHORT).show();
                } else if (etMtcn3.getText().length() > 0 && etMtcn3.getText().length() < 10) {
                    Toast.makeText(this, "MTCN 3 not valid", Toast.LENGTH_SHORT).show();
                } else if (etMtcn4.getText().length() > 0 && etMtcn4.getText().length() < 10) {
                    Toast.makeText(this, "MTCN 4 not valid", Toast.LENGTH_SHORT).show();
                } else if (etMtcn5.getText().length() > 0 && etMtcn5.getText().length() < 10) {
                    Toast.makeText(this, "MTCN 5 not valid", Toast.LENGTH_SHORT).show();
                } else if (etMtcn6.getText().length() > 0 && etMtcn6.getText().length() < 10) {
                    Toast.makeText(this, "MTCN 6 not valid", Toast.LENGTH_SHORT).show();
                } else if (etMtcn7.getText().length() > 0 && etMtcn7.getText().length() < 10) {
                    Toast.makeText(this, "MTCN 7 not valid", Toast.LENGTH_SHORT).show();
                } else if (etMtcn8.getText().length() > 0 && etMtcn8.getText().length() < 10) {
                    Toast.makeText(this, "MTCN 8 not valid", Toast.LENGTH_SHORT).show();
                } else if (etMtcn9.getText().length() > 0 && etMtcn9.getText().length() < 10) {
                    Toast.makeText(this, "MTCN 9 not valid", Toast.LENGTH_SHORT).show();
                } else if (etMtcn10.getText().length() > 0 && etMtcn10.getText().length() < 10) {
                    Toast.makeText(this, "MTCN 10 not valid", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(img1Path) || TextUtils.isEmpty(img2Path) || TextUtils.isEmpty(img3Path) || TextUtils.isEmpty(img4Path)) {
                    // All four paths are needed, and a path is set only when its watermark task
                    // has finished, so a photo still converting counts as absent.
                    Toast.makeText(this, "Please capture 4 images", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // Same confirm dialog as the no-MTCN branch; its Upload button starts the
                    // location request that leads to the save.
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View customDialogView = inflater.inflate(R.layout.dialog_can_not_go_back, null);
                    UserInterfaceUtils.createCustomDialog(this, customDialogView,
                            false,
                            getResources().getString(R.string.upload_audit_form),
                            iUserInterface);
                }
                break;
            case R.id.iconHomeMain:
                // Home and Cancel both ask for confirmation first, since leaving discards the form
                // and its photo paths.
                goToHomeDialog("Home?", "Audit form data will be clear");
                break;
        }
    }

    private String getEmailValid(CharSequence email) {
        String emailValid = "";
        if (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailValid = String.valueOf(email);
        }
        return emailValid;
    }

    /**
     * Builds the answer list for one question row: Yes and No always, plus Na only when the
     * question type string equals 1. The picked text goes verbatim into that row's paramsDynamic
     * entry.
     */
    private void addYesNoNaDropdown(Context context, final QueAnsAdapter.QueAnsViewHolder holder, String qType) {
        List<String> list = new ArrayList<>();
        list.add("Yes");
        list.add("No");
        if (qType.equals("1")) {
            list.add("Na");
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, list);
        holder.actvYesNo.setAdapter(adapter);
        holder.actvYesNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UserInterfaceUtils.hideSoftKeyboard(AuditFormMainActivity.this);
                AutoCompleteTextView actvReview = (AutoCompleteTextView) view;
                actvReview.showDropDown();
                return false;
            }
        });
    }

    /**
     * Appends the Other label to the caller's list, so it always comes last and the positions
     * before it still match indices in the question's remark list; the option listener relies on
     * that to map a picked position to a remark id. Each answer pick builds a new list, so Other
     * is added once per list.
     */
    private void addOptionsDropdown(Context context, final QueAnsAdapter.QueAnsViewHolder holder, List<String> list) {
        list.add(getResources().getString(R.string.other));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.support_simple_spinner_dropdown_item, list);
        holder.actvSelectOptions.setAdapter(adapter);
        holder.actvSelectOptions.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                UserInterfaceUtils.hideSoftKeyboard(AuditFormMainActivity.this);
                AutoCompleteTextView actvReview = (AutoCompleteTextView) view;
                actvReview.showDropDown();
                return false;
            }
        });
    }

    /**
     * Cancel only dismisses and leaves the form as it was; Upload dismisses and asks for a
     * location with request code 2, after which gotLocation builds and stores the record.
     */
    @Override
    public void onDialogShown(final AlertDialog dialog, View view) {
        TextView tvCanNotBack = view.findViewById(R.id.tvCanNotBack);
        tvCanNotBack.setText(getResources().getString(R.string.can_not_go_back));

        Button btnCancelAuditMain = view.findViewById(R.id.btnCancelAuditMain);
        btnCancelAuditMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnUploadForm = view.findViewById(R.id.btnUploadForm);
        btnUploadForm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The form is saved once the location arrives in gotLocation
                locationHelper.getLocation(2);
            }
        });
    }

    /**
     * createFile removes any earlier photo for this slot before the camera opens, and EXTRA_OUTPUT
     * has the camera write the full image to that file through the FileProvider URI. The
     * requestCode comes back in onActivityResult to select the slot.
     */
    private void addImageOnClick(String img, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        fileAuditImg = createFile(aid, img);
        Uri uriCamera = FileProvider.getUriForFile(this, "com.mivovo.wumt_india.fileprovider", fileAuditImg);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uriCamera);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Scrolls the form to its bottom, then handles the slot named by requestCode; request codes
     * other than 1 to 4 match no case and do nothing more.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        NestedScrollView nestedScrollView = findViewById(R.id.nestedScrollView);
        nestedScrollView.fullScroll(View.FOCUS_DOWN);
        // Only RESULT_OK starts a conversion. Otherwise createFile already deleted the slot's
        // earlier photo, so the slot is emptied too.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // executeOnExecutor with the thread pool lets different slots convert side by
                    // side instead of queueing on AsyncTask's serial default executor.
                    img1Task = new Img1WatermarkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    img1Path = "";
                    iv1.setImageBitmap(null);
                    Toast.makeText(this, "Image not captured", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    img2Task = new Img2WatermarkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    img2Path = "";
                    iv2.setImageBitmap(null);
                    Toast.makeText(this, "Image not captured", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    img3Task = new Img3WatermarkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    img3Path = "";
                    iv3.setImageBitmap(null);
                    Toast.makeText(this, "Image not captured", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    img4Task = new Img4WatermarkTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    img4Path = "";
                    iv4.setImageBitmap(null);
                    Toast.makeText(this, "Image not captured", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //Create file for storage media
    public File createFile(String imgFolder, String imgName) {
        // Returns a File for <external storage>/WumtImages/<imgFolder>/<imgName> without creating
        // it; mkdirs builds the folder tree if absent, and an existing file is deleted so a
        // cancelled capture cannot leave an old photo behind. Example: folder A12 and img2.jpg
        // give WumtImages/A12/img2.jpg under the storage root.
        String file_path = Environment.getExternalStorageDirectory().toString();
        File dir = new File(file_path + "/WumtImages/" + imgFolder);
        dir.mkdirs();
        File imgFile = new File(dir, imgName);
        if (imgFile.exists()) {
            imgFile.delete();
        }
        return imgFile;
    }

    /**
     * Runs on a worker thread. Reads <external storage>/WumtImages/<aid>/<img> for the current
     * static aid, watermarks it and writes it back in place. Returns the path, not image data, or
     * an empty path when the photo cannot be read or rewritten.
     */
    public static String getFilePathFromSdcard(String img) {
        String imgPath = String.format("%s/%s/%s/%s", Environment.getExternalStorageDirectory().toString(),
                "WumtImages", aid, img);
        // The watermark text is the current date as dd-MM-yyyy, the time as hh:mm a and locCode,
        // joined by a comma and a space; the numeric arguments go to FileUtils.addTextWatermark as
        // they are.
        Bitmap bitmap = FileUtils.addTextWatermark(BitmapFactory.decodeFile(imgPath),
                String.format("%s, %s, %s", DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"),
                        DateTimeUtils.getCurrentDateTime("hh:mm a"), locCode), 40, Color.BLUE, 20f,
                65f);
        if (bitmap == null) {
            return "";
        }
        // Writes back to the same file it read, so the photo is replaced by its watermarked copy.
        File imgFile = new File(Environment.getExternalStorageDirectory().toString() + "/WumtImages" +
                "/" + aid, img);
        try {
            FileOutputStream fos = new FileOutputStream(imgFile);
            // JPEG quality 30 on the 0 to 100 scale gives a smaller file at the cost of detail;
            // the bitmap is recycled because only the path is returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
            fos.flush();
            fos.close();
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return imgPath;
    }

    /**
     * Decodes the slot's file and returns a 160 by 160 scaled copy for the thumbnail, or null when
     * the file cannot be decoded, which blanks the ImageView. The aspect ratio is not kept, so a
     * 4000 by 3000 photo is squeezed to a square.
     */
    public static Bitmap showCapturedImagesBitmap(String aid, String img) {
        String imgPath = String.format("%s/%s/%s/%s", Environment.getExternalStorageDirectory().toString(),
                "WumtImages", aid, img);
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, 160, 160, true);
        return newBitmap;
    }

    /**
     * Static so listeners and dialogs can call it with any activity; it hides the keyboard for the
     * focused view's window and does nothing when no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds and stores the audit record once a location is known; requestCode is not read. Fixed
     * fields go into paramsFlatData, the answer map is nested under formAnswer, and Gson turns the
     * whole map into one JSON string saved with the four photo paths. Saving and the audited-date
     * update both go to the local database; no web request is made here.
     */
    @Override
    public void gotLocation(double latitude, double longitude, int requestCode) {
        paramsFlatData.put("latitude_save", latitude);
        paramsFlatData.put("longitude_save", longitude);
        paramsFlatData.put("aid", aid);
        paramsFlatData.put("location_code", tvLocCode.getText().toString().trim());
        paramsFlatData.put("location_details", tvLocName.getText().toString().trim());
        paramsFlatData.put("audit_date", tvLocDate.getText().toString().trim());
        // Moment of saving, in the same date and time form as the photo watermark.
        paramsFlatData.put("audited_date_time", String.format("%s, %s",
                DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"), DateTimeUtils.getCurrentDateTime("hh:mm a")));
        paramsFlatData.put("emp_name", tvPersonName.getText().toString().trim());
        paramsFlatData.put("emp_designation", "T.O.");
        paramsFlatData.put("controlling_branch", pAgent);
        paramsFlatData.put("review_reason", actvReviewReason.getText().toString());
        paramsFlatData.put("review_initiated", actvReviewInitiated.getText().toString());
        paramsFlatData.put("training", actvTraining.getText().toString());
        // Staff keys are added only for training Yes, so otherwise the JSON lacks them rather than
        // holding empty values.
        if (actvTraining.getText().toString().equals("Yes")) {
            paramsFlatData.put("trained_staff", etNoOfStaff.getText().toString());
            paramsFlatData.put("trained_staff_name", etStaffName1.getText().toString());
            paramsFlatData.put("trained_staff_cell", etStaffContact1.getText().toString());
            paramsFlatData.put("trained_staff_name2", etStaffName2.getText().toString());
            paramsFlatData.put("trained_staff_cell2", etStaffContact2.getText().toString());
            paramsFlatData.put("trained_staff_name3", etStaffName3.getText().toString());
            paramsFlatData.put("trained_staff_cell3", etStaffContact3.getText().toString());
        }
        paramsFlatData.put("undertaking", actvUndertakingSigned.getText().toString());
        paramsFlatData.put("email", getEmailValid(etEmail.getText().toString().trim()));
        // Each MTCN row is stored as number|date|amount, each part trimmed; for example number
        // 1234567890 with an empty date view and amount 500 gives 1234567890||500.
        paramsFlatData.put("mtcn1", String.format("%s|%s|%s", etMtcn1.getText().toString().trim(),
                tvPayMtcn1.getText().toString().trim(), etAmtMtcn1.getText().toString().trim()));
        paramsFlatData.put("mtcn2", String.format("%s|%s|%s", etMtcn2.getText().toString().trim(),
                tvPayMtcn2.getText().toString().trim(), etAmtMtcn2.getText().toString().trim()));
        paramsFlatData.put("mtcn3", String.format("%s|%s|%s", etMtcn3.getText().toString().trim(),
                tvPayMtcn3.getText().toString().trim(), etAmtMtcn3.getText().toString().trim()));
        paramsFlatData.put("mtcn4", String.format("%s|%s|%s", etMtcn4.getText().toString().trim(),
                tvPayMtcn4.getText().toString().trim(), etAmtMtcn4.getText().toString().trim()));
        paramsFlatData.put("mtcn5", String.format("%s|%s|%s", etMtcn5.getText().toString().trim(),
                tvPayMtcn5.getText().toString().trim(), etAmtMtcn5.getText().toString().trim()));
        paramsFlatData.put("mtcn6", String.format("%s|%s|%s", etMtcn6.getText().toString().trim(),
                tvPayMtcn6.getText().toString().trim(), etAmtMtcn6.getText().toString().trim()));
        paramsFlatData.put("mtcn7", String.format("%s|%s|%s", etMtcn7.getText().toString().trim(),
                tvPayMtcn7.getText().toString().trim(), etAmtMtcn7.getText().toString().trim()));
        paramsFlatData.put("mtcn8", String.format("%s|%s|%s", etMtcn8.getText().toString().trim(),
                tvPayMtcn8.getText().toString().trim(), etAmtMtcn8.getText().toString().trim()));
        paramsFlatData.put("mtcn9", String.format("%s|%s|%s", etMtcn9.getText().toString().trim(),
                tvPayMtcn9.getText().toString().trim(), etAmtMtcn9.getText().toString().trim()));
        paramsFlatData.put("mtcn10", String.format("%s|%s|%s", etMtcn10.getText().toString().trim(),
                tvPayMtcn10.getText().toString().trim(), etAmtMtcn10.getText().toString().trim()));

        // A new map leaves paramsFlatData as it was; paramsDynamic nests as a JSON object keyed by
        // question id, each value the pipe-joined answer string.
        HashMap<String, Object> params = new HashMap<>();
        params.putAll(paramsFlatData);
        params.put("formAnswer", paramsDynamic);

        QuestionResponsePojo questionResponsePojo = new QuestionResponsePojo();
        questionResponsePojo.setQuestionAid(aid);
        Gson gson = new GsonBuilder().create();
        questionResponsePojo.setQuestionResponse(gson.toJson(params));
        // The record is marked Success with empty fail-photo fields; the four photo paths point at
        // the watermarked files on external storage.
        questionResponsePojo.setQuestionStatus("Success");
        questionResponsePojo.setFailPhoto1("");
        questionResponsePojo.setFailPhoto2("");
        questionResponsePojo.setPhoto1(img1Path);
        questionResponsePojo.setPhoto2(img2Path);
        questionResponsePojo.setPhoto3(img3Path);
        questionResponsePojo.setPhoto4(img4Path);
        dbHelper.addQuestionsResponse(questionResponsePojo);
        Toast.makeText(this, "Data save successfully", Toast.LENGTH_SHORT).show();
        // Marks this audit's location as audited today, keyed by aid.
        dbHelper.updateLocDateAudited(DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"), aid);
        // The static paths and thumbnails outlive this activity, so they are emptied before
        // finish; otherwise they would satisfy the next form's photo check.
        img1Path = "";
        img2Path = "";
        img3Path = "";
        img4Path = "";
        iv1.setImageBitmap(null);
        iv1.destroyDrawingCache();
        iv2.setImageBitmap(null);
        iv2.destroyDrawingCache();
        iv3.setImageBitmap(null);
        iv3.destroyDrawingCache();
        iv4.setImageBitmap(null);
        iv4.destroyDrawingCache();
        finish();
    }

    /**
     * Builds the Volley callback handed to WebServiceCaller; replies are routed by request type,
     * and a code of 00 marks success for both reply kinds.
     */
    void initVolleyCallback() {
        mResultCallback = new IVolleyResult() {
            @Override
            public void notifyResponse(String requestType, String response) {
                // A question reply rebuilds the category list the same way onCreate does from the
                // cached preference; any other code leaves the list as it is.
                if (requestType.equals(API_GetQuestions)) {
                    Gson gson = new GsonBuilder().create();
                    QuestionsResponse questionsResponse = gson.fromJson(response, QuestionsResponse.class);
                    if (questionsResponse.getCode().equals("00")) {
                        queCategoryAdapter.clearData();
                        for (QuestionsData questionsData : questionsResponse.getData()) {
                            queCategoryPojoList.add(new QueCategoryPojo(questionsData.getTotalQue(), questionsData.getCatId(), questionsData.getCatName(), questionsData.getCatQuestions()));
                        }
                        queCategoryAdapter.updateAdapter(queCategoryPojoList);
                    }
                } else if (requestType.equals(API_Audit_Done)) {
                    // An audit-done reply always shows the server message; only code 00 clears the
                    // static photo state and closes the form.
                    Gson gson = new GsonBuilder().create();
                    GsonResponse gsonResponse = gson.fromJson(response, GsonResponse.class);
                    Toast.makeText(AuditFormMainActivity.this, gsonResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    if (gsonResponse.getCode().equals("00")) {
                        img1Path = "";
                        img2Path = "";
                        img3Path = "";
                        img4Path = "";
                        iv1.setImageBitmap(null);
                        iv1.destroyDrawingCache();
                        iv2.setImageBitmap(null);
                        iv2.destroyDrawingCache();
                        iv3.setImageBitmap(null);
                        iv3.destroyDrawingCache();
                        iv4.setImageBitmap(null);
                        iv4.destroyDrawingCache();
                        finish();
                    }
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                // Every error, whatever the request, shows the same generic toast and keeps the
                // form open.
                UserInterfaceUtils.showToast(getApplicationContext(), getResources().getString(R.string.something_went_wrong));
            }
        };
    }

    /**
     * Shows a confirm dialog that cannot be dismissed by tapping outside; Go back clears the
     * static photo paths and thumbnails, then finishes, while Cancel only closes the dialog.
     * onBackPressed and the Cancel button both use it.
     */
    private void goToBack(String title, String msg) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(title);

        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        img1Path = "";
                        img2Path = "";
                        img3Path = "";
                        img4Path = "";
                        iv1.setImageBitmap(null);
                        iv1.destroyDrawingCache();
                        iv2.setImageBitmap(null);
                        iv2.destroyDrawingCache();
                        iv3.setImageBitmap(null);
                        iv3.destroyDrawingCache();
                        iv4.setImageBitmap(null);
                        iv4.destroyDrawingCache();
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Same as goToBack apart from the button label; it likewise only clears the static photo state
     * and finishes this activity.
     */
    private void goToHomeDialog(String title, String msg) {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle(title);

        // set dialog message
        alertDialogBuilder
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("Go to home", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        img1Path = "";
                        img2Path = "";
                        img3Path = "";
                        img4Path = "";
                        iv1.setImageBitmap(null);
                        iv1.destroyDrawingCache();
                        iv2.setImageBitmap(null);
                        iv2.destroyDrawingCache();
                        iv3.setImageBitmap(null);
                        iv3.destroyDrawingCache();
                        iv4.setImageBitmap(null);
                        iv4.destroyDrawingCache();
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Replaces the default back behaviour, so the back key cannot leave without confirming and the
     * static photo state is cleared on the way out.
     */
    @Override
    public void onBackPressed() {
        goToBack("Go back?", "Audit form data will be clear");
    }

    /**
     * cancel(false) does not interrupt a conversion, but a cancelled AsyncTask skips
     * onPostExecute, so its path is not set. Only a finishing activity cancels; a destroy for
     * recreation leaves the tasks running.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A conversion still running for this form must not set its path for the next audit.
        if (isFinishing()) {
            for (AsyncTask<Void, Void, String> imgTask : Arrays.asList(img1Task, img2Task, img3Task, img4Task)) {
                if (imgTask != null) {
                    imgTask.cancel(false);
                }
            }
        }
    }

    /**
     * Outer list with one row per category, each holding a nested RecyclerView of that category's
     * questions. It shares its list with the activity, so clearData empties the activity's list
     * too.
     */
    private class QueCategoryAdapter extends RecyclerView.Adapter<QueCategoryAdapter.CategoryViewHolder> {
        private Context mCtx;
        private List<QueCategoryPojo> queCategoryPojoList;

        public QueCategoryAdapter(Context mCtx, List<QueCategoryPojo> queCategoryPojoList) {
            this.mCtx = mCtx;
            this.queCategoryPojoList = queCategoryPojoList;
        }

        public void clearData() {
            queCategoryPojoList.clear();
            notifyDataSetChanged();
        }

        /**
         * Replaces the reference and redraws; onCreate passes the same list the adapter already
         * holds.
         */
        public void updateAdapter(List<QueCategoryPojo> queCategoryPojoList) {
            this.queCategoryPojoList = queCategoryPojoList;
            notifyDataSetChanged();
        }

        @Override
        public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.each_row_audit_form_main, parent, false);
            return new CategoryViewHolder(view);
        }

        @Override
        public void onBindViewHolder(CategoryViewHolder holder, int position) {
            QueCategoryPojo queCategoryPojo = queCategoryPojoList.get(position);
            holder.tvQueCategory.setText(queCategoryPojo.getCat_name());
            // totalQueCount is static and overwritten on every bind. After scrolling it holds the
            // total of the last category bound; the upload check sums all categories instead.
            totalQueCount = queCategoryPojo.getTotal_que();
            // Each bind creates a new QueAnsAdapter for this category's questions; catQuestionList
            // and queAnsAdapter end up holding whichever category was bound last.
            catQuestionList = queCategoryPojo.getCatQuestionList();
            queAnsAdapter = new QueAnsAdapter(mCtx, catQuestionList);
            holder.rvQueAns.setAdapter(queAnsAdapter);
        }

        @Override
        public int getItemCount() {
            return queCategoryPojoList.size();
        }

        /**
         * Returning the position makes every row its own view type, and RecyclerView reuses a
         * holder only for the same type, so a holder made for one category is never rebound to
         * another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            TextView tvQueCategory;
            RecyclerView rvQueAns;

            public CategoryViewHolder(View itemView) {
                super(itemView);
                tvQueCategory = itemView.findViewById(R.id.tvQueCategory);
                rvQueAns = itemView.findViewById(R.id.rvQueAns);
            }
        }
    }

    /**
     * Inner list with one row per question: an answer picker, an option picker and a free-text
     * reason, whose listeners write the row's answer into paramsDynamic. Public so
     * addYesNoNaDropdown and addOptionsDropdown can take its view holder.
     */
    public class QueAnsAdapter extends RecyclerView.Adapter<QueAnsAdapter.QueAnsViewHolder> {
        private Context mCtx;
        private List<CatQuestion> catQuestionList;

        public QueAnsAdapter(Context mCtx, List<CatQuestion> catQuestionList) {
            this.mCtx = mCtx;
            this.catQuestionList = catQuestionList;
        }

        public void updateAdapter(List<CatQuestion> catQuestionList) {
            this.catQuestionList = catQuestionList;
            notifyDataSetChanged();
        }

        public void clearData() {
            catQuestionList.clear();
            notifyDataSetChanged();
        }

        @Override
        public QueAnsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mCtx).inflate(R.layout.each_row_que_ans_audit_form, parent, false);
            return new QueAnsViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final QueAnsViewHolder holder, final int position) {
            // With an empty question list getItemCount is 0 as well, so this guard only skips
            // binding.
            if (catQuestionList.size() > 0) {
                final CatQuestion catQuestion = catQuestionList.get(position);
                holder.tvQuestion.setText(catQuestion.getQText());
                addYesNoNaDropdown(mCtx, holder, catQuestion.getQType());
                // Picking an answer resets the row to the Select option placeholder and stores it
                // with an empty last field; for example category 3, question 17, type 1 and Yes
                // give 3|17|1|Yes|Select option|, which the upload check rejects until an option
                // is picked.
                holder.actvYesNo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        holder.actvSelectOptions.setVisibility(View.VISIBLE);
                        holder.actvSelectOptions.setText("Select option");
                        paramsDynamic.put(catQuestion.getQId(),
                                String.format("%s|%s|%s|%s|%s|",
                                        catQuestion.getCatId(),
                                        catQuestion.getQId(),
                                        catQuestion.getQType(),
                                        holder.actvYesNo.getText().toString(),
                                        "Select option"
                                ));
                        // Option texts come from the question's remarks in their order;
                        // addOptionsDropdown then appends Other.
                        List<String> listSelectOptions = new ArrayList<>();
                        for (int i = 0; i < catQuestion.getQRemark().size(); i++) {
                            listSelectOptions.add(catQuestion.getQRemark().get(i).getRemarkText());
                        }
                        addOptionsDropdown(mCtx, holder, listSelectOptions);
                    }
                });
                // The position parameter here is the index picked in the option dropdown, not the
                // adapter position given to onBindViewHolder.
                holder.actvSelectOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                        if (holder.actvSelectOptions.getText().toString().equals(getResources().getString(R.string.other))) {
                            holder.etOtherReason.setVisibility(View.VISIBLE);
                            // Enter reason is both the placeholder text and the stored reason, so
                            // the upload check sees this answer as lacking a reason until
                            // something is typed.
                            holder.etOtherReason.setText("Enter reason");
                            paramsDynamic.put(catQuestion.getQId(),
                                    String.format("%s|%s|%s|%s|%s|%s",
                                            catQuestion.getCatId(),
                                            catQuestion.getQId(),
                                            catQuestion.getQType(),
                                            holder.actvYesNo.getText().toString(),
                                            "Other",
                                            "Enter reason"
                                    ));
                            // Touching the reason box clears the placeholder so the user types
                            // into an empty field.
                            holder.etOtherReason.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    holder.etOtherReason.requestFocus(position);
                                    holder.etOtherReason.setText("");
                                    return false;
                                }
                            });
                            holder.etOtherReason.addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count,
                                                              int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before,
                                                          int count) {
                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    // Stores the trimmed text, or two spaces when it is empty, so
                                    // a cleared box still leaves a reason field that the upload
                                    // check can catch; the option part is read back from the
                                    // picker's text.
                                    String otherReason = "";
                                    if (!TextUtils.isEmpty(holder.etOtherReason.getText().toString().trim())) {
                                        otherReason = holder.etOtherReason.getText().toString().trim();
                                    } else {
                                        otherReason = "  ";
                                    }
                                    paramsDynamic.put(catQuestion.getQId(),
                                            String.format("%s|%s|%s|%s|%s|%s",
                                                    catQuestion.getCatId(),
                                                    catQuestion.getQId(),
                                                    catQuestion.getQType(),
                                                    holder.actvYesNo.getText().toString(),
                                                    holder.actvSelectOptions.getText().toString(),
                                                    otherReason
                                            ));
                                }
                            });
                        } else {
                            // The box is hidden and cleared before the put: if a watcher from an
                            // earlier Other pick fires on the clear, this put still replaces its
                            // entry. Example: remarks A and B with Other last; picking B gives
                            // position 1, so B's remark id is stored with an empty reason.
                            holder.etOtherReason.setVisibility(View.INVISIBLE);
                            holder.etOtherReason.setText("");
                            paramsDynamic.put(catQuestion.getQId(),
                                    String.format("%s|%s|%s|%s|%s|%s",
                                            catQuestion.getCatId(),
                                            catQuestion.getQId(),
                                            catQuestion.getQType(),
                                            holder.actvYesNo.getText().toString(),
                                            catQuestion.getQRemark().get(position).getRemarkId(),
                                            holder.etOtherReason.getText().toString()
                                    ));
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return catQuestionList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // One view type per position, as in the category adapter, so a holder made for one
            // question is never rebound to another.
            return position;
        }

        /**
         * Both pickers lose their key listener so their text changes only through dropdown picks;
         * the reason box stays editable.
         */
        public class QueAnsViewHolder extends RecyclerView.ViewHolder {
            TextView tvQuestion;
            AutoCompleteTextView actvYesNo, actvSelectOptions;
            EditText etOtherReason;

            public QueAnsViewHolder(View itemView) {
                super(itemView);
                tvQuestion = itemView.findViewById(R.id.tvQuestion);
                actvYesNo = itemView.findViewById(R.id.actvYesNo);
                actvYesNo.setKeyListener(null);
                actvSelectOptions = itemView.findViewById(R.id.actvSelectOptions);
                actvSelectOptions.setKeyListener(null);
                etOtherReason = itemView.findViewById(R.id.etOtherReason);
            }
        }
    }

    /**
     * This listener reads calendarMtcn1Date, which is declared below it. That works because the
     * anonymous class reads the field only when a date is set, by which time every field is
     * initialised. DatePicker months are zero-based like Calendar.MONTH, so month goes in
     * unchanged: picking 5 March gives month = 2.
     */
    DatePickerDialog.OnDateSetListener mtcn1Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn1Date.set(Calendar.YEAR, year);
            calendarMtcn1Date.set(Calendar.MONTH, month);
            calendarMtcn1Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            // DateTimeUtils formats the picked date as dd-MM-yyyy, and that text becomes the
            // middle part of mtcn1 in gotLocation.
            tvPayMtcn1.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn1Date.getTime()));
        }
    };
    /**
     * Starts at the current date, so the row's picker first opens on today; mtcn1Date writes each
     * picked date back, so the next opening shows that date.
     */
    Calendar calendarMtcn1Date = Calendar.getInstance();
    /**
     * Rows 2 to 10 repeat mtcn1Date, each with its own Calendar and date view, so a change to the
     * date format has to be made in all ten.
     */
    DatePickerDialog.OnDateSetListener mtcn2Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn2Date.set(Calendar.YEAR, year);
            calendarMtcn2Date.set(Calendar.MONTH, month);
            calendarMtcn2Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvPayMtcn2.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn2Date.getTime()));
        }
    };
    Calendar calendarMtcn2Date = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener mtcn3Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn3Date.set(Calendar.YEAR, year);
            calendarMtcn3Date.set(Calendar.MONTH, month);
            calendarMtcn3Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvPayMtcn3.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn3Date.getTime()));
        }
    };
    Calendar calendarMtcn3Date = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener mtcn4Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn4Date.set(Calendar.YEAR, year);
            calendarMtcn4Date.set(Calendar.MONTH, month);
            calendarMtcn4Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvPayMtcn4.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn4Date.getTime()));
        }
    };
    Calendar calendarMtcn4Date = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener mtcn5Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn5Date.set(Calendar.YEAR, year);
            calendarMtcn5Date.set(Calendar.MONTH, month);
            calendarMtcn5Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvPayMtcn5.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn5Date.getTime()));
        }
    };
    Calendar calendarMtcn5Date = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener mtcn6Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn6Date.set(Calendar.YEAR, year);
            calendarMtcn6Date.set(Calendar.MONTH, month);
            calendarMtcn6Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvPayMtcn6.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn6Date.getTime()));
        }
    };
    Calendar calendarMtcn6Date = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener mtcn7Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn7Date.set(Calendar.YEAR, year);
            calendarMtcn7Date.set(Calendar.MONTH, month);
            calendarMtcn7Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvPayMtcn7.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn7Date.getTime()));
        }
    };
    Calendar calendarMtcn7Date = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener mtcn8Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn8Date.set(Calendar.YEAR, year);
            calendarMtcn8Date.set(Calendar.MONTH, month);
            calendarMtcn8Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvPayMtcn8.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn8Date.getTime()));
        }
    };
    Calendar calendarMtcn8Date = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener mtcn9Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn9Date.set(Calendar.YEAR, year);
            calendarMtcn9Date.set(Calendar.MONTH, month);
            calendarMtcn9Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvPayMtcn9.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn9Date.getTime()));
        }
    };
    Calendar calendarMtcn9Date = Calendar.getInstance();
    DatePickerDialog.OnDateSetListener mtcn10Date = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendarMtcn10Date.set(Calendar.YEAR, year);
            calendarMtcn10Date.set(Calendar.MONTH, month);
            calendarMtcn10Date.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            tvPayMtcn10.setText(DateTimeUtils.getDateTime("dd-MM-yyyy", calendarMtcn10Date.getTime()));
        }
    };
    Calendar calendarMtcn10Date = Calendar.getInstance();

    /**
     * Static nested, so it holds no reference to the activity and works only through static
     * fields. onPreExecute empties the path on the UI thread, so the upload check treats the slot
     * as empty while the worker rewrites the file.
     */
    private static class Img1WatermarkTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            img1Path = "";
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getFilePathFromSdcard(IMG1);
        }

        @Override
        protected void onPostExecute(String s) {
            // Stores the path the worker returned, empty on failure, then decodes the rewritten
            // file for the thumbnail.
            img1Path = s;
            Bitmap imgBitmap = showCapturedImagesBitmap(aid, IMG1);
            iv1.setImageBitmap(imgBitmap);
        }
    }

    /**
     * Same flow as Img1WatermarkTask for slot 2, using img2Path, IMG2 and iv2.
     */
    private static class Img2WatermarkTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            img2Path = "";
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getFilePathFromSdcard(IMG2);
        }

        @Override
        protected void onPostExecute(String s) {
            img2Path = s;
            Bitmap imgBitmap = showCapturedImagesBitmap(aid, IMG2);
            iv2.setImageBitmap(imgBitmap);
        }
    }

    /**
     * Same flow as Img1WatermarkTask for slot 3, using img3Path, IMG3 and iv3.
     */
    private static class Img3WatermarkTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            img3Path = "";
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getFilePathFromSdcard(IMG3);
        }

        @Override
        protected void onPostExecute(String s) {
            img3Path = s;
            Bitmap imgBitmap = showCapturedImagesBitmap(aid, IMG3);
            iv3.setImageBitmap(imgBitmap);
        }
    }

    /**
     * Same flow as Img1WatermarkTask for slot 4, using img4Path, IMG4 and iv4.
     */
    private static class Img4WatermarkTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            img4Path = "";
        }

        @Override
        protected String doInBackground(Void... voids) {
            return getFilePathFromSdcard(IMG4);
        }

        @Override
        protected void onPostExecute(String s) {
            img4Path = s;
            Bitmap imgBitmap = showCapturedImagesBitmap(aid, IMG4);
            iv4.setImageBitmap(imgBitmap);
        }
    }
}

/*
 * Robolectric tests of the audit form screen, run through helpers inherited from AppTestBase. Each
 * validation rule is checked by pressing upload and reading the latest toast, so the order of the
 * expected messages is the order in which the form checks its fields. Saved results are read back
 * from the local database through saved() and DatabaseHelper. Every test builds its own form from
 * an intent that carries an audit id and a location code, starting either from openHome, which
 * caches questions and reasons, or from logIn alone, which does not.
 */
package com.mivovo.wumt_india;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.activities.AuditFormMainActivity;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.pojo.QuestionResponsePojo;
import com.mivovo.wumt_india.utils.DateTimeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AuditFormTest extends AppTestBase {

    /**
     * Resetting the toast shadow first keeps a toast from an earlier step from passing the check.
     * If the click shows no toast at all, getTextOfLatestToast returns null and the assertion
     * fails.
     */
    private void uploadRefusedWith(AuditFormMainActivity form, String message) {
        ShadowToast.reset();
        click(form, R.id.btnUploadTask);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Drives a complete form through to a confirmed upload, then checks the record stored for
     * audit 14. The first question offers three yes/no entries and the second offers two, so the
     * adapter size follows each question's own data.
     */
    @Test
    public void filledFormIsSavedOnTheFixAfterConfirmation() throws Exception {
        openHome();
        sync();
        AuditFormMainActivity form = fillAuditForm("14", "del014");
        assertEquals("Asha Rao", text(form, R.id.tvPersonName));
        RecyclerView categories = form.findViewById(R.id.rvQueCategories);
        assertEquals("Compliance", text(categories.getChildAt(0), R.id.tvQueCategory));
        assertEquals("Is the licence displayed?", text(question(form, 0), R.id.tvQuestion));
        assertEquals(3, ((AutoCompleteTextView) question(form, 0).findViewById(R.id.actvYesNo)).getAdapter().getCount());
        assertEquals(2, ((AutoCompleteTextView) question(form, 1).findViewById(R.id.actvYesNo)).getAdapter().getCount());
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutTrainingStaff).getVisibility());
        assertEquals("05-12-2026", text(form, R.id.tvPayMtcn1));
        captureFourPhotos(form);
        confirmUpload(form);
        // Finishing right after confirmation shows that a successful save closes the screen with
        // no further step.
        assertTrue(form.isFinishing());

        List<QuestionResponsePojo> saved = saved();
        assertEquals(1, saved.size());
        assertEquals("Success", saved.get(0).getQuestionStatus());
        // Photos are expected under WumtImages/<aid>/, so photo 4 of audit 14 ends in img4.jpg.
        assertTrue(saved.get(0).getPhoto4().endsWith("/WumtImages/14/img4.jpg"));
        JSONObject record = new JSONObject(saved.get(0).getQuestionResponse());
        assertEquals("14", record.getString("aid"));
        assertEquals("Yes", record.getString("training"));
        assertEquals("Ravi", record.getString("trained_staff_name"));
        assertEquals("agent@example.com", record.getString("email"));
        // Each MTCN slot is stored as number|date|amount. An unused slot still keeps both
        // separators, giving "||" for mtcn2.
        assertEquals("1234567890|05-12-2026|500", record.getString("mtcn1"));
        assertEquals("||", record.getString("mtcn2"));
        JSONObject answers = record.getJSONObject("formAnswer");
        // Answers are keyed by question id as pipe-joined fields. Question 101 picked Yes with an
        // empty last field, while 102 picked No and "Other", so the typed reason fills its last
        // field.
        assertEquals("1|101|1|Yes|1012|", answers.getString("101"));
        assertEquals("1|102|2|No|Other|Register lost", answers.getString("102"));
        // The location for audit 14 sits at index 3 of the stored list, and saving stamps it with
        // today's date in dd-MM-yyyy.
        assertEquals(DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"),
                new DatabaseHelper(app).getAllLocResponse().get(3).getDate_audited());
    }

    /**
     * Fills the form one field at a time. Each refusal message names the next check in order:
     * training staff count, name, contact, all answers, all options, other reason, MTCN 3 and then
     * photos.
     */
    @Test
    public void uploadRefusesIncompleteForms() throws Exception {
        openHome();
        AuditFormMainActivity form = open(AuditFormMainActivity.class, auditIntent(AuditFormMainActivity.class, "14", "del014"));
        pick(form.findViewById(R.id.actvTraining), 0);
        uploadRefusedWith(form, "Please enter no of staff");
        type(form, R.id.etNoOfStaff, "1");
        uploadRefusedWith(form, "Please enter staff name");
        type(form, R.id.etStaffName1, "Ravi");
        uploadRefusedWith(form, "Please enter staff contact");
        type(form, R.id.etStaffContact1, "98");

        uploadRefusedWith(form, "Please give all answers");
        pick(question(form, 0).findViewById(R.id.actvYesNo), 2);
        pick(question(form, 1).findViewById(R.id.actvYesNo), 0);
        uploadRefusedWith(form, "Please select all options");
        pick(question(form, 0).findViewById(R.id.actvSelectOptions), 0);
        pick(question(form, 1).findViewById(R.id.actvSelectOptions), 2);
        uploadRefusedWith(form, "Please enter other reason");
        // A single space still fails, so the other-reason text must be trimmed before it is
        // checked for emptiness.
        type(question(form, 1), R.id.etOtherReason, " ");
        uploadRefusedWith(form, "Please enter other reason");
        type(question(form, 1), R.id.etOtherReason, "Closed early");

        // An empty MTCN 3 passes straight on to the photo check. MTCN 3 is only validated once
        // text is entered, and nine digits are refused while ten are accepted.
        uploadRefusedWith(form, "Please capture 4 images");
        type(form, R.id.etMtcn3, "123456789");
        uploadRefusedWith(form, "MTCN 3 not valid");
        type(form, R.id.etMtcn3, "1234567890");
        uploadRefusedWith(form, "Please capture 4 images");
        // One captured photo is not enough. All four slots must hold an image before the upload
        // can proceed.
        capture(form, R.id.btnCaptureOne, R.id.iv1);
        uploadRefusedWith(form, "Please capture 4 images");
        assertEquals(0, saved().size());
    }

    /**
     * Back, the home icon and the cancel button each ask for confirmation first. The negative
     * answer keeps the screen open, and only the positive one on cancel closes it.
     */
    @Test
    public void leavingAsksFirstAndClearsThePhotos() throws Exception {
        openHome();
        AuditFormMainActivity form = fillAuditForm("14", "del014");
        captureFourPhotos(form);
        form.onBackPressed();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(form.isFinishing());
        click(form, R.id.iconHomeMain);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(form.isFinishing());
        click(form, R.id.btnCancelTask);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(form.isFinishing());

        // Reopening the same audit after cancelling asks for photos again, so the four captures
        // are not carried into the next form.
        AuditFormMainActivity again = fillAuditForm("14", "del014");
        uploadRefusedWith(again, "Please capture 4 images");
    }

    /**
     * Adds a second category to the cached questions, then answers one category at a time. The
     * form keeps refusing until both are done, so the answer check covers every category and not
     * just the first.
     */
    @Test
    public void everyCategoryMustBeAnswered() throws Exception {
        openHome();
        JSONObject all = new JSONObject(SharedPreferencesHelper.getPref(app, "SpAllQuestions"));
        // Copying through toString gives a separate object, so the put calls below change only the
        // new category and leave the first category's question objects untouched.
        JSONObject second = new JSONObject(all.getJSONArray("data").getJSONObject(0).toString())
                .put("cat_id", "2").put("cat_name", "Cash");
        JSONArray questions = second.getJSONArray("cat_questions");
        for (int i = 0; i < questions.length(); i++) {
            // Question ids become "20" + index, so two questions get ids 200 and 201, which cannot
            // clash with the first category's ids.
            questions.getJSONObject(i).put("cat_id", "2").put("q_id", "20" + i);
        }
        all.getJSONArray("data").put(second);
        SharedPreferencesHelper.addPref(app, "SpAllQuestions", all.toString());

        AuditFormMainActivity form = open(AuditFormMainActivity.class, auditIntent(AuditFormMainActivity.class, "14", "del014"));
        for (int category = 0; category < 2; category++) {
            uploadRefusedWith(form, "Please give all answers");
            // Answering two questions per category matches the two questions in the cached first
            // category.
            for (int i = 0; i < 2; i++) {
                pick(question(form, category, i).findViewById(R.id.actvYesNo), 0);
                pick(question(form, category, i).findViewById(R.id.actvSelectOptions), 0);
            }
        }
        uploadRefusedWith(form, "Please capture 4 images");
    }

    /**
     * Cancelling the camera on a slot that already held a photo clears that image view's bitmap,
     * so the upload once more asks for four images.
     */
    @Test
    public void cancelledRetakeEmptiesThePhotoSlot() throws Exception {
        openHome();
        AuditFormMainActivity form = fillAuditForm("14", "del014");
        captureFourPhotos(form);
        cancelPhoto(form, R.id.btnCaptureTwo);
        assertNull(((BitmapDrawable) ((ImageView) form.findViewById(R.id.iv2)).getDrawable()).getBitmap());
        uploadRefusedWith(form, "Please capture 4 images");
    }

    /**
     * With only logIn and no home screen opened, nothing has been cached. The form shows the
     * re-login toast and an empty category list.
     */
    @Test
    public void withoutCachedQuestionsAsksToLogInAgain() {
        logIn();
        AuditFormMainActivity form = open(AuditFormMainActivity.class, auditIntent(AuditFormMainActivity.class, "14", "del014"));
        assertEquals("Please logout and re-login", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) form.findViewById(R.id.rvQueCategories)).getAdapter().getItemCount());
    }
}

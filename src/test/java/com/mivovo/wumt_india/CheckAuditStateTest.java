/*
 * Robolectric tests of the screen that records whether an audit can take place at a location.
 * Picking status index 1 reveals a reason list taken from cached reasons, and saving then requires
 * a reason and two photos. The record is only written after a location update arrives, and it is
 * then read back through saved() and DatabaseHelper. The default status instead forwards to the
 * audit form without saving anything.
 */
package com.mivovo.wumt_india;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

import com.mivovo.wumt_india.activities.AuditFormMainActivity;
import com.mivovo.wumt_india.activities.CheckAuditStateActivity;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.pojo.LocationDetailsPojo;
import com.mivovo.wumt_india.pojo.QuestionResponsePojo;
import com.mivovo.wumt_india.utils.DateTimeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CheckAuditStateTest extends AppTestBase {

    /**
     * Checks the validation order (reason first, then two images) and then the full saved record
     * for audit 11.
     */
    @Test
    public void notPossibleIsSavedWithReasonPhotosAndFix() throws Exception {
        openHome();
        sync();
        CheckAuditStateActivity check = open(CheckAuditStateActivity.class, auditIntent(CheckAuditStateActivity.class, "11", "del011"));
        AutoCompleteTextView reason = check.findViewById(R.id.actvAuditReason);
        pick(check.findViewById(R.id.actvAuditStatus), 1);
        assertEquals(View.VISIBLE, check.findViewById(R.id.layoutUnsuccessful).getVisibility());
        // The reason list comes from the reasons cached by openHome, and this test expects three
        // of them.
        assertEquals(3, reason.getAdapter().getCount());
        assertEquals("Outlet closed", reason.getAdapter().getItem(0));

        click(check, R.id.btnSaveStatus);
        assertEquals("Please select reason", ShadowToast.getTextOfLatestToast());
        pick(reason, 1);
        click(check, R.id.btnSaveStatus);
        assertEquals("Please capture 2 images", ShadowToast.getTextOfLatestToast());
        capture(check, R.id.btnImageOne, R.id.ivFail1);
        click(check, R.id.btnSaveStatus);
        assertEquals("Please capture 2 images", ShadowToast.getTextOfLatestToast());
        capture(check, R.id.btnImageTwo, R.id.ivFail2);
        click(check, R.id.btnSaveStatus);
        // A valid save does not finish the screen by itself. It waits for a location update, and
        // the latitude passed to gpsFix then appears in the stored record.
        assertFalse(check.isFinishing());
        gpsFix(28.6, 77.3);
        assertTrue(check.isFinishing());

        List<QuestionResponsePojo> saved = saved();
        assertEquals(1, saved.size());
        assertEquals("11", saved.get(0).getQuestionAid());
        assertEquals("Fail", saved.get(0).getQuestionStatus());
        JSONObject review = new JSONObject(saved.get(0).getQuestionResponse());
        // The reason picked at index 1 is stored as "2", not as its text.
        assertEquals("2", review.getString("not_possible_reason"));
        assertEquals("NO", review.getString("review_possible"));
        assertEquals("del011", review.getString("location_code"));
        assertEquals(28.6, review.getDouble("latitude_save"), 1e-9);
        assertTrue(saved.get(0).getFailPhoto1().endsWith("/WumtImages/11/fail1.jpg"));
        assertTrue(saved.get(0).getFailPhoto2().endsWith("/WumtImages/11/fail2.jpg"));
        // Decoding the file shows that a real image was written at that path, not just that a path
        // was stored.
        assertNotNull(BitmapFactory.decodeFile(saved.get(0).getFailPhoto2()));
        // Index 0 of the stored locations is audit 11, and saving a refusal also stamps it with
        // today's date.
        LocationDetailsPojo location = new DatabaseHelper(app).getAllLocResponse().get(0);
        assertEquals(DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"), location.getDate_audited());
    }

    /**
     * Cancelling a retake of the first photo empties that slot, so saving again asks for two
     * images and nothing reaches the database.
     */
    @Test
    public void cancelledRetakeEmptiesThePhotoSlot() throws Exception {
        openHome();
        CheckAuditStateActivity check = open(CheckAuditStateActivity.class, auditIntent(CheckAuditStateActivity.class, "11", "del011"));
        pick(check.findViewById(R.id.actvAuditStatus), 1);
        pick(check.findViewById(R.id.actvAuditReason), 0);
        capture(check, R.id.btnImageOne, R.id.ivFail1);
        capture(check, R.id.btnImageTwo, R.id.ivFail2);
        cancelPhoto(check, R.id.btnImageOne);
        assertNull(((BitmapDrawable) ((ImageView) check.findViewById(R.id.ivFail1)).getDrawable()).getBitmap());
        click(check, R.id.btnSaveStatus);
        assertEquals("Please capture 2 images", ShadowToast.getTextOfLatestToast());
        assertEquals(0, saved().size());
    }

    /**
     * Without cached reasons (logIn only), choosing status index 1 shows the re-login toast, and
     * the reason layout stays hidden.
     */
    @Test
    public void withoutCachedReasonsAsksToLogInAgain() {
        logIn();
        CheckAuditStateActivity check = open(CheckAuditStateActivity.class, auditIntent(CheckAuditStateActivity.class, "11", "del011"));
        pick(check.findViewById(R.id.actvAuditStatus), 1);
        assertEquals("Please logout and re-login", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, check.findViewById(R.id.layoutUnsuccessful).getVisibility());
    }

    /**
     * The status starts as "Yes". Saving with it finishes this screen and opens the audit form
     * with the same aid, location code, location name and network agent, and no response is
     * stored.
     */
    @Test
    public void yesOpensTheAuditFormWithTheSameExtras() {
        logIn();
        CheckAuditStateActivity check = open(CheckAuditStateActivity.class, auditIntent(CheckAuditStateActivity.class, "14", "del014"));
        assertEquals("Yes", text(check, R.id.actvAuditStatus));
        click(check, R.id.btnSaveStatus);
        assertTrue(check.isFinishing());
        AuditFormMainActivity form = follow(check, AuditFormMainActivity.class);
        assertEquals("14", form.getIntent().getStringExtra("aid"));
        assertEquals("del014", text(form, R.id.tvLocCode));
        assertEquals("Agent City State", text(form, R.id.tvLocName));
        assertEquals("Delhi Main Branch", text(form, R.id.tvNtwkAgent));
        assertEquals(0, saved().size());
    }
}

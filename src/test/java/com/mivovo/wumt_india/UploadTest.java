/*
 * Robolectric tests of uploading saved audits. Records are stored either through the app's screens
 * or directly with DatabaseHelper, and the upload screen is reached from HomeActivity. Results are
 * checked in four places: what the stubbed service kept in stub.audits, the on-screen status text,
 * the local table and the image folders. One test feeds a photo through a named pipe, so reading
 * it blocks until the main thread has come back, which shows the encoding does not run on that
 * thread. Other tests cover an empty store, where the screen must be leavable with no dialog open,
 * and a record the service refuses, which must stay stored.
 */
package com.mivovo.wumt_india;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.google.gson.JsonObject;
import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.activities.AuditFormMainActivity;
import com.mivovo.wumt_india.activities.HomeActivity;
import com.mivovo.wumt_india.activities.UploadInfoActivity;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.pojo.QuestionResponsePojo;
import com.mivovo.wumt_india.utils.DateTimeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UploadTest extends AppTestBase {

    private UploadInfoActivity startUpload() throws Exception {
        // The check-in value is today's date in dd-MM-yyyy followed by ", 09:00 AM", so it always
        // names the day the test runs rather than a fixed day.
        SharedPreferencesHelper.addPrefCheckIn(app, "SpCheckin", DateTimeUtils.getCurrentDateTime("dd-MM-yyyy") + ", 09:00 AM");
        HomeActivity home = open(HomeActivity.class);
        click(home, R.id.ivUploadInfo);
        UploadInfoActivity upload = follow(home, UploadInfoActivity.class);
        // This advances the main looper by 2 s of simulated time, so work the upload screen posts
        // while starting gets to run before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return upload;
    }

    /** Stores a "not possible" record for aid straight into the database, with one photo path. */
    private void storeNotPossible(String aid, String photo1) {
        QuestionResponsePojo record = new QuestionResponsePojo();
        record.setQuestionAid(aid);
        // The stored response holds only aid and review_possible NO, and the second photo path is
        // set to an empty string rather than left null.
        record.setQuestionResponse("{\"aid\":\"" + aid + "\",\"review_possible\":\"NO\"}");
        record.setQuestionStatus("Fail");
        record.setFailPhoto1(photo1);
        record.setFailPhoto2("");
        new DatabaseHelper(app).addQuestionsResponse(record);
    }

    private static boolean isJpeg(JsonObject audit, String photo) {
        byte[] bytes = Base64.decode(audit.get(photo).getAsString(), Base64.DEFAULT);
        // This decodes the Base64 field and requires more than two bytes, the first two being 0xFF
        // and 0xD8, the JPEG start marker. Masking with 0xff turns the signed byte -1 into 255 so
        // the comparison can match. A field missing from audit makes get return null, so this
        // throws rather than returning false.
        return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    @Test
    public void savedAuditsAreUploadedWithTheirPhotosAndRemoved() throws Exception {
        openHome();
        sync();
        saveNotPossible("11", "del011");
        AuditFormMainActivity form = fillAuditForm("14", "del014");
        captureFourPhotos(form);
        confirmUpload(form);
        // There are two rows: one not-possible record for 11 and one completed audit for 14.
        assertEquals(2, saved().size());
        File images = new File(Environment.getExternalStorageDirectory(), "WumtImages");
        // The folder for 11 must exist before upload, so that its absence afterwards shows the
        // upload removed it.
        assertTrue(new File(images, "11").isDirectory());

        UploadInfoActivity upload = startUpload();
        waitForToast("Data uploaded successfully");
        assertEquals("Successfully Uploaded...2/2", text(upload, R.id.tvUploadStatus));
        assertEquals(View.VISIBLE, upload.findViewById(R.id.btnUploadHome).getVisibility());
        assertEquals(0, saved().size());
        assertFalse(new File(images, "11").exists());
        assertFalse(new File(images, "14").exists());

        JsonObject notPossible = stub.audits.get("11");
        // The reason "2" and both not-possible photos must come from what saveNotPossible entered
        // through the screens.
        assertEquals("2", notPossible.get("not_possible_reason").getAsString());
        assertTrue(isJpeg(notPossible, "not_possible_photo1") && isJpeg(notPossible, "not_possible_photo2"));
        JsonObject done = stub.audits.get("14");
        // This pins the exact pipe-separated layout of the answer to question 101, including the
        // trailing pipe.
        assertEquals("1|101|1|Yes|1012|", done.getAsJsonObject("formAnswer").get("101").getAsString());
        assertEquals("1234567890|05-12-2026|500", done.get("mtcn1").getAsString());
        assertTrue(isJpeg(done, "photo1") && isJpeg(done, "photo4"));
    }

    @Test
    public void photosAreEncodedWhileTheScreenStaysFree() throws Exception {
        logIn();
        File photo = new File(app.getCacheDir(), "fail1.jpg");
        // mkfifo creates a named pipe, so opening it for reading blocks until the writer thread
        // opens it for writing. The exit-code check makes the test depend on a mkfifo command
        // being available.
        assertEquals(0, new ProcessBuilder("mkfifo", photo.getPath()).start().waitFor());
        storeNotPossible("11", photo.getPath());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        // The photo can be read only once the main thread has come back, or after 5 s.
        CountDownLatch mainThreadBack = new CountDownLatch(1);
        AtomicBoolean mainThreadWaited = new AtomicBoolean();
        new Thread(() -> {
            try {
                // await gives false when the 5 s run out, so mainThreadWaited ends up true only if
                // the main thread had not returned by then.
                mainThreadWaited.set(!mainThreadBack.await(5, TimeUnit.SECONDS));
                try (FileOutputStream out = new FileOutputStream(photo)) {
                    out.write(jpeg.toByteArray());
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
        // startUpload returns only after idling the main looper. If the photo were read on the
        // main thread, that idling would block until the writer's timeout, and countDown would
        // come too late.
        startUpload();
        mainThreadBack.countDown();
        assertFalse("the main thread waited for the photo", mainThreadWaited.get());
        waitForToast("Data uploaded successfully");
        // The upload must still finish and send the real JPEG bytes written through the pipe.
        assertTrue(isJpeg(stub.audits.get("11"), "not_possible_photo1"));
    }

    @Test
    public void withNothingStoredTheScreenCanBeLeft() throws Exception {
        logIn();
        UploadInfoActivity upload = open(UploadInfoActivity.class);
        // The 2 s of simulated time lets the screen's start-up work run before waitFor polls for
        // the home button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> upload.findViewById(R.id.btnUploadHome).getVisibility() == View.VISIBLE);
        // getLatestDialog returns null when no dialog was ever shown, so this requires that one
        // was shown and has since been closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void refusedAuditShowsTheServiceMessageAndStays() throws Exception {
        logIn();
        storeNotPossible("99", "");

        startUpload();
        // The toast must carry the service's failure text for the unknown aid 99. The record must
        // then stay in the table, and stub.audits must stay empty.
        waitForToast("No location for audit 99");
        assertEquals(1, saved().size());
        assertTrue(stub.audits.isEmpty());
    }
}

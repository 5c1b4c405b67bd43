/*
 * Robolectric tests of the location sync screen: syncing must store the user's four locations with
 * the expected fields, and a second sync must leave the count at four. A user with no locations
 * must get a toast and the no-records image, and an offline start must close the screen with a
 * message.
 */
package com.mivovo.wumt_india;

import android.view.View;

import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.activities.SyncDataActivity;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.pojo.LocationDetailsPojo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SyncTest extends AppTestBase {

    @Test
    public void syncStoresTheUsersLocations() throws Exception {
        logIn();
        sync();
        List<LocationDetailsPojo> locations = new DatabaseHelper(app).getAllLocResponse();
        // Checking index 0 for the identity fields and index 2 for the completed and audited
        // fields ties the test to the order of rows getAllLocResponse returns, not only to which
        // rows it returns.
        assertEquals(4, locations.size());
        assertEquals("11", locations.get(0).getId());
        assertEquals("del011", locations.get(0).getLocation());
        assertEquals("Sharma Forex", locations.get(0).getAgent());
        assertEquals("15-12-2026", locations.get(0).getAuditdt());
        assertEquals("1", locations.get(2).getCompleted());
        assertEquals("08-12-2026", locations.get(2).getDate_audited());

        // a second sync replaces the rows rather than adding to them
        sync();
        assertEquals(4, new DatabaseHelper(app).getAllLocResponse().size());
    }

    @Test
    public void userWithoutLocationsSeesThePlaceholder() throws Exception {
        // The user id goes straight into preferences instead of through logIn, so the screen
        // starts for E102, which this test expects to have no locations.
        SharedPreferencesHelper.addPref(app, "SpUserId", "E102");
        SyncDataActivity sync = open(SyncDataActivity.class);
        waitForToast("No locations found");
        // Both views are checked, so an empty result must show the placeholder image and also hide
        // the sync-home button.
        assertEquals(View.VISIBLE, sync.findViewById(R.id.ivNoRecordsFound).getVisibility());
        assertEquals(View.GONE, sync.findViewById(R.id.btnSyncHome).getVisibility());
    }

    @Test
    public void syncRefusesOffline() {
        logIn();
        setOnline(false);
        SyncDataActivity sync = open(SyncDataActivity.class);
        // These assertions run right after open with no waiting, so the refusal and its toast must
        // happen while the activity is starting.
        assertTrue(sync.isFinishing());
        assertEquals("Please on internet and try again", ShadowToast.getTextOfLatestToast());
    }
}

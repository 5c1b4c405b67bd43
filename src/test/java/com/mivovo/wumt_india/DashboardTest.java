/*
 * Robolectric tests of the employee dashboard, which lists the synced audit locations with total,
 * completed and pending counts and colours each row by its audit state. Tapping a row whose audit
 * or QC is done only shows a toast. Tapping a pending row finishes the dashboard and opens the
 * audit-state check with that location's details as intent extras.
 */
package com.mivovo.wumt_india;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.mivovo.wumt_india.activities.CheckAuditStateActivity;
import com.mivovo.wumt_india.activities.EmployeeDashBoardActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTestBase {

    /**
     * Casts the row background to ColorDrawable, so a row drawn with any other background type
     * throws ClassCastException rather than failing the assertion.
     */
    private int colour(View row) {
        return ((ColorDrawable) row.findViewById(R.id.layoutLocationList).getBackground()).getColor();
    }

    /**
     * After sync, four locations split into 2 completed and 2 pending. Rows 0 and 3 are red, row 1
     * yellow and row 2 green, and tapping them gives, in order, navigation, "Audit has done", "QC
     * has done".
     */
    @Test
    public void listsLocationsWithCountsAndStateColours() throws Exception {
        logIn();
        sync();
        EmployeeDashBoardActivity dashboard = open(EmployeeDashBoardActivity.class);
        assertEquals("Asha Rao", text(dashboard, R.id.tvEmpNameDashboard));
        assertEquals("4", text(dashboard, R.id.tvTotalAudits));
        assertEquals("2", text(dashboard, R.id.tvCompleted));
        assertEquals("2", text(dashboard, R.id.tvPending));
        ListView list = dashboard.findViewById(R.id.listLocations);
        // The list shows the location id upper-cased ("DEL011"), while the intent extra below
        // keeps the lower-case "del011".
        assertEquals("DEL011", text(list.getChildAt(0), R.id.tvLocationId));
        assertEquals(app.getColor(R.color.red), colour(list.getChildAt(0)));
        assertEquals(app.getColor(R.color.yellow), colour(list.getChildAt(1)));
        assertEquals(app.getColor(R.color.green), colour(list.getChildAt(2)));
        assertEquals(app.getColor(R.color.red), colour(list.getChildAt(3)));

        list.getChildAt(1).performClick();
        assertEquals("Audit has done", ShadowToast.getTextOfLatestToast());
        list.getChildAt(2).performClick();
        assertEquals("QC has done", ShadowToast.getTextOfLatestToast());
        // Neither finished-state row starts an activity or closes the dashboard; the screen only
        // reacts with its toast.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertFalse(dashboard.isFinishing());

        list.getChildAt(0).performClick();
        assertTrue(dashboard.isFinishing());
        CheckAuditStateActivity check = follow(dashboard, CheckAuditStateActivity.class);
        assertEquals("11", check.getIntent().getStringExtra("aid"));
        assertEquals("del011", check.getIntent().getStringExtra("loc_code"));
        assertEquals("Sharma Forex New Delhi Delhi", check.getIntent().getStringExtra("location_details"));
        assertEquals("15-12-2026", check.getIntent().getStringExtra("audit_dt"));
        assertEquals("Delhi Main Branch", check.getIntent().getStringExtra("pagent"));
    }

    /**
     * With no synced locations, the dashboard asks for a sync and shows the no-records image
     * instead of the list.
     */
    @Test
    public void withoutLocationsAsksForSync() {
        logIn();
        EmployeeDashBoardActivity dashboard = open(EmployeeDashBoardActivity.class);
        assertEquals("Please take sync", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.ivNoRecordsFound).getVisibility());
        assertEquals(View.GONE, dashboard.findViewById(R.id.listLocations).getVisibility());
    }
}

/*
 * Shows the signed-in employee's name, today's date and the locations stored in the local
 * database, with counts of total, completed and pending audits. A location counts as completed
 * when its audited date is non-empty. Rows are red when both the audited date and completed are
 * empty, green when a date exists and completed is "1", and yellow otherwise. Tapping a row with
 * no audited date opens CheckAuditStateActivity for it and closes the dashboard; rows with a date
 * only show a toast.
 */
package com.mivovo.wumt_india.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.SharedPreferences.SharedPreferencesHelper;
import com.mivovo.wumt_india.database.DatabaseHelper;
import com.mivovo.wumt_india.pojo.LocationDetailsPojo;
import com.mivovo.wumt_india.utils.DateTimeUtils;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EmployeeDashBoardActivity extends Activity {
    TextView tvEmpNameDashboard, tvTodayDate, tvTotalAudits, tvCompleted, tvPending;
    private ImageView ivNoRecordsFound;
    private DatabaseHelper dbHelper;
    ListView listLocations;
    List<LocationDetailsPojo> locationDetailsPojoList;
    List<String> listGreenYellow, listRed;
    LocationDetailsPojo locationDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee_dash_board);

        // Must run first: it creates dbHelper and the lists used below. The empty list it sets is
        // then replaced by the database result.
        initializer();

        locationDetailsPojoList = dbHelper.getAllLocResponse();

        // With no locations, the list is hidden, a sync prompt appears and the count views are
        // left unset.
        if (locationDetailsPojoList.size() == 0) {
            listLocations.setVisibility(View.GONE);
            Toast.makeText(EmployeeDashBoardActivity.this, "Please take sync", Toast.LENGTH_SHORT).show();
            ivNoRecordsFound.setVisibility(View.VISIBLE);
        } else {
            ivNoRecordsFound.setVisibility(View.GONE);
            tvTotalAudits.setText(String.valueOf(locationDetailsPojoList.size()));
            // Counts locations with a non-empty audited date. For example, with 5 locations and 2
            // dated, completed shows 2 and pending shows 3.
            for (int i = 0; i < locationDetailsPojoList.size(); i++) {
                if (!TextUtils.isEmpty(locationDetailsPojoList.get(i).getDate_audited())) {
                    listGreenYellow.add(locationDetailsPojoList.get(i).getDate_audited());
                }
            }
            tvCompleted.setText(String.valueOf(listGreenYellow.size()));
            int remaining = locationDetailsPojoList.size() - listGreenYellow.size();
            tvPending.setText(String.valueOf(remaining));

            // showing list on view
            listLocations.setVisibility(View.VISIBLE);

            LocationAdapter locationAdapter = new LocationAdapter();
            listLocations.setAdapter(locationAdapter);

        }
    }

    /**
     * while starting app initializing all essential data
     */
    public void initializer() {
        dbHelper = new DatabaseHelper(this);

        tvEmpNameDashboard = findViewById(R.id.tvEmpNameDashboard);
        tvEmpNameDashboard.setText(SharedPreferencesHelper.getPref(this, "SpUserName"));

        tvTodayDate = findViewById(R.id.tvTodayDate);
        tvTodayDate.setText(DateTimeUtils.getCurrentDateTime("dd-MM-yyyy"));

        // text view showing number of audits
        tvTotalAudits = findViewById(R.id.tvTotalAudits);
        tvCompleted = findViewById(R.id.tvCompleted);
        tvPending = findViewById(R.id.tvPending);
        ivNoRecordsFound = findViewById(R.id.ivNoRecordsFound);
        listLocations = findViewById(R.id.listLocations);
        locationDetailsPojoList = new ArrayList<>();
        listGreenYellow = new ArrayList<>();
        listRed = new ArrayList<>();

    }

    /**
     * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder {
        private View view;
        private RelativeLayout layoutLocationList;
        private TextView tvLocationId;
        private ImageView ivAuditIcon;

        private ViewHolder(View view) {
            this.view = view;
            layoutLocationList = view.findViewById(R.id.layoutLocationList);
            tvLocationId = view.findViewById(R.id.tvLocationId);
            ivAuditIcon = view.findViewById(R.id.ivAuditIcon);
            // hidden until the row is bound
            ivAuditIcon.setVisibility(View.GONE);

        }
    }

    /**
     * Reads the activity's locationDetailsPojoList directly, so the rows always reflect that list.
     */
    private class LocationAdapter extends BaseAdapter {

        public LocationAdapter() {
        }

        @Override
        public int getCount() {
            return locationDetailsPojoList.size();
        }

        @Override
        public LocationDetailsPojo getItem(int position) {
            return locationDetailsPojoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The list position serves as the row id.
            return position;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder vh;
            // A row is inflated only when the list offers no recycled view.
            if (v == null) {
                v = View.inflate(EmployeeDashBoardActivity.this, R.layout.each_row_location_details, null);
                vh = new ViewHolder(v);
                v.setTag(vh);
            } else {
                vh = (ViewHolder) v.getTag();
            }
            locationDetails = locationDetailsPojoList.get(position);

            // The code is shown in upper case using the device's default locale.
            vh.tvLocationId.setText(locationDetailsPojoList.get(position).getLocation().toUpperCase(Locale.getDefault()));

            // Undated with a completed value other than "" falls to yellow; so does dated with
            // completed other than "1".
            if (locationDetailsPojoList.get(position).getDate_audited().equals("") && locationDetailsPojoList.get(position).getCompleted().equals("")) {
                vh.layoutLocationList.setBackgroundResource(R.color.red);
            } else if (!locationDetailsPojoList.get(position).getDate_audited().equals("") && locationDetailsPojoList.get(position).getCompleted().equals("1")) {
                vh.layoutLocationList.setBackgroundResource(R.color.green);
            } else {
                vh.layoutLocationList.setBackgroundResource(R.color.yellow);
            }
            vh.ivAuditIcon.setVisibility(View.VISIBLE);

            // The listener is set again on every bind, so a recycled row acts on its current
            // position.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dated rows only show a toast: "QC has done" when completed is "1", "Audit has
                    // done" otherwise. Every undated row opens the check screen.
                    if (!locationDetailsPojoList.get(position).getDate_audited().equals("") && !locationDetailsPojoList.get(position).getCompleted().equals("1")) {
                        UserInterfaceUtils.showToast(EmployeeDashBoardActivity.this, "Audit has done");
                    } else if (!locationDetailsPojoList.get(position).getDate_audited().equals("") && locationDetailsPojoList.get(position).getCompleted().equals("1")) {
                        UserInterfaceUtils.showToast(EmployeeDashBoardActivity.this, "QC has done");
                    } else {
                        Intent intent = new Intent(EmployeeDashBoardActivity.this, CheckAuditStateActivity.class);
                        intent.putExtra("aid", String.valueOf(locationDetailsPojoList.get(position).getId()));
                        intent.putExtra("loc_code", locationDetailsPojoList.get(position).getLocation());
                        // Agent, city and state are joined by single spaces into one details
                        // string.
                        intent.putExtra("location_details", String.format("%s %s %s", locationDetailsPojoList.get(position).getAgent(), locationDetailsPojoList.get(position).getCity(), locationDetailsPojoList.get(position).getState()));
                        intent.putExtra("audit_dt", locationDetailsPojoList.get(position).getAuditdt());
                        intent.putExtra("pagent", locationDetailsPojoList.get(position).getPagent());
                        // CLEAR_TOP with NEW_TASK starts the check screen, and finish() closes the
                        // dashboard.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            return v;
        }
    }
}

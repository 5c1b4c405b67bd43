/*
 * Gets a single location fix for a caller and hands it back through ILocation. getLocation first
 * checks that GPS is on; if it is off, it shows a dialog that leads to the location settings. If
 * GPS is on, it shows a progress dialog and listens to both the GPS and network providers. The
 * first non-null location closes the progress dialog and removes the listener. It then reports
 * latitude, longitude and the stored eventId.
 */
package com.mivovo.wumt_india.location;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.mivovo.wumt_india.R;
import com.mivovo.wumt_india.utils.UserInterfaceUtils;

public class LocationHelper {

    private Context mContext;
    private LocationManager mLocationManager;

    //global variables
    private ILocation iLocation;
    /**
     * Remembered so the callback can echo which request the fix belongs to. A new getLocation call
     * overwrites it.
     */
    private int eventId;

    public LocationHelper(Context mContext, LocationManager mLocationManager, ILocation locationListener) {
        this.mContext = mContext;
        this.mLocationManager = mLocationManager;
        this.iLocation = locationListener;
    }

    public void getLocation(int eventId) {
        // isGPSenabled also removes the listener, so a repeated call re-registers it rather than
        // stacking requests.
        if (isGPSenabled()) {
            this.eventId = eventId;
            UserInterfaceUtils.getInstance().showProgress(mContext, R.string.msg_location);
            // Updates come at most every 2000 ms or 5 m of movement, and whichever provider
            // answers first wins.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 5, locationListener);
            mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 2000, 5, locationListener);
        }
    }

    private final LocationListener locationListener = new LocationListener() {

        public void onLocationChanged(Location location) {
            updateWithNewLocation(location);
        }

        public void onProviderDisabled(String provider) {
            // A null location is ignored, so turning off a provider does not end the request or
            // close the progress dialog.
            updateWithNewLocation(null);
        }

        public void onProviderEnabled(String provider) {

        }

        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    private void updateWithNewLocation(Location location) {
        double lat;
        double lng;
        if (location != null) {
            lat = location.getLatitude();
            lng = location.getLongitude();

            UserInterfaceUtils.getInstance().dismissProgress();

            // Both providers share this one listener, so removing it stops both and gives one
            // callback per getLocation.
            mLocationManager.removeUpdates(locationListener);
            iLocation.gotLocation(lat, lng, eventId);
        }
    }

    private void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        // Setting Dialog Title
        alertDialog.setTitle("GPS settings");
        // Setting Dialog Message
        alertDialog.setCancelable(false);
        alertDialog.setMessage("Please turn on GPS. " + "Enable it in settings.");
        // On pressing Settings button
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        // Showing Alert Message
        alertDialog.show();
    }

    public boolean isGPSenabled() {
        boolean isGPSenabled = mLocationManager.isProviderEnabled(
                LocationManager.GPS_PROVIDER);
        // Clears any earlier request, whether or not GPS turns out to be on.
        mLocationManager.removeUpdates(locationListener);
        if (!isGPSenabled) {
            showSettingsAlert();
        }
        return isGPSenabled;
    }
}

/*
 * Callback that receives a location fix together with its request's eventId.
 */
package com.mivovo.wumt_india.location;

public interface ILocation {

    public void gotLocation(double latitude, double longitude, int eventId);

}

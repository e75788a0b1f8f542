/*
 * Does all its work in the constructor: it reads a cached fix from LocationManager and never asks
 * for a fresh one. Both getters return the values found then, so reading the position again needs
 * a new GPSTracker.
 */
package com.pelmetor.customer.searvices;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.pelmetor.customer.utils.LogUtils;

/**
 * Reads the device's last known position once, from GPS or else the network. Both coordinates are
 * 0 when there is none or the location permission is missing.
 */
public class GPSTracker {

    private double latitude, longitude;

    public GPSTracker(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // The network provider is asked only when GPS has no cached fix.
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        } catch (SecurityException e) {
            LogUtils.e("GPSTracker", "location permission missing " + e);
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}

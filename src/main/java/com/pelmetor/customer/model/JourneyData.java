/*
 * Gson fills all three fields from the server's journey object as strings; only isDriverArrived
 * turns one of them into a boolean.
 */
package com.pelmetor.customer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The van's journey to a workplace: time_left is in whole minutes.
 */
public class JourneyData {

    @Expose
    @SerializedName("driver_name")
    private String driverName;

    @Expose
    @SerializedName("time_left")
    private String timeLeft;

    @Expose
    @SerializedName("is_driver_arrived")
    private String isDriverArrived;

    public String getDriverName() {
        return driverName;
    }

    public String getTimeLeft() {
        return timeLeft;
    }

    public boolean isDriverArrived() {
        // Only the exact text "1" counts as arrived; null, "0" or "true" all give false.
        return "1".equals(isDriverArrived);
    }
}

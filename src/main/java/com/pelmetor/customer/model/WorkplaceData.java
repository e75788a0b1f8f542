/*
 * A location record that only Gson fills: it has getters but no setters. isThisDefault is the only
 * field read as a flag.
 */
package com.pelmetor.customer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A workplace location; workplace_id names the user's saved record of it.
 */
public class WorkplaceData {

    @Expose
    @SerializedName("workplace_id")
    private String workplaceId;

    @Expose
    @SerializedName("location_id")
    private String locationId;

    @Expose
    @SerializedName("location_name")
    private String locationName;

    @Expose
    @SerializedName("location_address")
    private String locationAddress;

    @Expose
    @SerializedName("is_default")
    private String isDefault;

    public String getWorkplaceId() {
        return workplaceId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getLocationAddress() {
        return locationAddress;
    }

    /**
     * True only for the exact text "1"; a missing is_default reads as not default.
     */
    public boolean isThisDefault() {
        return "1".equals(isDefault);
    }
}

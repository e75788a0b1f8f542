/*
 * Carries one account between Gson and the app. Every field is a string, named on the wire by its
 * SerializedName, with plain getters and setters that do no checking. The login form fills email,
 * password and fbId before sending. A reply fills the other fields, and isThisCustomer reads the
 * role.
 */
package com.pelmetor.customer.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user account as the server sends it and SharedPreferenceHelper stores it.
 */
public class UserData {

    /**
     * Held as text like every id here; Gson reads a JSON number into a String field as its text.
     */
    @Expose
    @SerializedName("user_id")
    private String userId;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * LoginFragment trims this before setting it; nothing here changes its case.
     */
    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("password")
    private String password;

    @Expose
    @SerializedName("profile_pic_url")
    private String profilePicUrl;

    /**
     * Left as a raw string; nothing here turns it into a boolean the way isThisCustomer does for
     * user_role.
     */
    @Expose
    @SerializedName("is_fb")
    private String isFb;

    /**
     * Empty for an email sign-in, as set by LoginFragment.
     */
    @Expose
    @SerializedName("fb_id")
    private String fbId;

    @Expose
    @SerializedName("user_role")
    private String userRole;

    /**
     * Coordinates are kept as text, so any arithmetic needs parsing first.
     */
    @Expose
    @SerializedName("latitude")
    private String latitude;

    @Expose
    @SerializedName("longitude")
    private String longitude;

    @Expose
    @SerializedName("city")
    private String city;

    @Expose
    @SerializedName("country")
    private String country;

    @Expose
    @SerializedName("default_location_id")
    private String defaultLocationId;

    @Expose
    @SerializedName("default_location_name")
    private String defaultLocationName;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getProfilePicUrl() {
        return profilePicUrl;
    }

    public void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public String getIsFb() {
        return isFb;
    }

    public void setIsFb(String isFb) {
        this.isFb = isFb;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getDefaultLocationId() {
        return defaultLocationId;
    }

    public void setDefaultLocationId(String defaultLocationId) {
        this.defaultLocationId = defaultLocationId;
    }

    public String getDefaultLocationName() {
        return defaultLocationName;
    }

    public void setDefaultLocationName(String defaultLocationName) {
        this.defaultLocationName = defaultLocationName;
    }

    /**
     * Customers have user_role "1", the role sign-up sends; drivers use another app.
     */
    public boolean isThisCustomer() {
        // The constant sits on the left, so a missing role gives false instead of a
        // NullPointerException; values such as "01" or " 1" also give false.
        return "1".equals(userRole);
    }
}

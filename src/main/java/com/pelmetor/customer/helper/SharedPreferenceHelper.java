/*
 * Persists the signed-in user's profile and a few flags in one private SharedPreferences file and
 * rebuilds a UserData from it. saveUserData(Context, UserData) writes each profile field under a
 * key constant, and getUserData(Context) reads the same keys back, so the two lists must stay in
 * step to round-trip. The single-key helpers write with commit, while the bulk profile save and
 * clearSharedPreference use apply.
 */
package com.pelmetor.customer.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelmetor.customer.model.UserData;
import com.pelmetor.customer.utils.LogUtils;

public class SharedPreferenceHelper {

    /**
     * Name of the one preferences file that every method here opens; the constants below are the
     * keys inside it.
     */
    public static final String USER_DATA_PREF = "UserData";
    public static final String USER_ID = "user_id";
    public static final String NAME = "name";
    public static final String EMAIL = "email";
    public static final String PROFILE_PIC_URL = "profile_pic_url";
    public static final String IS_FB = "is_fb";
    public static final String FB_ID = "fb_id";
    public static final String USER_ROLE = "user_role";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
    public static final String DEFAULT_LOCATION_ID = "default_location_id";
    public static final String DEFAULT_LOCATION_NAME = "default_location_name";
    /**
     * Read and written only through the boolean helpers; the profile save and load methods do not
     * touch it, but clearSharedPreference removes it along with everything else.
     */
    public static final String IS_NETWORK_EMPTY_SCREEN_OPENED = "isEmptyScreenOpened";

    public static void saveUserData(Context context, String data, String key) {
        SharedPreferences mPrefs = context.getSharedPreferences(USER_DATA_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(key, data);
        // commit writes synchronously on the calling thread, so the value is on disk before the
        // method returns; its boolean result is ignored.
        editor.commit();
    }

    public static void saveUserBooleanData(Context context, Boolean data, String key) {
        SharedPreferences mPrefs = context.getSharedPreferences(USER_DATA_PREF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(key, data);
        editor.commit();
    }

    public static String getUserData(Context context, String key) {
        SharedPreferences mPrefs = context.getSharedPreferences(USER_DATA_PREF, Context.MODE_PRIVATE);
        // Returns null when the key was never written or after the file was cleared, for example
        // before the first login.
        return mPrefs.getString(key, null);
    }

    public static Boolean getUserBooleanData(Context context, String key) {
        SharedPreferences mPrefs = context.getSharedPreferences(USER_DATA_PREF, Context.MODE_PRIVATE);
        // An unset key and a stored false both read as false, so callers cannot tell them apart.
        return mPrefs.getBoolean(key, false);
    }


    public static void clearSharedPreference(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences(USER_DATA_PREF, Context.MODE_PRIVATE);
        // Removes every key in the file, including the boolean flag; apply updates the in-memory
        // copy at once, so a read right after sees the cleared state even before the disk write
        // finishes.
        settings.edit().clear().apply();
    }

    public static void saveUserData(Context context, UserData userData) {
        LogUtils.e("userData", "" + userData);
        SharedPreferences mPrefs = context.getSharedPreferences(USER_DATA_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();

        // Each value is concatenated onto "", which turns whatever type the getter returns into
        // text; a null field is stored as the string "null", and getUserData(Context) later
        // returns that string, not null.
        editor.putString(USER_ID, "" + userData.getUserId());
        editor.putString(NAME, "" + userData.getName());
        editor.putString(EMAIL, "" + userData.getEmail());
        editor.putString(PROFILE_PIC_URL, "" + userData.getProfilePicUrl());
        editor.putString(IS_FB, "" + userData.getIsFb());
        editor.putString(FB_ID, "" + userData.getFbId());
        editor.putString(USER_ROLE, "" + userData.getUserRole());
        editor.putString(LATITUDE, "" + userData.getLatitude());
        editor.putString(LONGITUDE, "" + userData.getLongitude());
        editor.putString(CITY, "" + userData.getCity());
        editor.putString(COUNTRY, "" + userData.getCountry());
        editor.putString(DEFAULT_LOCATION_ID, "" + userData.getDefaultLocationId());
        editor.putString(DEFAULT_LOCATION_NAME, "" + userData.getDefaultLocationName());

        // apply writes to disk in the background; reads in this process see the new values
        // immediately.
        editor.apply();
    }

    /**
     * Builds a fresh UserData from the thirteen stored keys; any key never saved comes back null,
     * and no password is stored or restored.
     */
    public static UserData getUserData(Context context) {
        String user_id;
        String name;
        String email;
        String profile_pic_url;
        String is_fb;
        String fb_id;
        String user_role;
        String latitude;
        String longitude;
        String city;
        String country;
        String default_location_id;
        String default_location_name;

        user_id = getUserData(context, USER_ID);
        name = getUserData(context, NAME);
        email = getUserData(context, EMAIL);
        profile_pic_url = getUserData(context, PROFILE_PIC_URL);
        is_fb = getUserData(context, IS_FB);
        fb_id = getUserData(context, FB_ID);
        user_role = getUserData(context, USER_ROLE);
        latitude = getUserData(context, LATITUDE);
        longitude = getUserData(context, LONGITUDE);
        city = getUserData(context, CITY);
        country = getUserData(context, COUNTRY);
        default_location_id = getUserData(context, DEFAULT_LOCATION_ID);
        default_location_name = getUserData(context, DEFAULT_LOCATION_NAME);


        UserData userData = new UserData();
        userData.setUserId(user_id);
        userData.setName(name);
        userData.setEmail(email);
        userData.setProfilePicUrl(profile_pic_url);
        userData.setIsFb(is_fb);
        userData.setFbId(fb_id);
        userData.setUserRole(user_role);
        userData.setLatitude(latitude);
        userData.setLongitude(longitude);
        userData.setCity(city);
        userData.setCountry(country);
        userData.setDefaultLocationId(default_location_id);
        userData.setDefaultLocationName(default_location_name);

        return userData;
    }
}

/*
 * Holds the backend's base addresses, endpoint paths and request field names. The paths are
 * relative and are meant to be appended to a base URL that ends in a slash. The parameter
 * constants are the exact field names the server reads, so a constant can be renamed freely, but
 * changing a string value changes what is sent.
 */
package com.pelmetor.customer.network;

public class HttpConstants {

    /**
     * Code elsewhere chooses which of these two bases to use; the endpoint paths below are
     * resolved against it and rely on its trailing slash.
     */
    public static final String BASE_URL_PRODUCTION = "https://www.sample-backend.example/development/";
    public static final String BASE_URL_DEVELOPMENT = "https://www.sample-backend.example/development/";

    /**
     * A separate host for Google Maps web services; none of the controller paths below are meant
     * for it.
     */
    public static final String BASE_GOOGLE_API = "https://maps.googleapis.com/";

    //apis
    public static final String REGISTER = "UsersController/register";
    /**
     * The user-account endpoints, each named as controller/action; the strings must match the
     * server's routes exactly.
     */
    public static final String LOGIN = "UsersController/login";
    public static final String LOGOUT = "UsersController/log_out";
    public static final String FORGOT_PASSWORD = "UsersController/forgot_password";
    public static final String VALIDATE_PASSWORD = "UsersController/validate_password";
    public static final String CHANGE_PASSWORD = "UsersController/change_password";
    public static final String UPDATE_PROFILE = "UsersController/update_profile";
    public static final String GET_PROFILE = "UsersController/get_profile";
    public static final String GET_CITY = "UsersController/get_city";
    public static final String USER_INVITE = "UsersController/user_invite";

    /**
     * The workplace endpoints, under a second controller with the same controller/action form.
     */
    public static final String ADD_WORKPLACE = "WorkPlacesController/add_workplace";
    public static final String REMOVE_WORKPLACE = "WorkPlacesController/remove_workplace";
    public static final String GET_MY_WORKPLACES = "WorkPlacesController/get_my_workplaces";
    public static final String GET_NEARBY_WORKPLACES = "WorkPlacesController/get_nearby_workplaces";
    public static final String SEARCH_WORKPLACES = "WorkPlacesController/search_workplaces";
    public static final String GET_DRIVER_JOURNEY_STATUS = "WorkPlacesController/get_driver_journey_status";
    public static final String SET_DEFAULT_WORKPLACE = "WorkPlacesController/set_default_workplace";

    //Param
    public static final String EMAIL = "email";
    /**
     * The keys under which request values are sent; several share their string with keys in
     * SharedPreferenceHelper, but the two sets are separate constants.
     */
    public static final String PASSWORD = "password";
    public static final String DEVICE_TYPE = "device_type";
    public static final String DEVICE_ID = "device_id";
    public static final String USER_ROLE = "user_role";
    public static final String IS_FB = "is_fb";
    public static final String FB_ID = "fb_id";
    public static final String KEY = "key";
    public static final String NAME = "name";
    public static final String CITY = "city";
    public static final String ZIPCODE = "zipcode";
    public static final String COUNTRY = "country";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String OLD_PASSWORD = "old_password";
    public static final String NEW_PASSWORD = "new_password";
    public static final String CONTACT_NO = "contact_no";
    public static final String USER_ID = "user_id";

    public static final String WORK_PLACE_NAME = "work_place_name";
    public static final String ADDRESS = "address";
    public static final String DESCRIPTION = "description";
    public static final String LOCAL_TIME = "local_time";
    public static final String LOCAL_TIME_ZONE = "local_timezone";
    public static final String LOCATION_ID = "location_id";
    /**
     * The offset and limit pair is the paging window for list or search requests.
     */
    public static final String OFFSET = "offset";
    public static final String LIMIT = "limit";
    public static final String KEYWORD = "keyword";
    public static final String WORKPLACE_ID = "workplace_id";
    public static final String TYPES = "types";
    public static final String IS_DEFAULT = "is_default";
    public static final String NOTIFICATION_STATUS = "notification_status";
    /**
     * Field names for the previous and next values; how the server uses them is not defined here.
     */
    public static final String PREVIOUS = "previous";
    public static final String NEXT = "next";

}

/*
 * Wraps the server's form-encoded POST endpoints for users and workplaces behind static helpers
 * that return Retrofit calls which have not been sent yet. Each helper first writes the current
 * time into the shared local_time field. It then builds a fresh Retrofit instance through
 * getRestAdapter, creates a GetApi proxy from it, and forwards its own arguments plus the device
 * type, the time zone id and that time. The time zone id is read once when the class loads, while
 * the time is read again on every helper call. Two more helpers turn strings and file paths into
 * multipart pieces for upload requests.
 */
package com.pelmetor.customer.network;

import android.net.Uri;

import com.pelmetor.customer.responses.AddWorkplaceResponse;
import com.pelmetor.customer.responses.BaseResponse;
import com.pelmetor.customer.responses.CityResponse;
import com.pelmetor.customer.responses.JourneyResponse;
import com.pelmetor.customer.responses.UserResponse;
import com.pelmetor.customer.responses.WorkplaceResponse;
import com.pelmetor.customer.utils.Configuration;
import com.pelmetor.customer.utils.DateUtils;
import com.pelmetor.customer.utils.StringUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Holds only static members, so callers use it without an instance, and the three fields below are
 * shared by every request it builds.
 */
public class NetworkApiClient {

    /**
     * Sent as the device_type field by every helper except signUp, which forwards a value supplied
     * by its caller instead.
     */
    private static String device_type = "2";
    /**
     * Evaluated once, during class initialisation, so a time zone change while the process runs
     * does not reach later requests.
     */
    private static String local_timezone = DateUtils.getCurrentTimeZoneId();
    /**
     * Null until the first helper runs, then overwritten by each helper just before it builds its
     * call. The string is passed into the call's arguments at that moment, so a Call created
     * earlier keeps the time it was made with.
     */
    private static String local_time;

    /**
     * Builds a new OkHttp client and Retrofit instance on every call rather than reusing one. It
     * targets the configured base URL and has Gson parse JSON responses into the response classes.
     */
    public static Retrofit getRestAdapter() {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // BODY logs headers and full request and response bodies. Production builds switch logging
        // off with NONE.
        if (Configuration.IS_PRODUCTION_RELEASE) {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }

        // Connect, write and read each give up after 30 seconds. Logging is added as an
        // application interceptor on this client.
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();

        // Retrofit rejects a base URL that does not end in '/'. It resolves the relative paths in
        // GetApi, such as UsersController/login, against that base.
        return new Retrofit.Builder()
                .baseUrl(Configuration.getBaseUrl())
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * Same as the no-argument version but against a base URL chosen by the caller, which must also
     * end in '/'.
     */
    public static Retrofit getRestAdapter(String base_url_) {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        if (Configuration.IS_PRODUCTION_RELEASE) {
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        } else {
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        // No timeouts are set here, so OkHttp's default timeouts apply instead of the 30 seconds
        // used above.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(logging)
                .build();

        return new Retrofit.Builder()
                .baseUrl(base_url_)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public interface GetApi {
        @FormUrlEncoded
        @POST("UsersController/login")
        Call<UserResponse> login(@Field("email") String email,
                                 @Field("password") String password,
                                 @Field("fb_id") String fb_id,
                                 @Field("device_type") String device_type,
                                 @Field("local_timezone") String local_timezone,
                                 @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("UsersController/log_out")
        Call<BaseResponse> logout(@Field("user_id") String user_id,
                                  @Field("device_id") String device_id,
                                  @Field("device_type") String device_type,
                                  @Field("local_timezone") String local_timezone,
                                  @Field("local_time") String local_time);

        /**
         * device_type sits fifth here, between city and user_role, rather than just before the
         * time zone pair as in the other methods. Arguments must therefore be passed in exactly
         * this order.
         */
        @FormUrlEncoded
        @POST("UsersController/register")
        Call<UserResponse> signUp(@Field("name") String name,
                                  @Field("email") String email,
                                  @Field("password") String password,
                                  @Field("city") String city,
                                  @Field("device_type") String device_type,
                                  @Field("user_role") String user_role,
                                  @Field("device_id") String device_id,
                                  @Field("is_fb") String is_fb,
                                  @Field("fb_id") String fb_id,
                                  @Field("latitude") String latitude,
                                  @Field("longitude") String longitude,
                                  @Field("local_timezone") String local_timezone,
                                  @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("UsersController/update_profile")
        Call<BaseResponse> updateProfile(@Field("user_id") String user_id,
                                         @Field("name") String name,
                                         @Field("email") String email,
                                         @Field("city") String city,
                                         @Field("notification_status") String notification_status,
                                         @Field("latitude") String latitude,
                                         @Field("longitude") String longitude,
                                         @Field("device_type") String device_type,
                                         @Field("local_timezone") String local_timezone,
                                         @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("UsersController/get_city")
        Call<CityResponse> getCityList(@Field("country") String country,
                                       @Field("device_type") String device_type,
                                       @Field("local_timezone") String local_timezone,
                                       @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("UsersController/forgot_password")
        Call<BaseResponse> forgotPassword(@Field("email") String email,
                                          @Field("device_type") String device_type,
                                          @Field("local_timezone") String local_timezone,
                                          @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("UsersController/validate_password")
        Call<BaseResponse> validatePassword(@Field("user_id") String user_id,
                                            @Field("password") String password,
                                            @Field("device_type") String device_type,
                                            @Field("local_timezone") String local_timezone,
                                            @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("UsersController/change_password")
        Call<BaseResponse> changePassword(@Field("user_id") String user_id,
                                          @Field("new_password") String new_password,
                                          @Field("device_type") String device_type,
                                          @Field("local_timezone") String local_timezone,
                                          @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("UsersController/user_invite")
        Call<BaseResponse> userInvite(@Field("user_id") String user_id,
                                      @Field("device_type") String device_type,
                                      @Field("local_timezone") String local_timezone,
                                      @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("UsersController/get_profile")
        Call<UserResponse> getProfile(@Field("user_id") String user_id,
                                      @Field("device_type") String device_type,
                                      @Field("local_timezone") String local_timezone,
                                      @Field("local_time") String local_time);

        /**
         * Endpoints under the WorkPlacesController path start here and resolve against the same
         * base URL as the user endpoints.
         */
        @FormUrlEncoded
        @POST("WorkPlacesController/get_driver_journey_status")
        Call<JourneyResponse> getDriverJourneyStatus(@Field("user_id") String user_id,
                                                     @Field("location_id") String location_id,
                                                     @Field("device_type") String device_type,
                                                     @Field("local_timezone") String local_timezone,
                                                     @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("WorkPlacesController/search_workplaces")
        Call<WorkplaceResponse> searchWorkplaces(@Field("user_id") String user_id,
                                                 @Field("work_place_name") String work_place_name,
                                                 @Field("latitude") String latitude,
                                                 @Field("longitude") String longitude,
                                                 @Field("device_type") String device_type,
                                                 @Field("local_timezone") String local_timezone,
                                                 @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("WorkPlacesController/get_nearby_workplaces")
        Call<WorkplaceResponse> getNearbyWorkplaces(@Field("user_id") String user_id,
                                                    @Field("latitude") String latitude,
                                                    @Field("longitude") String longitude,
                                                    @Field("device_type") String device_type,
                                                    @Field("local_timezone") String local_timezone,
                                                    @Field("local_time") String local_time);

        /**
         * is_default is a string like every other field, since each parameter in this interface is
         * declared String and sent as text.
         */
        @FormUrlEncoded
        @POST("WorkPlacesController/add_workplace")
        Call<AddWorkplaceResponse> addWorkplace(@Field("user_id") String user_id,
                                                @Field("location_id") String location_id,
                                                @Field("is_default") String is_default,
                                                @Field("device_type") String device_type,
                                                @Field("local_timezone") String local_timezone,
                                                @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("WorkPlacesController/get_my_workplaces")
        Call<WorkplaceResponse> getSavedWorkplaces(@Field("user_id") String user_id,
                                                   @Field("device_type") String device_type,
                                                   @Field("local_timezone") String local_timezone,
                                                   @Field("local_time") String local_time);

        @FormUrlEncoded
        @POST("WorkPlacesController/remove_workplace")
        Call<BaseResponse> removeWorkplace(@Field("user_id") String user_id,
                                           @Field("workplace_id") String workplace_id,
                                           @Field("device_type") String device_type,
                                           @Field("local_timezone") String local_timezone,
                                           @Field("local_time") String local_time);

        /**
         * Takes the same arguments in the same order as removeWorkplace and differs only in the
         * path it posts to.
         */
        @FormUrlEncoded
        @POST("WorkPlacesController/set_default_workplace")
        Call<BaseResponse> setDefaultWorkplace(@Field("user_id") String user_id,
                                           @Field("workplace_id") String workplace_id,
                                           @Field("device_type") String device_type,
                                           @Field("local_timezone") String local_timezone,
                                           @Field("local_time") String local_time);

    }

    /**
     * Wraps a plain string as a multipart body typed multipart/form-data. When StringUtils.isValid
     * rejects the string, the method returns null rather than an empty body.
     */
    public static RequestBody getRequestBody(String temp) {
        RequestBody requestBody = null;
        if (StringUtils.isValid(temp))
            requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), temp);
        return requestBody;
    }

    public static MultipartBody.Part getBody(String type, String file_path) {
        MultipartBody.Part body = null;
        if (StringUtils.isValid(file_path)) {
            Uri fileUri = Uri.parse(file_path);
            File file = new File(fileUri.getPath());
            // The file is not read here. OkHttp streams it when the request body is written, so a
            // missing or unreadable file only surfaces when the call runs.
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            body = MultipartBody.Part.createFormData(type, file.getName(), requestFile);
        }
        return body;
    }

//------------------- API declaration start -------------------------//

    public static Call<UserResponse> login(String email, String password, String fb_id) {
        // Every helper below repeats the same steps in this order: refresh local_time, build a
        // fresh adapter and proxy, then forward. The returned Call has not been sent, and like any
        // Retrofit Call it can be executed or enqueued only once, so a retry needs clone().
        local_time = DateUtils.getCurrentTimeIn24Hours();
        // create builds a dynamic proxy over GetApi. Because the adapter is rebuilt here,
        // Configuration.getBaseUrl() is read again for every request.
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.login(email, password, fb_id, device_type, local_timezone, local_time);
    }

    public static Call<BaseResponse> logout(String user_id, String device_id) {
        // device_id is a parameter from the caller and is separate from the fixed device_type
        // field sent beside it.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.logout(user_id, device_id, device_type, local_timezone, local_time);
    }

    /**
     * The device_type parameter shadows the static field of the same name. The value the caller
     * passes is what the server receives, not the class's fixed value.
     */
    public static Call<UserResponse> signUp(String name, String email, String password, String city,
                                       String device_type, String user_role, String device_id,
                                       String is_fb, String fb_id, String lat, String lng) {
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        // lat and lng fill the latitude and longitude fields, while the time zone and time still
        // come from the class fields.
        return client.signUp(name, email, password, city, device_type, user_role, device_id,
                is_fb, fb_id, lat, lng, local_timezone, local_time);
    }

    public static Call<BaseResponse> updateProfile(String user_id, String name, String email,
                                          String city, String notification_status,
                                          String lat, String lng) {
        // notification_status and the coordinates travel as strings, and device_type here is the
        // static field because this helper has no parameter of that name.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.updateProfile(user_id, name, email, city, notification_status, lat, lng,
                device_type, local_timezone, local_time);
    }

    public static Call<CityResponse> getCityList(String country) {
        // country is the only caller value here; the other three fields come from the class.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.getCityList(country, device_type, local_timezone, local_time);
    }

    public static Call<BaseResponse> forgotPassword(String email) {
        // Needs only the email. No user_id is sent, unlike the password helpers below.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.forgotPassword(email, device_type, local_timezone, local_time);
    }

    public static Call<BaseResponse> validatePassword(String user_id, String password) {
        // The password goes into the form body of the POST, never into the URL path.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.validatePassword(user_id, password, device_type, local_timezone, local_time);
    }

    public static Call<BaseResponse> changePassword(String user_id, String new_password) {
        // Sends only the new password with user_id. Any check of the current password is a
        // separate call, validatePassword above.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.changePassword(user_id, new_password, device_type, local_timezone, local_time);
    }

    public static Call<BaseResponse> userInvite(String user_id) {
        // Sends the user_id with the shared device and time fields, and nothing else.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.userInvite(user_id, device_type, local_timezone, local_time);
    }

    public static Call<UserResponse> getProfile(String user_id) {
        // Returns a Call typed UserResponse, the same response class that login and signUp use.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.getProfile(user_id, device_type, local_timezone, local_time);
    }

    public static Call<JourneyResponse> getDriverJourneyStatus(String user_id, String location_id) {
        // location_id is forwarded second, matching the order declared for
        // get_driver_journey_status.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.getDriverJourneyStatus(user_id, location_id, device_type, local_timezone, local_time);
    }

    public static Call<WorkplaceResponse> searchWorkplaces(String user_id, String work_place_name,
                                                           String latitude, String longitude) {
        // Coordinates stay strings the whole way. No parsing or range checks happen here, so
        // whatever text the caller passes is sent as is.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.searchWorkplaces(user_id, work_place_name, latitude, longitude,
                device_type, local_timezone, local_time);
    }

    public static Call<WorkplaceResponse> getNearbyWorkplaces(String user_id, String latitude, String longitude) {
        // Same as searchWorkplaces without the name filter. Both parse into WorkplaceResponse.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.getNearbyWorkplaces(user_id, latitude, longitude, device_type, local_timezone, local_time);
    }

    public static Call<AddWorkplaceResponse> addWorkplace(String user_id, String location_id, String is_default) {
        // The only helper returning AddWorkplaceResponse. is_default is forwarded exactly as the
        // caller wrote it.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.addWorkplace(user_id, location_id, is_default, device_type, local_timezone, local_time);
    }

    public static Call<WorkplaceResponse> getSavedWorkplaces(String user_id) {
        // Posts to get_my_workplaces and needs only the user_id.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.getSavedWorkplaces(user_id, device_type, local_timezone, local_time);
    }

    public static Call<BaseResponse> removeWorkplace(String user_id, String workplace_id) {
        // Identifies the entry by workplace_id, while addWorkplace takes a location_id instead.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.removeWorkplace(user_id, workplace_id, device_type, local_timezone, local_time);
    }

    public static Call<BaseResponse> setDefaultWorkplace(String user_id, String workplace_id) {
        // Same arguments as removeWorkplace, posted to set_default_workplace, and likewise stamped
        // with a fresh local_time before the call is built.
        local_time = DateUtils.getCurrentTimeIn24Hours();
        GetApi client = getRestAdapter().create(GetApi.class);
        return client.setDefaultWorkplace(user_id, workplace_id, device_type, local_timezone, local_time);
    }

//------------------- API declaration end --------------------------//
}

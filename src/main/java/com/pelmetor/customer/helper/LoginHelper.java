/*
 * Signs a user in against the backend asynchronously and, on success, stores the returned profile
 * in shared preferences, opens the dashboard and finishes the current screen. callLoginApi sends
 * the email, password and Facebook id. A customer account is saved, and any other role gets an
 * alert instead. For a Facebook sign-in, any unsuccessful answer falls through to callSignUpApi
 * with the same UserData, so an unknown Facebook user gets registered. Both calls show a progress
 * dialog before enqueueing and stop it first in every callback branch.
 */
package com.pelmetor.customer.helper;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelmetor.customer.activities.BaseActivity;
import com.pelmetor.customer.activities.DashboardActivity;
import com.pelmetor.customer.model.UserData;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.UserResponse;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginHelper {

    /**
     * isFromFb decides what an unsuccessful answer means: for a Facebook sign-in it is taken as an
     * unregistered account and leads to sign-up, otherwise the server's message or a generic one
     * is shown as a toast.
     */
    public static void callLoginApi(final BaseActivity activity, final UserData userData, final boolean isFromFb) {

        String email = userData.getEmail();
        String password = userData.getPassword();
        String fbId = userData.getFbId();


        LogUtils.e("LoginHelper", "userData data " + " email " + email + "  fbId " + fbId);

        // The dialog stays up until one of the two callbacks runs; each of them stops it before
        // doing anything else.
        activity.showProgressDialog();
        Call<UserResponse> loginCall = NetworkApiClient.login(email, password, fbId);
        loginCall.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                activity.stopProgressDialog();
                // Success needs both a parsed body and the isSuccess flag; Retrofit leaves body()
                // null for non-2xx responses, so those also take the else branch.
                if (response.body() != null && response.body().getIsSuccess()) {
                    LogUtils.e("LoginHelper", "loginCall Success ");

                    UserData data = response.body().getData();

                    // Only a customer account is saved and let through; for any other role nothing
                    // is written to preferences and the user stays on the current screen after
                    // dismissing the alert.
                    if (data.isThisCustomer()) {
                        SharedPreferenceHelper.saveUserData(activity, data);
                        Intent intent = new Intent(activity, DashboardActivity.class);
                        activity.startActivity(intent);
                        // Finishing removes this screen from the back stack, so Back from the
                        // dashboard does not return to it.
                        activity.finish();
                    } else {
                        Utils.showAlertDialog(activity, "", "Driver can't login in this app",
                                "", null,
                                "Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                    }

                } else {

                    // The fallback also runs when the body is null, and it reuses the same
                    // userData, so for Facebook sign-in that object must already carry the sign-up
                    // fields such as name, city, is_fb and location.
                    if (isFromFb) {
                        callSignUpApi(activity, userData, isFromFb);
                        LogUtils.e("LoginHelper", " callSignUpApi call for facebook login  ");
                    } else {
                        LogUtils.e("LoginHelper", "loginCall is on null ");
                        Utils.showToast(activity, "" + (response.body() != null ? response.body().getMessage() : "Something went wrong"));
                    }

                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                activity.stopProgressDialog();
                LogUtils.e("LoginHelper", "loginCall failure " + t);
                // Transport failures such as no connection or a parse error land here rather than
                // in onResponse, and use the activity's shared error display.
                activity.showApiFailureError();
            }
        });

    }

    /**
     * Registers the user from userData plus this device's id and two fixed codes sent as strings;
     * on success it saves and navigates like login, but without the customer check.
     */
    public static void callSignUpApi(final BaseActivity activity, final UserData userData, final boolean isFromFb) {
        String name = userData.getName();
        String email = userData.getEmail();
        String password = userData.getPassword();
        String city = userData.getCity();
        String device_type = "2";
        String user_role = "1";
        String device_id = Utils.getDeviceId(activity);
        String is_fb = userData.getIsFb();
        String fb_id = userData.getFbId();
        String latitude = userData.getLatitude();
        String longitude = userData.getLongitude();

        activity.showProgressDialog();
        // Argument order must match the parameter order of NetworkApiClient.signUp, since every
        // value is a String and a swap would still compile.
        Call<UserResponse> signUpCall = NetworkApiClient.signUp(name, email, password, city, device_type, user_role, device_id, is_fb, fb_id, latitude, longitude);
        signUpCall.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                activity.stopProgressDialog();
                if (response.body() != null && response.body().getIsSuccess()) {
                    LogUtils.e("LoginHelper", "signUpCall success ");
                    UserData data = response.body().getData();
                    SharedPreferenceHelper.saveUserData(activity, data);

                    Intent intent = new Intent(activity, DashboardActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                } else {
                    LogUtils.e("LoginHelper", "signUpCall is on null  ");
                    String message = "Something went wrong";
                    // In this branch the body may be null, so getMessage can throw; the exception
                    // is caught and the generic text set above is kept.
                    try {
                        message = response.body().getMessage();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Utils.showToast(activity, message);
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                activity.stopProgressDialog();
                activity.showApiFailureError();
                LogUtils.e("LoginHelper", "signUpCall failure " + t);
            }
        });

    }
}

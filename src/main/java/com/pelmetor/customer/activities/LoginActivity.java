/*
 * Runs the sign-in screen: a tabbed pager with swiping turned off, plus a Facebook login button.
 * On creation it asks for GPS permission when Utils.isAndroidM() holds, then reads the device
 * position into the latitude and longitude strings. A successful Facebook login starts a profile
 * request. Its callback logs out of the Facebook session, fills fb_id, name and email, and only
 * after validate() accepts location, email and name does it pass a UserData to
 * LoginHelper.callLoginApi. A failed check opens a dialog that either moves the pager to its
 * second page or closes the activity.
 */
package com.pelmetor.customer.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.pelmetor.customer.R;
import com.pelmetor.customer.adapters.LoginPagerAdapter;
import com.pelmetor.customer.helper.LoginHelper;
import com.pelmetor.customer.model.UserData;
import com.pelmetor.customer.searvices.GPSTracker;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.StringUtils;
import com.pelmetor.customer.utils.Utils;
import com.pelmetor.customer.widgets.DisableViewPager;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Activity reference used by the anonymous callbacks below for toasts and dialogs.
     */
    Activity thisActivity;

    @BindView(R.id.viewpager)
    DisableViewPager viewpager;
    @BindView(R.id.tablayout)
    TabLayout tablayout;
    @BindView(R.id.btn_fb)
    LoginButton btnFb;

    LoginPagerAdapter loginPagerAdapter;
    CallbackManager callbackManager;
    /**
     * latitude and longitude are written by setLatLong and are empty strings when no usable fix
     * was read. email, name and fb_id are filled from the profile response and read by validate().
     */
    String latitude, longitude, email, name, fb_id;
    GPSTracker gpsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(LoginActivity.this);

        thisActivity = LoginActivity.this;
        // Must exist before registerCallback below, and must receive results in onActivityResult,
        // or the login callbacks never fire.
        callbackManager = CallbackManager.Factory.create();

        loginPagerAdapter = new LoginPagerAdapter(getSupportFragmentManager());
        viewpager.setAdapter(loginPagerAdapter);
        tablayout.setupWithViewPager(viewpager);
        // Swipe paging is off; showSignUpPageDialog still changes page through setCurrentItem(1).
        viewpager.setPagingEnabled(false);

        if (Utils.isAndroidM())
            requestForGPSPermission();

        // Reads a position right away, even before the permission answer; a later grant calls
        // setLatLong again to refresh it.
        setLatLong();

        // Without the email permission the profile has no email field, and validate() then stops
        // the login with the email dialog.
        btnFb.setReadPermissions(Arrays.asList("public_profile", "email"));
        btnFb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Utils.showToast(thisActivity, "Facebook login successful");
                GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(final JSONObject jsonObject, GraphResponse response) {
                                // The profile is already in hand, so the Facebook session is
                                // dropped at once and the next button press starts a fresh login.
                                LoginManager.getInstance().logOut();
                                // A failed profile request comes back without a JSON object.
                                if (jsonObject == null)
                                    return;
                                try {
                                    LogUtils.e("Response", response.toString());
                                    // Throws JSONException when "id" is absent; the catch below
                                    // then skips the login call.
                                    fb_id = jsonObject.getString("id");
                                    // A withheld name or email clears the one of an earlier attempt.
                                    name = jsonObject.has("name") ? jsonObject.getString("name") : null;
                                    email = jsonObject.has("email") ? jsonObject.getString("email") : null;
                                    LogUtils.i("LoginEmail ", email);
                                    LogUtils.i("Loginname ", name);

                                    // On failure validate() has already shown its own dialog, so
                                    // nothing else happens here.
                                    if (validate()) {
                                        UserData userData = new UserData();
                                        userData.setEmail(email);
                                        userData.setName(name);
                                        userData.setFbId(fb_id);
                                        // Marks the Facebook path. Latitude and longitude are
                                        // whatever the latest setLatLong stored.
                                        userData.setIsFb("1");
                                        userData.setLatitude(latitude);
                                        userData.setLongitude(longitude);
                                        LoginHelper.callLoginApi(LoginActivity.this, userData, true);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,email,gender");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                Utils.showToast(thisActivity, "Facebook login cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Utils.showToast(thisActivity, "Facebook login error");
            }
        });

    }

    /**
     * Checks location first, then email, then name, and only the first missing value picks the
     * dialog. Example: location present and email null gives the email dialog and false, whatever
     * the name. Missing location gives the dialog that closes the activity.
     */
    private boolean validate() {
        String message;
        if (StringUtils.isValid(latitude) && StringUtils.isValid(longitude)) {

            if (StringUtils.isValid(email)) {
                if (StringUtils.isValid(name)) {
                    return true;
                } else {
                    message = "Name not found, kindly do a manual signup to continue.";
                    showSignUpPageDialog(message);
                }

            } else {
                message = "Email not found, kindly do a manual signup to continue.";
                showSignUpPageDialog(message);
            }

        } else {
            message = "Location not found, please try again.";
            showLocationDialog(message);
        }
        return false;
    }

    /**
     * Pressing OK dismisses the dialog and moves the pager to index 1, the page the message sends
     * the user to for manual signup.
     */
    private void showSignUpPageDialog(String message) {
        Utils.showAlertDialogWithoutTouch(thisActivity, "", message, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                viewpager.setCurrentItem(1);
            }
        }, "", null);
    }

    /**
     * Pressing OK closes the activity, so a retry means opening this screen again.
     */
    private void showLocationDialog(String message) {
        Utils.showAlertDialogWithoutTouch(thisActivity, "", message, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }, "", null);
    }

    private void setLatLong() {
        gpsTracker = new GPSTracker(thisActivity);
        double mLat = gpsTracker.getLatitude();
        double mLong = gpsTracker.getLongitude();

        // Accepts the fix only when both coordinates have a fractional part. 43.65 and -79.38 are
        // stored as "43.65" and "-79.38". 0.0, or any whole number such as 45.0, gives empty
        // strings, which validate() reports as location not found.
        if (mLat % 1 != 0 && mLong % 1 != 0) {
            latitude = String.valueOf(mLat);
            longitude = String.valueOf(mLong);
        } else {
            latitude = "";
            longitude = "";
        }
        LogUtils.e(TAG, "LatLong  latitude " + latitude + " longitude " + longitude);
    }

    @Override
    protected void onPermissionRequestStatus(int requestCode, boolean permissionGranted) {
        super.onPermissionRequestStatus(requestCode, permissionGranted);

        // Only REQUEST_GPS_PERMISSION is handled here; other codes go to super only.
        if (requestCode == REQUEST_GPS_PERMISSION) {
            // A grant re-reads the position. A denial offers Cancel, which closes the activity, or
            // OK, which asks again, so the prompt can repeat until the user grants or cancels.
            if (permissionGranted) {
                setLatLong();
            } else {
                Utils.showAlertDialogWithoutTouch(thisActivity, "", getString(R.string.permission_gps), "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        requestForGPSPermission();
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook CallbackManager gets the result first so the login callbacks run. Each
        // attached fragment then also receives it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}

/*
 * Collects registration details and hands them to the shared sign-up helper, together with the
 * device position and a chosen city. On view creation it reads the GPS position and starts a
 * background task that fetches the city list for a fixed country and fills the spinner. A sign-up
 * tap reads the position again and runs validate. Only if validation passes does it build a
 * UserData and pass it to LoginHelper along with the hosting activity, cast to LoginActivity.
 */
package com.pelmetor.customer.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmetor.customer.R;
import com.pelmetor.customer.activities.LoginActivity;
import com.pelmetor.customer.helper.LoginHelper;
import com.pelmetor.customer.model.UserData;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.CityResponse;
import com.pelmetor.customer.searvices.GPSTracker;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.StringUtils;
import com.pelmetor.customer.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class SignUpFragment extends BaseFragment {

    Unbinder unbinder;
    Activity thisActivity;

    @BindView(R.id.et_user_name) EditText etUserName;
    @BindView(R.id.iv_cancel_user) TextView ivCancelUser;
    @BindView(R.id.et_email) EditText etEmail;
    @BindView(R.id.iv_cancel_email) TextView ivCancelEmail;
    @BindView(R.id.et_password) EditText etPassword;
    @BindView(R.id.iv_dawn) TextView ivDawn;
    @BindView(R.id.sp_city) Spinner spCity;
    @BindView(R.id.btn_sign_up) Button btnSignUp;

    /**
     * Fixed country sent with the city-list request; only its cities are offered.
     */
    String country = "United Kingdom";
    String latitude, longitude;
    GPSTracker gpsTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        unbinder = ButterKnife.bind(this, view);

        thisActivity = getActivity();
        setLatLong();
        ivCancelEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etEmail.setText("");
            }
        });

        ivCancelUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etUserName.setText("");
            }
        });

        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLatLong();
                LogUtils.e(TAG,"btnSignUp LatLong "+" latitude "+latitude+" longitude "+longitude);
                if (validate()) {
                    callSignUpApi();
                }
            }
        });
        callCityApi();
        return view;
    }

    private void setLatLong() {
        // A new tracker is built on each call: once at view creation and again on every sign-up
        // tap.
        gpsTracker = new GPSTracker(thisActivity);
        double mLat = gpsTracker.getLatitude();
        double mLong = gpsTracker.getLongitude();
        // Whole-number coordinates are treated as no location fix
        if ((mLat % 1 == 0) || (mLong % 1 == 0)) {
            latitude = "";
            longitude = "";
        } else {
            latitude = String.valueOf(mLat);
            longitude = String.valueOf(mLong);
        }
        LogUtils.e(TAG,"LatLong "+" latitude "+latitude+" longitude "+longitude);
    }

    private void callCityApi() {
        Call<CityResponse> cityApiCall = NetworkApiClient.getCityList(country);
        // The call is executed synchronously inside the AsyncTask rather than enqueued; the result
        // comes back on the main thread in onPostExecute.
        new CityCall().execute(cityApiCall);
    }

    private void setCityData(CityResponse cityResponse) {
        // A null result leaves the spinner without an adapter, so validate then finds no selected
        // city.
        if (cityResponse != null && spCity != null) {
            ArrayList<String> spinnerArray = new ArrayList<String>();
            spinnerArray.addAll(cityResponse.getData());
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(thisActivity, R.layout.simple_spinner_item, spinnerArray);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(adapter);
        }
    }

    private class CityCall extends AsyncTask<Call, Void, CityResponse> {
        @Override
        protected CityResponse doInBackground(Call[] calls) {
            showProgressDialog();
            CityResponse response = null;
            try {
                Call<CityResponse> call = calls[0];
                Response<CityResponse> callResponse = call.execute();
                // body() is null for a non-2xx response, and that null reaches setCityData just as
                // it does after an IOException.
                response = callResponse.body();
            } catch (IOException e) {
                e.printStackTrace();
                // doInBackground runs off the main thread, where a toast or dialog can't be shown.
                thisActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showApiFailureError();
                    }
                });
                LogUtils.e("CityCall ", " failure " + e.getMessage());
            }
            return response;
        }

        @Override
        protected void onPostExecute(CityResponse result) {
            // Runs on the main thread after the background work, so it can dismiss the dialog and
            // touch the spinner.
            stopProgressDialog();
            setCityData(result);
        }
    }

    private void callSignUpApi(){
        UserData userData = new UserData();
        String name = etUserName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        // validate() has made sure a city is selected.
        String city = spCity.getSelectedItem().toString();
        userData.setName(name);
        userData.setEmail(email);
        userData.setPassword(password);
        userData.setCity(city);
        // Every sign-up from this form sends an empty FbId and an IsFb of "0".
        userData.setFbId("");
        userData.setIsFb("0");
        userData.setLatitude(latitude);
        userData.setLongitude(longitude);
        // The cast requires the host to be a LoginActivity; any other host throws
        // ClassCastException.
        LoginHelper.callSignUpApi((LoginActivity)getActivity(),userData, false);
    }

    /**
     * Checks run in order and only the first failure is reported: name of at least 3 trimmed
     * characters, non-empty email matching the pattern, password of at least 6 trimmed characters,
     * a selected city, then both coordinates set. Returns true only when all pass.
     */
    private boolean validate() {
        // isError starts true and each failing branch keeps it true, so only the final
        // all-checks-passed branch makes the method return true.
        boolean isError = true;
        String message = null;
        if (etUserName.getText().toString().trim().length() < 3) {
            isError = true;
            message = "Please enter valid name";
            showError(message);
        } else if (StringUtils.isValid(etEmail.getText().toString())) {
            if (etEmail.getText().toString().trim().matches("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+")) {
                if (etPassword.getText().toString().trim().length() < 6) {
                    isError = true;
                    message = "Password must include at least 6 characters";
                    showError(message);
                } else if (spCity.getSelectedItem() == null) {
                    // No city when the city list failed or came back empty.
                    isError = true;
                    message = "Please select city";
                    showError(message);
                } else {
                    if (!StringUtils.isValid(latitude) || !StringUtils.isValid(longitude)) {
                        isError = true;
                        message = "Location not found";
                        Utils.showToast(thisActivity, message);
                        // Unlike the other checks, a missing position shows a toast and then
                        // leaves the form through back navigation instead of showing an alert.
                        thisActivity.onBackPressed();
                    } else {
                        isError = false;
                    }
                }
            } else {
                isError = true;
                message = "Please enter valid email";
                showError(message);
            }
        } else {
            isError = true;
            message = "Please enter valid email";
            showError(message);
        }
        return !isError;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, spCity is null, so a city list that arrives late is ignored by
        // setCityData's null check.
        unbinder.unbind();
    }
}

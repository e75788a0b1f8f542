/*
 * Shows the user's name and email from locally stored user data, and lets them change their city
 * from a spinner filled with a city list from the server. onCreate makes the name row open
 * UpdateNameActivity and starts the city request, while onResume reloads the name, email and city.
 * When the city list arrives it fills the spinner and preselects the stored city. Picking a
 * different entry sends a profile update that carries only the city, and the stored city is
 * overwritten only after the server reports success. The city field is shared by setData, the
 * spinner listener, the update call and setCityData.
 */
package com.pelmetor.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmetor.customer.R;
import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.model.UserData;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.BaseResponse;
import com.pelmetor.customer.responses.CityResponse;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.StringUtils;
import com.pelmetor.customer.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.ll_name)
    LinearLayout llName;
    @BindView(R.id.sp_city)
    Spinner spCity;

    Activity thisActivity;
    String userId, city, name, email;
    UserData userData;
    /**
     * The country whose cities are requested in callCityApi; it is fixed, so the spinner only ever
     * lists that country's cities.
     */
    String country = "United Kingdom";
    /**
     * The last spinner position acted on. It starts at 0, so a selection report for the first
     * entry does not send an update.
     */
    int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        tvActionbarTitle.setText("Profile");
        actionBar = getSupportActionBar();
        setActionBarWithBackButton();

        thisActivity = this;
        userId = Utils.getUserId(thisActivity);
        llName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(thisActivity, UpdateNameActivity.class);
                startActivity(intent);
            }
        });

        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Stops a repeat report of the same position from sending another update; the
                // position is recorded only after the request has been queued.
                if (selectedPosition != position) {
                    city = spCity.getSelectedItem().toString();
                    callProfileUpdateApi();
                    selectedPosition = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        callCityApi();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate means changes to the stored user data, made while
        // another screen such as the name screen was on top, show on return.
        setData();
    }

    private void setData() {
        userData = SharedPreferenceHelper.getUserData(thisActivity);
        city = userData.getCity();
        name = userData.getName();
        email = userData.getEmail();

        tvName.setText(name);
        tvEmail.setText(email);
    }

    private void callProfileUpdateApi() {
        // Only city is filled; every other profile argument is passed as null.
        Call<BaseResponse> profileUpdateCall = NetworkApiClient.updateProfile(userId, null, null, city, null, null, null);
        profileUpdateCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // A null body, which Retrofit gives for a non-2xx response, or an unsuccessful
                // flag leaves the stored city unchanged.
                if (response.body() != null && response.body().getIsSuccess()) {
                    SharedPreferenceHelper.saveUserData(thisActivity, city, "city");
                }
                LogUtils.e(TAG, "profileUpdateCall success "
                        + (response.body() != null ? response.body().getMessage() : null));
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                LogUtils.e(TAG, "profileUpdateCall " + t);
                showApiFailureError();
            }
        });
    }

    private void callCityApi() {
        Call<CityResponse> cityApiCall = NetworkApiClient.getCityList(country);
        new CityCall().execute(cityApiCall);
    }

    /**
     * Runs the city call synchronously with execute() on the AsyncTask's background thread, and
     * hands the body to onPostExecute on the main thread; that body is null on an IOException or
     * when the response has no body.
     */
    private class CityCall extends AsyncTask<Call, Void, CityResponse> {
        @Override
        protected CityResponse doInBackground(Call[] calls) {
            CityResponse cityResponse = null;
            showProgressDialog();
            try {
                Call<CityResponse> cityResponseCall = calls[0];
                Response<CityResponse> response = cityResponseCall.execute();
                cityResponse = response.body();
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
            return cityResponse;
        }

        @Override
        protected void onPostExecute(CityResponse cityResponse) {
            stopProgressDialog();
            // onPostExecute runs on the main thread, so the spinner can be filled here.
            setCityData(cityResponse);
        }
    }

    private void setCityData(CityResponse cityResponse) {
        // A null response leaves the spinner as it was.
        if (cityResponse != null && spCity != null) {
            ArrayList<String> spinnerArray = new ArrayList<>();
            spinnerArray.addAll(cityResponse.getData());

            ArrayAdapter<String> adapter = new ArrayAdapter<>(thisActivity, R.layout.simple_spinner_item,
                    spinnerArray);
            adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
            spCity.setAdapter(adapter);

            if (StringUtils.isValid(city)) {
                // getPosition matches by equals, so the stored city must equal a list entry
                // exactly to be preselected; for example, with the list [A, B, C] and city B the
                // spinner moves to index 1.
                int cityIndex = adapter.getPosition(city);
                spCity.setSelection(cityIndex);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and is handled like the back button;
        // super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}

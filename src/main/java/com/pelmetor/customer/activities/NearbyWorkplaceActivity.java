/*
 * Lists workplaces near the device position and lets the user pick one as the default. When
 * Utils.isAndroidM() holds, the nearby request waits for the GPS permission result; otherwise it
 * is sent at once. The response either replaces the adapter data or shows the empty layout.
 * Tapping an item with a valid location id posts addWorkplace; on success the returned id and name
 * are stored in shared preferences and the activity closes. The search button opens
 * SearchWorkplaceActivity and finishes this one, and the back key is swallowed.
 */
package com.pelmetor.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmetor.customer.R;
import com.pelmetor.customer.adapters.WorkplaceAdapter;
import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.model.WorkplaceData;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.AddWorkplaceResponse;
import com.pelmetor.customer.responses.WorkplaceResponse;
import com.pelmetor.customer.searvices.GPSTracker;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.StringUtils;
import com.pelmetor.customer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NearbyWorkplaceActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.ll_empty_screen)
    LinearLayout llEmptyScreen;

    Activity thisActivity;
    GPSTracker gps;
    String userId, longitude, latitude;
    /**
     * Starts empty; setAdapter builds the adapter over it before any data arrives.
     */
    List<WorkplaceData> workplaceDataList = new ArrayList<>();
    WorkplaceAdapter workplaceAdapter;
    LinearLayoutManager linearLayoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby_workplace);
        ButterKnife.bind(NearbyWorkplaceActivity.this);
        setSupportActionBar(toolbar);
        tvActionbarTitle.setText("Nearby Workplaces");
        thisActivity = NearbyWorkplaceActivity.this;
        // Read once here and sent with both the nearby and the add requests.
        userId = Utils.getUserId(thisActivity);

        linearLayoutManager = new LinearLayoutManager(thisActivity);
        rvList.setLayoutManager(linearLayoutManager);
        // The adapter must exist before the request is sent, because the response callback calls
        // updateAllData on it.
        setAdapter();

        if (Utils.isAndroidM())
            requestForGPSPermission();
        else
            callNearbyWorkplaceApi();

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(thisActivity, SearchWorkplaceActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void callNearbyWorkplaceApi() {
        gps = new GPSTracker(thisActivity);
        // Sends whatever GPSTracker reports, for example "43.65", with no check for a missing fix.
        latitude = String.valueOf(gps.getLatitude());
        longitude = String.valueOf(gps.getLongitude());
        showProgressDialog();
        Call<WorkplaceResponse> nearbyWorkplaceApiCall = NetworkApiClient.getNearbyWorkplaces(userId, latitude, longitude);
        nearbyWorkplaceApiCall.enqueue(new Callback<WorkplaceResponse>() {
            @Override
            public void onResponse(Call<WorkplaceResponse> call, Response<WorkplaceResponse> response) {
                stopProgressDialog();
                // A null body and an isSuccess of false both end at the empty screen.
                if (response.body() != null && response.body().getIsSuccess()) {
                    workplaceDataList = new ArrayList<>();
                    workplaceDataList.addAll(response.body().getData());
                    // An empty result only hides the list and leaves the adapter's earlier rows in
                    // place.
                    if (workplaceDataList.size() > 0) {
                        workplaceAdapter.updateAllData(workplaceDataList);
                        hideEmptyScreen();
                    } else {
                        showEmptyScreen();
                    }
                } else {
                    LogUtils.e(TAG, "workplaceResponseCall failure ");
                    showEmptyScreen();
                }
            }

            @Override
            public void onFailure(Call<WorkplaceResponse> call, Throwable t) {
                stopProgressDialog();
                LogUtils.e(TAG, "workplaceResponseCall failure " + t);
                showApiFailureError();
                // A network failure shows both the error message and the empty layout.
                showEmptyScreen();
            }
        });
    }

    private void setAdapter() {
        // Anonymous subclass: the base onItemClick runs first, then the location id is checked.
        workplaceAdapter = new WorkplaceAdapter(thisActivity, workplaceDataList) {
            @Override
            public void onItemClick(WorkplaceData workplaceData, int position) {
                super.onItemClick(workplaceData, position);
                // Items without a valid location id are never sent; the user only gets a toast.
                if (StringUtils.isValid(workplaceData.getLocationId()))
                    callAddWorkplaceApi(workplaceData);
                else
                    Utils.showToast(thisActivity, "Location is not valid");
            }
        };
        rvList.setAdapter(workplaceAdapter);
    }

    private void callAddWorkplaceApi(WorkplaceData workplaceData) {
        showProgressDialog();
        Call<AddWorkplaceResponse> addWorkplaceApiCall = NetworkApiClient.addWorkplace(userId, workplaceData.getLocationId(), "1");
        addWorkplaceApiCall.enqueue(new Callback<AddWorkplaceResponse>() {
            @Override
            public void onResponse(Call<AddWorkplaceResponse> call, Response<AddWorkplaceResponse> response) {
                stopProgressDialog();
                if (response.body() != null && response.body().getIsSuccess()) {
                    LogUtils.e(TAG, "addWorkplaceApiCall success  ");
                    // Stores the id and name from the response, not from the tapped item, under
                    // the keys default_location_id and default_location_name.
                    WorkplaceData workplaceData = response.body().getData();
                    SharedPreferenceHelper.saveUserData(thisActivity, workplaceData.getLocationId(), "default_location_id");
                    SharedPreferenceHelper.saveUserData(thisActivity, workplaceData.getLocationName(), "default_location_name");
                    // Closes only after both values are saved; on failure the user stays here to
                    // pick again.
                    finish();
                } else {
                    Utils.showToast(thisActivity, "Something went wrong, try again");
                    LogUtils.e(TAG, "addWorkplaceApiCall is on null  ");
                }
            }

            @Override
            public void onFailure(Call<AddWorkplaceResponse> call, Throwable t) {
                stopProgressDialog();
                showApiFailureError();
                LogUtils.e(TAG, "addWorkplaceApiCall failure " + t);
            }
        });
    }

    public void showEmptyScreen() {
        llEmptyScreen.setVisibility(View.VISIBLE);
        rvList.setVisibility(View.GONE);
    }

    public void hideEmptyScreen() {
        llEmptyScreen.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPermissionRequestStatus(int requestCode, boolean permissionGranted) {
        super.onPermissionRequestStatus(requestCode, permissionGranted);

        // A grant sends the nearby request. A denial calls dialogGPS, and no request is made.
        if (requestCode == REQUEST_GPS_PERMISSION) {
            if (permissionGranted) {
                callNearbyWorkplaceApi();
            } else {
                dialogGPS();
            }
        }
    }

}

/*
 * Searches workplaces as the user types and adds a chosen one as their default. The device
 * position is read once in onCreate and sent with every keyword. Each text change cancels the
 * previous request and starts a new one, so workplaceResponseCall always holds the latest search.
 * Results replace the adapter's rows; when none come back or the request fails, an empty screen
 * shows a message chosen from the outcome. Tapping a result with a valid location id sends an add
 * request and, on success, stores the returned location id and name as the default location and
 * closes the screen.
 */
package com.pelmetor.customer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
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

public class SearchWorkplaceActivity extends BaseActivity {
    /**
     * Not bound by ButterKnife; it lives in the options menu and is set in onCreateOptionsMenu.
     */
    SearchView searchView;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_empty_screen)
    LinearLayout llEmptyScreen;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    Activity thisActivity;
    WorkplaceAdapter workplaceAdapter;
    LinearLayoutManager linearLayoutManager;
    List<WorkplaceData> workplaceDataList = new ArrayList<>();
    /**
     * The most recent search request, kept so a newer keyword or onDestroy can cancel it.
     */
    Call<WorkplaceResponse> workplaceResponseCall;
    String userId;

    /**
     * Position captured once by getCurrentLatLong as strings; it is not refreshed, so every search
     * sends where the device was when the screen opened.
     */
    String latitude, longitude;
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_workplace);
        ButterKnife.bind(this);

        actionBar = getSupportActionBar();
        setActionBarWithBackButton("");

        thisActivity = this;
        userId = Utils.getUserId(thisActivity);
        getCurrentLatLong();
        linearLayoutManager = new LinearLayoutManager(thisActivity);
        rvList.setLayoutManager(linearLayoutManager);
        // The adapter is attached to the empty list up front so that search results can later be
        // pushed in with updateAllData.
        setAdapter();
    }

    private void getCurrentLatLong() {
        gps = new GPSTracker(thisActivity);
        // String.valueOf turns the tracker's numbers into the text form that the search call
        // takes.
        latitude = String.valueOf(gps.getLatitude());
        longitude = String.valueOf(gps.getLongitude());
    }

    private void setAdapter() {
        workplaceAdapter = new WorkplaceAdapter(thisActivity, workplaceDataList) {
            @Override
            public void onItemClick(WorkplaceData data, int position) {
                super.onItemClick(data, position);
                // A result without a valid location id cannot be added, so tapping it only shows a
                // toast.
                if (StringUtils.isValid(data.getLocationId())) {
                    callAddWorkplaceApi(data);
                } else {
                    Utils.showToast(thisActivity, "Location is not valid");
                }
            }
        };

        rvList.setAdapter(workplaceAdapter);
    }

    private void callAddWorkplaceApi(WorkplaceData data) {
        showProgressDialog();
        Call<AddWorkplaceResponse> addWorkplaceApiCall = NetworkApiClient.addWorkplace(userId, data.getLocationId(), "1");
        addWorkplaceApiCall.enqueue(new Callback<AddWorkplaceResponse>() {
            @Override
            public void onResponse(Call<AddWorkplaceResponse> call, Response<AddWorkplaceResponse> response) {
                stopProgressDialog();
                if (response.body() != null && response.body().getIsSuccess()) {
                    LogUtils.e(TAG, "addWorkplaceApiCall success  ");
                    // The stored default comes from the workplace the server returns, not from the
                    // tapped row; the keys match those SavedWorkplaceActivity writes when a
                    // default is set.
                    WorkplaceData workplaceData = response.body().getData();
                    SharedPreferenceHelper.saveUserData(thisActivity, workplaceData.getLocationId(), "default_location_id");
                    SharedPreferenceHelper.saveUserData(thisActivity, workplaceData.getLocationName(), "default_location_name");
                    onBackPressed();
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

    /**
     * Shared by the empty-result, refused-search and failed-search paths, each passing its own
     * message.
     */
    public void showEmptyScreen(String emptyMessage) {
        llEmptyScreen.setVisibility(View.VISIBLE);
        rvList.setVisibility(View.GONE);
        tvEmpty.setText(emptyMessage);
    }

    public void hideEmptyScreen() {
        llEmptyScreen.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.general_search_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = MenuItemCompat.getActionView(searchItem).findViewById(R.id.search_view);
        // Expands the search field as soon as the menu is built so typing can start without
        // tapping the icon; the inner text field is then found by its search_src_text id to
        // recolor the typed text and the hint.
        searchView.onActionViewExpanded();
        ((EditText) searchView.findViewById(R.id.search_src_text)).setTextColor(getResources().getColor(R.color.green));
        ((EditText) searchView.findViewById(R.id.search_src_text)).setHintTextColor(getResources().getColor(R.color.light_gray));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false leaves submit to SearchView's default handling; searches are
                // driven by text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String keyword) {
                // Fires on every change, deletions included, so each keystroke starts a new
                // request.
                callWorkplaceSearchApi(keyword);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    private void callWorkplaceSearchApi(String keyword) {
        // Drop the previous search so only the latest keyword updates the list
        if (workplaceResponseCall != null && workplaceResponseCall.isExecuted()) {
            workplaceResponseCall.cancel();
        }

        workplaceResponseCall = NetworkApiClient.searchWorkplaces(userId, keyword, latitude, longitude);
        workplaceResponseCall.enqueue(new Callback<WorkplaceResponse>() {
            @Override
            public void onResponse(Call<WorkplaceResponse> call, Response<WorkplaceResponse> response) {
                if (response.body() != null && response.body().getIsSuccess()) {
                    LogUtils.e(TAG, "workplaceResponseCall success ");
                    // A fresh list of this response's rows is handed to updateAllData.
                    workplaceDataList = new ArrayList<>();
                    workplaceDataList.addAll(response.body().getData());
                    if (workplaceDataList.size() > 0) {
                        workplaceAdapter.updateAllData(workplaceDataList);
                        hideEmptyScreen();
                    } else {
                        // When a successful search returns no rows, updateAllData is not called,
                        // so the adapter keeps its earlier rows behind the empty screen.
                        showEmptyScreen("No workplace available");
                    }
                } else {
                    LogUtils.e(TAG, "workplaceResponseCall is on null ");
                    String message = "No workplace available";
                    // A keyword that StringUtils.isValid rejects shows the prompt "Search
                    // Workplace"; any other keyword shows the no-results text.
                    if(!StringUtils.isValid(keyword)){
                        message = "Search Workplace";
                    }
                    showEmptyScreen(message);
                }
            }

            @Override
            public void onFailure(Call<WorkplaceResponse> call, Throwable t) {
                LogUtils.e(TAG, "workplaceResponseCall failure " + t);
                // Any failure shows the search prompt, whatever the keyword was.
                showEmptyScreen("Search Workplace");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels a search request still in flight when the screen is destroyed.
        if (workplaceResponseCall != null && workplaceResponseCall.isExecuted()) {
            workplaceResponseCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is hidden after leaving because the search field, expanded when the menu
        // was built, may have left it open.
        super.onBackPressed();
        Utils.hideSoftKeyboard(thisActivity);
    }
}

/*
 * Lists the user's saved workplaces from the server; a tap makes one the default and a left swipe
 * deletes one. callSavedWorkplaceApi fills workplaceDataList and builds the adapter, or shows the
 * empty screen when the request fails or returns nothing. A tap sends the set-default request and,
 * on success, stores the location id and name locally and leaves the screen. A swipe removes the
 * row at once and then asks the server to delete it, putting the row back at its old index if the
 * server refuses or the request fails. The default workplace is put back without any request.
 */
package com.pelmetor.customer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmetor.customer.R;
import com.pelmetor.customer.adapters.SavedWorkplaceAdapter;
import com.pelmetor.customer.helper.RecyclerItemTouchHelper;
import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.model.WorkplaceData;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.BaseResponse;
import com.pelmetor.customer.responses.WorkplaceResponse;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the swipe listener so RecyclerItemTouchHelper can hand swiped rows to onSwiped.
 */
public class SavedWorkplaceActivity extends BaseActivity implements RecyclerItemTouchHelper.RecyclerItemTouchHelperListener{
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_actionbar_title)
    TextView tvActionbarTitle;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.ll_empty_screen)
    LinearLayout llEmptyScreen;

    Activity thisActivity;
    SavedWorkplaceAdapter workplaceAdapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Holds the rows last loaded from the server. It is replaced with a new list on each load and
     * handed to the adapter in setAdapter, and onSwiped reads the swiped row from it.
     */
    List<WorkplaceData> workplaceDataList = new ArrayList<>();
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_workplace);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        tvActionbarTitle.setText("Saved Workplaces");
        actionBar = getSupportActionBar();
        setActionBarWithBackButton();

        thisActivity = this;
        userId = Utils.getUserId(thisActivity);
        linearLayoutManager = new LinearLayoutManager(thisActivity);
        rvList.setLayoutManager(linearLayoutManager);
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

        // Built with no drag directions and only leftward swipes; this activity is passed as the
        // listener that receives them.
        ItemTouchHelper.SimpleCallback itemTouchHelperCallback = new RecyclerItemTouchHelper(0, ItemTouchHelper.LEFT, this);
        new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(rvList);

        callSavedWorkplaceApi();
    }

    private void callSavedWorkplaceApi() {
        // The dialog is stopped in both onResponse and onFailure, so it closes whichever way the
        // call ends.
        showProgressDialog();
        Call<WorkplaceResponse> savedWorkplacesCall = NetworkApiClient.getSavedWorkplaces(userId);
        savedWorkplacesCall.enqueue(new Callback<WorkplaceResponse>() {
            @Override
            public void onResponse(Call<WorkplaceResponse> call, Response<WorkplaceResponse> response) {
                stopProgressDialog();
                if (response.body() != null && response.body().getIsSuccess()) {
                    LogUtils.e(TAG, "savedWorkplacesCall success ");
                    // A fresh list is used so the adapter built in setAdapter gets exactly this
                    // response's rows.
                    workplaceDataList = new ArrayList<>();
                    workplaceDataList.addAll(response.body().getData());
                    // A successful but empty result shows the empty screen, the same as a failed
                    // one, and no adapter is set.
                    if (workplaceDataList.size() > 0) {
                        hideEmptyScreen();
                        setAdapter();
                    } else {
                        showEmptyScreen();
                    }
                } else {
                    LogUtils.e(TAG, "savedWorkplacesCall is on null ");
                    showEmptyScreen();
                }
            }

            @Override
            public void onFailure(Call<WorkplaceResponse> call, Throwable t) {
                stopProgressDialog();
                LogUtils.e(TAG, "savedWorkplacesCall failure " + t);
                showApiFailureError();
                showEmptyScreen();
            }
        });
    }

    private void setAdapter() {
        // Anonymous subclass that keeps the adapter's own click handling through super and then
        // sends the set-default request for the tapped workplace.
        workplaceAdapter = new SavedWorkplaceAdapter(thisActivity, workplaceDataList) {
            @Override
            public void onItemClick(WorkplaceData data, int position) {
                super.onItemClick(data, position);
                callSetDefaultApi(data);
            }
        };

        rvList.setAdapter(workplaceAdapter);
    }

    /**
     * The row has already left the adapter when this runs, so success needs no list change and
     * every other outcome restores data at position.
     */
    private void callRemoveWorkplaceApi(WorkplaceData data, int position) {
        showProgressDialog();
        Call<BaseResponse> removeWorkplaceApi = NetworkApiClient.removeWorkplace(userId, data.getWorkplaceId());
        removeWorkplaceApi.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                stopProgressDialog();
                if (response.body() != null && response.body().getIsSuccess()) {
                    LogUtils.e(TAG, "removeWorkplaceApi success ");
                } else {
                    Utils.showToast(thisActivity, "" + (response.body() != null ? response.body().getMessage() : ""));
                    LogUtils.e(TAG, "removeWorkplaceApi is on null ");
                    workplaceAdapter.restoreItem(data, position);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                stopProgressDialog();
                showApiFailureError();
                LogUtils.e(TAG, "removeWorkplaceApi failure " + t);
                workplaceAdapter.restoreItem(data, position);
            }
        });
    }

    private void callSetDefaultApi(WorkplaceData data) {
        showProgressDialog();
        Call<BaseResponse> setDefaultWorkplaceApiCall = NetworkApiClient.setDefaultWorkplace(userId, data.getWorkplaceId());
        setDefaultWorkplaceApiCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                stopProgressDialog();
                if (response.body() != null && response.body().getIsSuccess()) {
                    LogUtils.e(TAG, "setDefaultWorkplaceApiCall success  ");
                    // The default location id and name are stored under default_location_id and
                    // default_location_name, the same keys SearchWorkplaceActivity writes after
                    // adding a workplace; the screen then closes.
                    SharedPreferenceHelper.saveUserData(thisActivity, data.getLocationId(), "default_location_id");
                    SharedPreferenceHelper.saveUserData(thisActivity, data.getLocationName(), "default_location_name");
                    onBackPressed();
                } else {
                    Utils.showToast(thisActivity, "" + (response.body() != null ? response.body().getMessage() : ""));
                    LogUtils.e(TAG, "setDefaultWorkplaceApiCall is on null  ");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                stopProgressDialog();
                showApiFailureError();
                LogUtils.e(TAG, "setDefaultWorkplaceApiCall failure " + t);
            }
        });
    }

    /**
     * showEmptyScreen and hideEmptyScreen always set the two views to opposite visibility, so only
     * one of the empty message and the list shows.
     */
    public void showEmptyScreen() {
        llEmptyScreen.setVisibility(View.VISIBLE);
        rvList.setVisibility(View.GONE);
    }

    public void hideEmptyScreen() {
        llEmptyScreen.setVisibility(View.GONE);
        rvList.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The swiped item and its index are both read before removeItem, while they still refer to
        // the swiped row, and deletedIndex is where a refused delete restores it. Example: swiping
        // the third row reads index 2 and removes it, and a server refusal puts the same data back
        // at 2.
        WorkplaceData data = workplaceDataList.get(viewHolder.getAdapterPosition());
        int deletedIndex = viewHolder.getAdapterPosition();
        workplaceAdapter.removeItem(position);

        // The default workplace cannot be removed, so it is put back
        if (!data.isThisDefault()) {
            callRemoveWorkplaceApi(data, deletedIndex);
        } else {
            Utils.showToast(thisActivity, "Workplace is default");
            workplaceAdapter.restoreItem(data, deletedIndex);
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}

/*
 * Shows whether a driver's van is on its way to the user's saved default location, polling a
 * journey-status endpoint while the screen is in the foreground. onResume reads the location id
 * from shared preferences. If one is saved, it starts the polling loop; if not, it asks whether
 * the user is at their workplace. Each response switches between an empty-state panel (van
 * arrived, or no van) and the van panel with remaining time and driver name, and an arrival stops
 * the loop. The options menu offers a share action that also reports an invite to the server.
 */
package com.pelmetor.customer.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmetor.customer.R;
import com.pelmetor.customer.activities.NearbyWorkplaceActivity;
import com.pelmetor.customer.helper.GlideApp;
import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.model.JourneyData;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.BaseResponse;
import com.pelmetor.customer.responses.JourneyResponse;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.StringUtils;
import com.pelmetor.customer.utils.Utils;

import java.text.DecimalFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseFragment {

    Unbinder unbinder;
    Activity thisActivity;
    String userId, locationId, shareMenu;

    @BindView(R.id.iv_empty_image) ImageView ivEmptyImage;
    @BindView(R.id.tv_empty_message) TextView tvEmptyMessage;
    @BindView(R.id.ll_empty_screen) LinearLayout llEmptyScreen;

    @BindView(R.id.tv_time) TextView tvTime;
    @BindView(R.id.tv_driver_name) TextView tvDriverName;
    @BindView(R.id.iv_van) ImageView ivVan;
    @BindView(R.id.fl_van) FrameLayout flVan;

    Call<JourneyResponse> driverJourneyStatusCall;
    /**
     * True until the first poll response arrives, so the progress dialog appears only for the
     * initial request and not on every five-second poll.
     */
    private boolean isFirstTimeCall = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        unbinder = ButterKnife.bind(this, view);

        TAG = "HomeFragment";
        thisActivity = getActivity();
        userId = Utils.getUserId(thisActivity);
        shareMenu = getString(R.string.icon_share_square);
        GlideApp.with(thisActivity).asGif().load(R.mipmap.home_empty_van).into(ivVan);
        // Both panels start hidden until the first response decides which one to show.
        hideAllViews();
        return view;
    }

    private void showFirstTimeDialog() {
        Utils.showAlertDialogWithoutTouch(thisActivity, "", "Are you at your work place?",
                "No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No closes the whole hosting activity; Yes opens the workplace screen,
                        // and onResume reads the preference again when the user returns.
                        dialog.dismiss();
                        thisActivity.finish();
                    }
                }, "Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(thisActivity, NearbyWorkplaceActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
    }

    private void callDriverJourneyStatusApi() {
        LogUtils.e(TAG, " userId "+userId+" locationId "+locationId);
        if (isFirstTimeCall) {
            showProgressDialog();
        }
        // A new call object is built for every poll, because a Retrofit call can be enqueued only
        // once; the field holds only the latest one.
        driverJourneyStatusCall = NetworkApiClient.getDriverJourneyStatus(userId, locationId);
        driverJourneyStatusCall.enqueue(new Callback<JourneyResponse>() {
            @Override
            public void onResponse(Call<JourneyResponse> call, Response<JourneyResponse> response) {
                // Dismissing on every response does nothing when no dialog was ever created, since
                // stopProgressDialog checks for null.
                stopProgressDialog();
                if (isFirstTimeCall) {
                    isFirstTimeCall = false;
                }
                // A null body, as on a non-2xx response, is handled like an isSuccess of false:
                // the no-van empty state.
                if (response.body() != null && response.body().getIsSuccess()) {
                    LogUtils.e(TAG, " driverJourneyStatusCall success ");
                    JourneyData journeyData = response.body().getData();
                    if (journeyData.isDriverArrived()) {
                        showEmptyScreen();
                        // The callback can run after the fragment is detached, when getString
                        // would throw, so the text is set only while the fragment is added.
                        if (getActivity() != null && isAdded()) {
                            setEmptyData(getString(R.string.van_arrived), R.mipmap.driver_arrived);
                        }else {
                            LogUtils.e(TAG, " Fragment is Not added :( ");
                        }
                        // Removes the next poll, which was already posted when this request was
                        // sent; the loop restarts only on the next onResume.
                        removeCallBack();
                    } else {
                        hideEmptyScreen();
                        setJourneyData(journeyData.getTimeLeft(), journeyData.getDriverName());
                    }
                } else {
                    LogUtils.e(TAG, " driverJourneyStatusCall is on null ");
                    showEmptyScreen();
                    if (getActivity() != null && isAdded()) {
                        setEmptyData(getString(R.string.no_van_available), R.mipmap.no_van);
                    }else {
                        LogUtils.e(TAG, " Fragment is Not added :( ");
                    }
                }
            }

            @Override
            public void onFailure(Call<JourneyResponse> call, Throwable t) {
                // Failures leave the views as they were; the already scheduled next poll tries
                // again.
                stopProgressDialog();
                LogUtils.e(TAG, " driverJourneyStatusCall failure " + t);
            }
        });
    }

    private void setEmptyData(String message, int image) {
        // Bound views are null after onDestroyView unbinds them, so a late response skips the
        // update.
        if (tvEmptyMessage != null && ivEmptyImage != null) {
            tvEmptyMessage.setText(message);
            ivEmptyImage.setImageResource(image);
        }
    }

    private void setJourneyData(String timeLeft, String driverName) {
        if (tvTime != null && tvDriverName != null) {
            // timeLeft is parsed as a whole number of minutes; text that is not an integer throws
            // NumberFormatException here.
            int time = Integer.valueOf(timeLeft);
            // Zero or negative values are shown as one minute, so the display reads 00:01 rather
            // than 00:00 until arrival is reported.
            if (time <= 0) {
                time = 1;
            }
            int hours = 0;
            int minutes = time;
            if (minutes > 59) {
                hours = minutes / 60;
                minutes = minutes % 60;
            }
            // Formats the time as two-digit HH:MM. For example, 135 gives hours 2 and minutes 15,
            // shown as "02:15", and 45 stays under the 59 cutoff and shows "00:45".
            String strTime = new DecimalFormat("00").format(hours) + ":" + new DecimalFormat("00").format(minutes);
            tvTime.setText(strTime);
            tvDriverName.setText(driverName);
        }
    }

    private void hideAllViews() {
        if (llEmptyScreen != null && flVan != null) {
            llEmptyScreen.setVisibility(View.GONE);
            flVan.setVisibility(View.GONE);
        }
    }

    public void showEmptyScreen() {
        if (llEmptyScreen != null && flVan != null) {
            llEmptyScreen.setVisibility(View.VISIBLE);
            flVan.setVisibility(View.GONE);
        }
    }

    public void hideEmptyScreen() {
        if (llEmptyScreen != null && flVan != null) {
            llEmptyScreen.setVisibility(View.GONE);
            flVan.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_single_fontawasome, menu);
        MenuItem menuItem = menu.findItem(R.id.action_menu);

        View actionView = MenuItemCompat.getActionView(menuItem);

        // The action view's TextView shows the share icon glyph string read in onCreateView.
        TextView tvShare = actionView.findViewById(R.id.tv_menu);

        tvShare.setText(shareMenu);
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the share flow and, without waiting for its outcome, sends the invite
                // request; that request's result is only logged.
                Utils.shareApp(thisActivity);
                callInviteUserApi();
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void callInviteUserApi(){
        Call<BaseResponse> inviteUserApiCall = NetworkApiClient.userInvite(userId);
        inviteUserApiCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                LogUtils.e(TAG, "inviteUserApiCall success");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                LogUtils.e(TAG, "inviteUserApiCall failure "+t);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume, so a location chosen in the workplace screen is picked up on
        // return.
        locationId = SharedPreferenceHelper.getUserData(thisActivity, "default_location_id");
        if (StringUtils.isValid(locationId)) {
            startCallBack();
            LogUtils.e(TAG, "Location ID available "+locationId);
        } else {
            showFirstTimeDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops polling whenever the fragment leaves the foreground; onResume starts it afresh.
        removeCallBack();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removing again when nothing is pending has no effect.
        removeCallBack();
    }


    /**
     * Bound to the looper of the thread that creates the fragment; the poll task and its
     * reschedules run there.
     */
    Handler mHandler = new Handler();

    public void startCallBack() {
        // Calling run directly sends the first request immediately instead of waiting five
        // seconds.
        mHandlerTask.run();
    }

    public void removeCallBack() {
        mHandler.removeCallbacks(mHandlerTask);
    }

    // Polls the journey status every 5 seconds
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {
            callDriverJourneyStatusApi();
            // The next run is scheduled right after the request is enqueued, not after its
            // response, so spacing stays five seconds and slow requests can overlap.
            mHandler.postDelayed(mHandlerTask, 5000);
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which the null checks in the view helpers rely on when
        // callbacks arrive afterwards.
        unbinder.unbind();
    }
}

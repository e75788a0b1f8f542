/*
 * Wires four settings rows: three each start an activity through openOnClick, and logout calls the
 * server with the stored user id and this device's id. On a network failure nothing is cleared,
 * the user stays on the dashboard, and the shared API failure error is shown. Views are bound in
 * onCreateView and unbound in onDestroyView through the stored Unbinder.
 */
package com.pelmetor.customer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmetor.customer.R;
import com.pelmetor.customer.activities.LoginActivity;
import com.pelmetor.customer.activities.ProfileActivity;
import com.pelmetor.customer.activities.SavedWorkplaceActivity;
import com.pelmetor.customer.activities.ValidatePasswordActivity;
import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.BaseResponse;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The dashboard's settings page: rows that open the profile, saved workplaces and change-password
 * screens, and logout.
 */
public class SettingsFragment extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.tv_profile) TextView tvProfile;
    @BindView(R.id.tv_saved_workplaces) TextView tvSavedWorkplaces;
    @BindView(R.id.tv_change_password) TextView tvChangePassword;
    @BindView(R.id.tv_logout) TextView tvLogout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Used as the log tag in the logout failure callback.
        TAG = "SettingsFragment";

        openOnClick(tvProfile, ProfileActivity.class);
        openOnClick(tvSavedWorkplaces, SavedWorkplaceActivity.class);
        openOnClick(tvChangePassword, ValidatePasswordActivity.class);
        tvLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callLogoutApi();
            }
        });
        return view;
    }

    /**
     * activityClass is final so the anonymous listener can capture it; the Intent is built at
     * click time.
     */
    private void openOnClick(TextView row, final Class<?> activityClass) {
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, activityClass));
            }
        });
    }

    /**
     * Any reply from the server ends the session on this device: the stored data is cleared and
     * the login screen opens on a new task, so Back does not return to the dashboard.
     */
    private void callLogoutApi() {
        showProgressDialog();
        // Both ids are read when the row is tapped: the user id through Utils.getUserId from
        // stored preferences, and the device id from Settings.Secure.ANDROID_ID.
        Call<BaseResponse> logoutCall = NetworkApiClient.logout(Utils.getUserId(mActivity), Utils.getDeviceId(mActivity));
        logoutCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                stopProgressDialog();
                // Cleared before LoginActivity starts, so the new screen finds no stored user;
                // neither the status nor is_success is checked first.
                SharedPreferenceHelper.clearSharedPreference(mActivity);
                Intent intent = new Intent(mActivity, LoginActivity.class);
                // CLEAR_TASK takes effect only together with NEW_TASK; with both flags the
                // existing task, dashboard included, is finished.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                stopProgressDialog();
                LogUtils.e(TAG, "logoutCall failure " + t);
                showApiFailureError();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}

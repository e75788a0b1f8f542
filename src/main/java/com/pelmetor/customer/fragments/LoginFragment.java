/*
 * Validates the email and password fields and hands the sign-in to LoginHelper, or sends the typed
 * email to the forgot-password endpoint. Views are bound in onCreateView and released through the
 * stored Unbinder in onDestroyView, so the click listeners run only while the view exists. The
 * forgot-password call shows BaseFragment's progress dialog, and both of its callbacks stop the
 * dialog before showing a toast or an error.
 */
package com.pelmetor.customer.fragments;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.pelmetor.customer.R;
import com.pelmetor.customer.activities.LoginActivity;
import com.pelmetor.customer.helper.LoginHelper;
import com.pelmetor.customer.model.UserData;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.BaseResponse;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.StringUtils;
import com.pelmetor.customer.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Email sign-in form, page 0 of the login pager, with a link that asks the server to reset the
 * password of the typed email.
 */
public class LoginFragment extends BaseFragment {

    Unbinder unbinder;

    @BindView(R.id.et_email) EditText etEmail;
    @BindView(R.id.et_password) EditText etPassword;
    @BindView(R.id.btn_sign_in) Button btnSignIn;
    @BindView(R.id.tv_forgot_password) TextView tvForgotPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Used as the log tag in the failure callback below.
        TAG = "LoginFragment";

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order and stop at the first failure, so a bad email is
                // reported even when the password is also empty. The password is only checked for
                // being non-blank, with no length rule.
                if (!isValidEmail()) {
                    showError("Please enter valid email");
                } else if (!StringUtils.isNotBlank(etPassword.getText().toString())) {
                    showError("Please enter password");
                } else {
                    UserData userData = new UserData();
                    userData.setEmail(etEmail.getText().toString().trim());
                    userData.setPassword(etPassword.getText().toString().trim());
                    // The Facebook id is sent empty for a sign-in made with email and password.
                    userData.setFbId("");
                    // The hosting activity must be a LoginActivity, or the cast throws.
                    LoginHelper.callLoginApi((LoginActivity) getActivity(), userData, false);
                }
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValidEmail()) {
                    callForgotPasswordApi(etEmail.getText().toString().trim());
                } else {
                    showError("Please enter valid email");
                }
            }
        });
        return view;
    }

    private boolean isValidEmail() {
        // Trims before matching, so surrounding spaces do not fail the check; the same trimmed
        // text is what gets sent.
        return Patterns.EMAIL_ADDRESS.matcher(etEmail.getText().toString().trim()).matches();
    }

    private void callForgotPasswordApi(String email) {
        showProgressDialog();
        Call<BaseResponse> forgotPasswordCall = NetworkApiClient.forgotPassword(email);
        forgotPasswordCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                stopProgressDialog();
                // Retrofit gives a null body when the HTTP status is not a success. The server's
                // message is shown whether is_success is true or false, and the empty-string
                // prefix turns a null message into the text null.
                if (response.body() != null) {
                    Utils.showToast(mActivity, "" + response.body().getMessage());
                } else {
                    Utils.showToast(mActivity, "Something went wrong, try again");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Network errors and replies that cannot be parsed end up here.
                stopProgressDialog();
                LogUtils.e(TAG, "forgotPasswordCall failure " + t);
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

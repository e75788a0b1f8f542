/*
 * Asks the user to re-enter the current password before letting them set a new one. The button
 * click trims the input and, if StringUtils.isValid accepts it, callValidatePasswordApi sends it
 * with the stored user id. On a successful reply the screen opens ChangePasswordActivity and
 * finishes itself, so going back from the change screen does not return here. Any other reply
 * shows the server's message as a toast, and a network failure shows the shared error.
 */
package com.pelmetor.customer.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmetor.customer.R;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.BaseResponse;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.StringUtils;
import com.pelmetor.customer.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ValidatePasswordActivity extends BaseActivity {

    Activity thisActivity;
    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.et_current_pass)
    EditText etCurrentPass;
    @BindView(R.id.btn_validate_pass)
    Button btnValidatePass;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_password);
        ButterKnife.bind(this);
        TAG = "ValidatePasswordActivity";
        thisActivity = this;
        userId = Utils.getUserId(thisActivity);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btnValidatePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Because of the trim, leading or trailing spaces typed as part of the password
                // are not sent.
                String password = etCurrentPass.getText().toString().trim();
                if(StringUtils.isValid(password)){
                    callValidatePasswordApi(password);
                } else {
                    etCurrentPass.setError("Enter current password");
                }
            }
        });
    }

    private void callValidatePasswordApi(String password) {
        showProgressDialog();
        Call<BaseResponse> validatePassCall = NetworkApiClient.validatePassword(userId, password);
        validatePassCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                stopProgressDialog();
                // Success needs both a body and a true flag; a reply with no parsed body falls to
                // the else branch and shows no toast.
                if(response.body() != null && response.body().getIsSuccess()){
                    Intent intent = new Intent(thisActivity, ChangePasswordActivity.class);
                    startActivity(intent);
                    // finish takes this screen off the back stack once the check passes.
                    finish();
                } else {
                    if(response.body() != null){
                        // The empty-string prefix turns a null message into the text "null"
                        // instead of failing.
                        Utils.showToast(thisActivity, ""+response.body().getMessage());
                    }
                    LogUtils.e(TAG, "validatePassCall is on null  ");
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // The dialog is dismissed first so it does not stay up over the error.
                stopProgressDialog();
                LogUtils.e(TAG, "validatePassCall failure " + t);
                showApiFailureError();
            }
        });
    }
}

/*
 * Lets the signed-in user set a new password. A trimmed entry shorter than six characters is
 * rejected inline; otherwise the password and the stored user id are sent to the change-password
 * API. While the call runs a progress dialog is shown, and on success the screen closes through
 * onBackPressed.
 */
package com.pelmetor.customer.activities;

import android.app.Activity;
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
import com.pelmetor.customer.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePasswordActivity extends BaseActivity {


    Activity thisActivity;
    String userId;

    @BindView(R.id.tv_close)
    TextView tvClose;

    @BindView(R.id.et_new_pass)
    EditText etNewPass;

    @BindView(R.id.btn_change_pass)
    Button btnChangePass;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);

        TAG = "ChangePasswordActivity";
        thisActivity = this;

        // Read once at creation and sent with every change request from this screen.
        userId = Utils.getUserId(thisActivity);

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

       btnChangePass.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               String newPassword = etNewPass.getText().toString().trim();
               // Length is checked after trimming, so "  abc12  " counts as 5 characters and is
               // rejected.
               if (newPassword.length() < 6) {
                   etNewPass.setError("Password must include at least 6 characters");
               }
               else
               {
                   callChangePasswordApi(newPassword);
               }

           }
       });

    }

    private void callChangePasswordApi(String newPassword)
    {
        showProgressDialog();
        Call<BaseResponse> changePassCall = NetworkApiClient.changePassword(userId,newPassword);
        changePassCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                stopProgressDialog();
                // A null body, as with an HTTP error response, only logs; the screen stays open.
                if (response.body()!= null && response.body().getIsSuccess()) {
                    onBackPressed();
                } else {
                    LogUtils.e(TAG, "changePassCall is on null  ");
                }
                // The server message is shown for any non-null body, whether the change succeeded
                // or not.
                if (response.body() != null) {
                    Utils.showToast(thisActivity, ""+response.body().getMessage());
                }
            }
            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                stopProgressDialog();
                LogUtils.e(TAG, "changePassCall failure " + t);
                // Shows a toast or the no-network dialog, depending on connectivity.
                showApiFailureError();
            }
        });
    }

}

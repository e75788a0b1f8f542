/*
 * Lets the signed-in user change their stored display name. onCreate reads the user id and the
 * current name from local storage, pre-fills the edit box and wires two clicks. The update button
 * trims and checks the text, then callProfileUpdateApi sends it with the user id to the profile
 * endpoint. Only a reply whose body reports success writes the new name back to local storage and
 * leaves the screen, so the stored name follows what the server accepted.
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
import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.network.NetworkApiClient;
import com.pelmetor.customer.responses.BaseResponse;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateNameActivity extends BaseActivity {

    @BindView(R.id.tv_close)
    TextView tvClose;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.btn_update_name)
    Button btnUpdateName;

    Activity thisActivity;
    /**
     * name holds the trimmed text from the last update click, and the async callback reads this
     * field when it saves.
     */
    String name, userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_name);
        ButterKnife.bind(this);
        thisActivity = this;
        TAG = "UpdateNameActivity";

        userId = Utils.getUserId(thisActivity);
        name = SharedPreferenceHelper.getUserData(thisActivity, "name");

        etName.setText(name);
        // Puts the cursor after the pre-filled name so that typing appends to it.
        if(name.length() > 0){
            etName.setSelection(name.length());
        }
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
        });

        btnUpdateName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etName.getText().toString().trim();
                // At least four characters are needed after trimming: " Ann " becomes "Ann" (3)
                // and gets the error, while "Anna" is sent.
                if(name.length() > 3){
                    callProfileUpdateApi();
                } else {
                    etName.setError("Enter valid name");
                }
            }
        });
    }

    private void callProfileUpdateApi() {
        showProgressDialog();
        // Only the user id and name are sent; the other profile values are passed as null.
        Call<BaseResponse> profileUpdateCall = NetworkApiClient.updateProfile(userId, name, null, null,
                null, null, null);

        profileUpdateCall.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                stopProgressDialog();
                // A missing body or a false success flag keeps the user on this screen with no
                // message; only the log line below records the server's message.
                if(response.body() != null && response.body().getIsSuccess()){
                    SharedPreferenceHelper.saveUserData(thisActivity, name, "name");
                    onBackPressed();
                }
                if(response.body() != null){
                    LogUtils.e(TAG, "profileUpdateCall success " + response.body().getMessage());
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Network or conversion failures end here, and the dialog is dismissed before the
                // shared error is shown.
                stopProgressDialog();
                showApiFailureError();
                LogUtils.e(TAG, "profileUpdateCall " + t);
            }
        });
    }

}

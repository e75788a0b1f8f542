/*
 * Blocks the user while the device is offline and closes itself once a connection returns. It
 * closes either when Retry finds the network available or when the app-wide connectivity listener
 * reports a connection. Both exits first write "0" under isEmptyScreenOpened. The back key is
 * swallowed, so these are the ways out.
 */
package com.pelmetor.customer.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelmetor.customer.MyApp;
import com.pelmetor.customer.R;
import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.searvices.ConnectivityReceiver;
import com.pelmetor.customer.utils.LogUtils;
import com.pelmetor.customer.utils.Utils;

public class NoInternetConnectionActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityReceiverListener {

    @BindView(R.id.btn_retry)
    Button btnRetry;
    Activity thisActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet_connection);
        ButterKnife.bind(NoInternetConnectionActivity.this);
        thisActivity = NoInternetConnectionActivity.this;
        TAG = "NoInternetConnectionActivity";

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkInternet();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered in onResume, so this activity becomes the listener each time it comes to the
        // front.
        MyApp.getInstance().setConnectivityListener(this);
    }

    private void checkInternet() {
        if (Utils.isNetworkAvailable(thisActivity)) {
            // The flag is reset before finish(), the same step as in onNetworkConnectionChanged,
            // so both exit paths leave the same stored state.
            SharedPreferenceHelper.saveUserData(thisActivity, "0", "isEmptyScreenOpened");
            finish();
        }
        else
            LogUtils.e(TAG, "Network not available");
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        if (isConnected) {
            SharedPreferenceHelper.saveUserData(thisActivity, "0", "isEmptyScreenOpened");
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps the back key from leaving while offline.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return false;
        return super.onKeyDown(keyCode, event);
    }
}

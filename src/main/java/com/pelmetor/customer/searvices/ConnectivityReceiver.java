/*
 * Each broadcast is judged by Utils.isNetworkAvailable, not by the intent's extras. The listener
 * is told of every change first. After that, the no-connection screen is started from the
 * receiver's context as a new task. The IS_NETWORK_EMPTY_SCREEN_OPENED flag is saved before the
 * screen starts, so another broadcast that arrives while the network is still down does not open
 * it a second time.
 */
package com.pelmetor.customer.searvices;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelmetor.customer.activities.NoInternetConnectionActivity;
import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.utils.Utils;

/**
 * Told of connectivity changes while the dashboard is up. It passes each change to the listener
 * that MyApp holds, and on a lost connection opens NoInternetConnectionActivity, once until that
 * screen resets isEmptyScreenOpened.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = Utils.isNetworkAvailable(context);
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
        // A flag that was never stored does not read as "1", so the screen opens on the first lost
        // connection.
        if (!isConnected && !"1".equals(SharedPreferenceHelper.getUserData(context,
                SharedPreferenceHelper.IS_NETWORK_EMPTY_SCREEN_OPENED))) {
            SharedPreferenceHelper.saveUserData(context, "1", SharedPreferenceHelper.IS_NETWORK_EMPTY_SCREEN_OPENED);
            Intent emptyScreenIntent = new Intent(context, NoInternetConnectionActivity.class);
            emptyScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(emptyScreenIntent);
        }
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}

/*
 * Sets up process-wide state when the app starts. onCreate keeps this instance for getInstance and
 * starts the two SDKs. setConnectivityListener writes the given listener into
 * ConnectivityReceiver's static field, which the receiver reads on every broadcast.
 */
package com.pelmetor.customer;

import android.app.Application;

import com.facebook.FacebookSdk;
import com.onesignal.OneSignal;
import com.pelmetor.customer.searvices.ConnectivityReceiver;

/**
 * The Application named in the manifest. It starts the Facebook SDK, which the login screen's
 * LoginButton needs, and OneSignal, which the dashboard tags and NotificationService extends.
 */
public class MyApp extends Application {

    private static MyApp mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDKs start, so getInstance returns this object from here on; before
        // onCreate runs it returns null.
        mInstance = this;
        FacebookSdk.sdkInitialize(getApplicationContext());
        OneSignal.startInit(this).init();
    }

    public static synchronized MyApp getInstance() {
        return mInstance;
    }

    /**
     * Only one listener is held; the latest one replaces the earlier.
     */
    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}

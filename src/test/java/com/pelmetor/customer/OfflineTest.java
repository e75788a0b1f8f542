/*
 * Checks connectivity handling. On a lost-connection broadcast the dashboard opens the offline
 * screen only once and records isEmptyScreenOpened as 1. That screen closes only once the network
 * is back, and the flag is reset to 0. The second test shows that an API call failing while
 * offline produces a No Internet Connection dialog.
 */
package com.pelmetor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.pelmetor.customer.activities.DashboardActivity;
import com.pelmetor.customer.activities.NoInternetConnectionActivity;
import com.pelmetor.customer.activities.ValidatePasswordActivity;
import com.pelmetor.customer.utils.Configuration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;

public class OfflineTest extends AppTestBase {

    private ShadowConnectivityManager network() {
        return shadowOf(app.getSystemService(ConnectivityManager.class));
    }

    /**
     * Sends the connectivity broadcast and idles the main looper so the receivers run before the
     * test checks their effects.
     */
    private void broadcastConnectivity() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private NoInternetConnectionActivity offlineScreen(Intent intent) {
        return Robolectric.buildActivity(NoInternetConnectionActivity.class, intent).setup().get();
    }

    @Test
    public void lostConnectionOpensOfflineScreenOnceAndReconnectClosesIt() {
        store("user_id", "7");
        store("default_location_id", "3");
        // A refused reply is set up for the journey request that the dashboard sends on start.
        reply(false, "", "null");
        Robolectric.buildActivity(DashboardActivity.class).setup();
        // Keeps the shadow's default connected network so it can be restored later.
        NetworkInfo connected = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();

        network().setActiveNetworkInfo(null);
        broadcastConnectivity();
        Intent opened = nextStartedActivity();
        assertEquals(NoInternetConnectionActivity.class.getName(), opened.getComponent().getClassName());
        // With the flag at 1, a second lost-connection broadcast starts nothing.
        assertEquals("1", stored("isEmptyScreenOpened"));
        NoInternetConnectionActivity screen = offlineScreen(opened);
        broadcastConnectivity();
        assertNull(nextStartedActivity());

        // While still offline, neither Retry nor Back closes the screen.
        screen.findViewById(R.id.btn_retry).performClick();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());

        network().setActiveNetworkInfo(connected);
        // Once connected, Retry finishes the screen and resets the flag to 0, so a later loss
        // opens the screen again.
        screen.findViewById(R.id.btn_retry).performClick();
        assertTrue(screen.isFinishing());
        assertEquals("0", stored("isEmptyScreenOpened"));

        network().setActiveNetworkInfo(null);
        broadcastConnectivity();
        screen = offlineScreen(nextStartedActivity());
        // A reconnection broadcast alone also closes the screen.
        network().setActiveNetworkInfo(connected);
        broadcastConnectivity();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void apiFailureOfflineShowsNoNetworkDialog() throws Exception {
        store("user_id", "7");
        ValidatePasswordActivity activity = Robolectric.buildActivity(ValidatePasswordActivity.class).setup().get();
        network().setActiveNetworkInfo(null);
        // Points the API at an unreachable local address so the call fails.
        System.setProperty(Configuration.BASE_URL_PROPERTY, "http://127.0.0.1:1/");

        ((EditText) activity.findViewById(R.id.et_current_pass)).setText("secret1");
        activity.findViewById(R.id.btn_validate_pass).performClick();
        // Waits past the progress dialog shown during the call for the error dialog that follows
        // it.
        await(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog));
        assertEquals("No Internet Connection", shadowOf(latestDialog()).getTitle());
    }
}

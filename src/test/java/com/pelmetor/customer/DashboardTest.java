/*
 * Drives the dashboard under Robolectric against the test base's mock web server. Each test stores
 * user id 3 and a default location, then builds the activity. It then checks the bottom navigation
 * and toolbar, the workplace prompt, the five-second journey poll, the share invite, the settings
 * rows and logout. Main-looper idling after each click or poll step lets posted UI work and
 * delayed polls run. Server replies are set before the action that sends the request, and
 * request() then takes the recorded requests in the order they were sent.
 */
package com.pelmetor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.TextView;

import com.pelmetor.customer.activities.DashboardActivity;
import com.pelmetor.customer.activities.LoginActivity;
import com.pelmetor.customer.activities.NearbyWorkplaceActivity;
import com.pelmetor.customer.activities.ProfileActivity;
import com.pelmetor.customer.activities.SavedWorkplaceActivity;
import com.pelmetor.customer.activities.ValidatePasswordActivity;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

    /** Starts the dashboard as LoginHelper does, for a stored user with the given default location. */
    private DashboardActivity dashboard(String locationId) {
        // Both keys must be stored before setup(), because the tests expect the workplace prompt
        // or the first journey request right after the activity is built. A null location id and
        // the text "null" are both used below to mean no workplace.
        store("user_id", "3");
        store("default_location_id", locationId);
        return Robolectric.buildActivity(DashboardActivity.class,
                new Intent(app, DashboardActivity.class)).setup().get();
    }

    private static String text(DashboardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Builds journey JSON with string-valued fields. timeLeft is in seconds: "125" is shown as
     * 02:05, which is 2 minutes and 5 seconds.
     */
    private static String journey(String timeLeft, String arrived) {
        return "{\"driver_name\":\"Sam\",\"time_left\":\"" + timeLeft + "\",\"is_driver_arrived\":\"" + arrived + "\"}";
    }

    /**
     * Advances the main looper's clock by five seconds so the next journey poll falls due. The
     * tests call it between replies to step the polling one request at a time.
     */
    private void pollAfter5s() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void navigationSwitchesPagesAndTitle() {
        DashboardActivity activity = dashboard(null);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // The connectivity receiver must be registered on the application once the dashboard
        // starts; OfflineTest relies on it receiving broadcasts.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof com.pelmetor.customer.searvices.ConnectivityReceiver));
        // Idle first so the title and toolbar menu set for the first page are in place before they
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", text(activity, R.id.tv_actionbar_title));
        assertNotNull("home's share action", menu.findItem(R.id.action_menu));

        // Settings is page 1 and has no share action, so the item is gone from the toolbar menu;
        // switching back to home restores both the title and the item.
        navigation.setSelectedItemId(R.id.navigation_settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Settings", text(activity, R.id.tv_actionbar_title));
        assertNull(menu.findItem(R.id.action_menu));

        navigation.setSelectedItemId(R.id.navigation_home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertEquals("Home", text(activity, R.id.tv_actionbar_title));
        assertNotNull(menu.findItem(R.id.action_menu));
    }

    @Test
    public void withoutValidWorkplaceAsksAndYesOpensNearbyNoCloses() {
        // A login stores a user without a default location as the text "null".
        DashboardActivity activity = dashboard("null");
        // With no valid workplace the question dialog is already up after setup. Yes starts the
        // nearby workplace search and leaves the dashboard open.
        assertEquals("Are you at your work place?", shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NearbyWorkplaceActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // A real null takes the same path as the text "null". No finishes the dashboard, and
        // neither case sends a journey request, so the server count stays 0.
        activity = dashboard(null);
        assertEquals("Are you at your work place?", shadowOf(latestDialog()).getMessage());
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void journeyShowsTimeThenArrivalStopsPolling() throws Exception {
        // The reply is set up before the dashboard is built because its first journey request goes
        // out without the poll delay. 125 seconds renders as 02:05.
        reply(true, "", journey("125", "0"));
        DashboardActivity activity = dashboard("7");
        await(() -> "02:05".equals(text(activity, R.id.tv_time)));
        assertEquals("Sam", text(activity, R.id.tv_driver_name));
        RecordedRequest request = request();
        assertEquals("/WorkPlacesController/get_driver_journey_status", request.getPath());
        // The request carries the stored user id 3 and the default location id 7 as form fields.
        Map<String, String> fields = form(request);
        assertEquals("3", fields.get("user_id"));
        assertEquals("7", fields.get("location_id"));

        // The second poll reports arrival, so the van-arrived message replaces the timer. After
        // one more five-second step, no further request reaches the server within a second.
        reply(true, "", journey("0", "1"));
        pollAfter5s();
        await(() -> activity.getString(R.string.van_arrived).equals(text(activity, R.id.tv_empty_message)));
        // Takes the second request so the takeRequest below can only see a third one.
        request();
        pollAfter5s();
        assertNull("polling went on after arrival", server.takeRequest(1, TimeUnit.SECONDS));
    }

    @Test
    public void journeyRoundsUpToOneMinuteAndRefusalShowsNoVan() throws Exception {
        // Zero seconds left is shown as 00:01, not 00:00.
        reply(true, "", journey("0", "0"));
        DashboardActivity activity = dashboard("7");
        await(() -> "00:01".equals(text(activity, R.id.tv_time)));

        // A refusal with null data swaps in the no-van message, but polling continues: the next
        // reply of 45 seconds brings 00:45 back.
        reply(false, "No journey", "null");
        pollAfter5s();
        await(() -> activity.getString(R.string.no_van_available).equals(text(activity, R.id.tv_empty_message)));

        reply(true, "", journey("45", "0"));
        pollAfter5s();
        await(() -> "00:45".equals(text(activity, R.id.tv_time)));
    }

    @Test
    public void shareOpensChooserAndPostsInvite() throws Exception {
        DashboardActivity activity = dashboard(null);
        // Idle so the toolbar's share action view exists before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // One click both starts a chooser wrapping an ACTION_SEND intent and posts the invite for
        // user 3.
        toolbar.getMenu().findItem(R.id.action_menu).getActionView().performClick();

        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        RecordedRequest request = request();
        assertEquals("/UsersController/user_invite", request.getPath());
        assertEquals("3", form(request).get("user_id"));
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        // The workplace prompt raised by the "null" location is left unanswered; the settings rows
        // are clicked directly.
        DashboardActivity activity = dashboard("null");
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_settings);
        // rows and screens are parallel arrays: clicking rows[i] must start screens[i].
        int[] rows = {R.id.tv_profile, R.id.tv_saved_workplaces, R.id.tv_change_password};
        Class<?>[] screens = {ProfileActivity.class, SavedWorkplaceActivity.class, ValidatePasswordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), nextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logoutPostsUserAndDeviceClearsDataAndOpensLogin() throws Exception {
        // ANDROID_ID is set so the logout form's device_id can be checked as dev1.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev1");
        reply(true, "Logged out", "null");
        DashboardActivity activity = dashboard("null");
        activity.findViewById(R.id.tv_logout).performClick();

        RecordedRequest request = request();
        assertEquals("/UsersController/log_out", request.getPath());
        Map<String, String> fields = form(request);
        assertEquals("3", fields.get("user_id"));
        assertEquals("dev1", fields.get("device_id"));
        // Waits for the session to be cleared. The login screen must then start with both NEW_TASK
        // and CLEAR_TASK set; the mask ignores any other flags.
        await(() -> stored("user_id") == null);
        Intent login = nextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                login.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Test
    public void failedLogoutKeepsTheSession() throws Exception {
        // With the server shut down the logout call fails: user id 3 stays stored, the error toast
        // shows and no screen is started.
        server.shutdown();
        DashboardActivity activity = dashboard("null");
        activity.findViewById(R.id.tv_logout).performClick();
        await(() -> "Something went wrong, try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3", stored("user_id"));
        assertNull(nextStartedActivity());
    }
}

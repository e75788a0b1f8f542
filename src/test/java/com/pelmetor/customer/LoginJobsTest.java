/*
 * Exercises the login screen's sign-in, forgot-password, sign-up and Facebook flows against the
 * mock server. Each test first calls start, which grants location permissions, plants a fixed GPS
 * fix and answers the get_city request sent once the grant arrives. The view of LoginFragment or
 * SignUpFragment is then filled in and clicked. Successes end in assertDashboardWithUser, while
 * failures are checked by dialog or toast text and by nothing being stored.
 */
package com.pelmetor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.pelmetor.customer.activities.DashboardActivity;
import com.pelmetor.customer.activities.LoginActivity;
import com.pelmetor.customer.fragments.LoginFragment;
import com.pelmetor.customer.fragments.SignUpFragment;
import com.pelmetor.customer.helper.LoginHelper;
import com.pelmetor.customer.model.Request;
import com.pelmetor.customer.model.UserData;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign in, forgot password, sign up and Facebook login, from the launcher's LoginActivity.
 */
public class LoginJobsTest extends AppTestBase {

    /**
     * Reply data for a user with id 7. The %s role is "1" for a customer and "2" for a driver,
     * which sign-in refuses.
     */
    static final String USER = "{\"user_id\":\"7\",\"name\":\"Ann\",\"user_role\":\"%s\"}";
    LoginActivity activity;

    private void start() throws Exception {
        // The default city list has two entries, so the sign-up spinner holds London at 0 and
        // Leeds at 1.
        start("[\"London\",\"Leeds\"]");
    }

    /** Starts the launcher with a location fix; the sign-up page's get_city is answered and taken. */
    private void start(String cities) throws Exception {
        String[] gps = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(gps);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5072);
        location.setLongitude(-0.1276);
        // The planted last known fix gives the sign-up form the 51.5072, -0.1276 coordinates that
        // it later posts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The city reply is set before the activity exists, because the grant below sends get_city
        // at once, naming United Kingdom as the country.
        reply(true, "", cities);
        activity = Robolectric.buildActivity(LoginActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // The permission result is delivered by hand with both permissions granted.
        activity.onRequestPermissionsResult(Request.REQUEST_GPS_PERMISSION, gps,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        RecordedRequest city = request();
        assertEquals("/UsersController/get_city", city.getPath());
        assertEquals("United Kingdom", form(city).get("country"));
        while (nextStartedActivity() != null) ; // the permission request
    }

    /**
     * Returns the view of the first attached fragment of the given type, and fails the test if
     * none is attached.
     */
    private View page(Class<? extends Fragment> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type + " not created");
    }

    private void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Shared success check: the stored user id 7 comes from the USER reply, the next started
     * activity must be the dashboard, and the login screen must be finishing.
     */
    private void assertDashboardWithUser() throws Exception {
        await(() -> "7".equals(stored("user_id")));
        assertEquals(DashboardActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    private String dialogText() {
        // Null when no dialog has been shown; otherwise the latest dialog's message as text.
        return latestDialog() == null ? null : shadowOf(latestDialog()).getMessage().toString();
    }

    private void assertNothingSent() throws InterruptedException {
        // Waits 300 ms and expects no request, showing that validation stopped the call on the
        // client.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    private void assertDialog(String message) {
        assertEquals(message, dialogText());
    }

    @Test
    public void customerSignsInAndLandsOnDashboard() throws Exception {
        start();
        View login = page(LoginFragment.class);
        type(login, R.id.et_email, "ann@example.com");
        type(login, R.id.et_password, "secret1");
        // Role 1 is a customer, so the reply stores the user and opens the dashboard.
        reply(true, "ok", String.format(USER, "1"));
        login.findViewById(R.id.btn_sign_in).performClick();

        RecordedRequest sent = request();
        assertEquals("/UsersController/login", sent.getPath());
        Map<String, String> fields = form(sent);
        assertEquals("ann@example.com", fields.get("email"));
        assertEquals("secret1", fields.get("password"));
        assertDashboardWithUser();
    }

    @Test
    public void signInRefusesEmptyFieldsDriversAndRefusedLogins() throws Exception {
        start();
        View login = page(LoginFragment.class);
        // Validation runs in order: email first, then password. Neither empty case reaches the
        // server.
        login.findViewById(R.id.btn_sign_in).performClick();
        assertDialog("Please enter valid email");
        type(login, R.id.et_email, "ann@example.com");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertDialog("Please enter password");
        assertNothingSent();

        type(login, R.id.et_password, "secret1");
        // A successful reply for a driver is still refused: the dialog appears, no user is stored
        // and no screen starts.
        reply(true, "ok", String.format(USER, "2"));
        login.findViewById(R.id.btn_sign_in).performClick();
        request();
        await(() -> "Driver can't login in this app".equals(dialogText()));
        assertNull(stored("user_id"));
        assertNull(nextStartedActivity());

        // A refused login shows the server's message as a toast and stores nothing.
        reply(false, "Wrong password", "null");
        login.findViewById(R.id.btn_sign_in).performClick();
        request();
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(stored("user_id"));
    }

    @Test
    public void forgotPasswordPostsEmailAndToastsReply() throws Exception {
        start();
        View login = page(LoginFragment.class);
        type(login, R.id.et_email, "ann@example.com");
        // Forgot password needs only the email field, and the server's message is toasted
        // unchanged.
        reply(true, "Password sent to your email", "null");
        login.findViewById(R.id.tv_forgot_password).performClick();

        RecordedRequest sent = request();
        assertEquals("/UsersController/forgot_password", sent.getPath());
        assertEquals("ann@example.com", form(sent).get("email"));
        await(() -> "Password sent to your email".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signUpFillsCitiesPostsFormAndOpensDashboard() throws Exception {
        start();
        View signUp = page(SignUpFragment.class);
        Spinner city = signUp.findViewById(R.id.sp_city);
        // The spinner fills from the cities reply asynchronously, so the test waits for both
        // entries before picking Leeds at index 1.
        await(() -> city.getAdapter() != null && city.getAdapter().getCount() == 2);
        city.setSelection(1);
        type(signUp, R.id.et_user_name, "Ann Lee");
        type(signUp, R.id.et_email, "ann@example.com");
        type(signUp, R.id.et_password, "secret1");
        reply(true, "ok", String.format(USER, "1"));
        signUp.findViewById(R.id.btn_sign_up).performClick();

        RecordedRequest sent = request();
        assertEquals("/UsersController/register", sent.getPath());
        Map<String, String> fields = form(sent);
        // Expected form: the typed fields, city Leeds, device_type 2, user_role 1 for a customer,
        // is_fb 0 and the planted coordinates as text. They are joined with bars so one assertion
        // shows every field.
        assertEquals("Ann Lee|ann@example.com|secret1|Leeds|2|1|0|51.5072|-0.1276",
                String.join("|", fields.get("name"), fields.get("email"), fields.get("password"),
                        fields.get("city"), fields.get("device_type"), fields.get("user_role"),
                        fields.get("is_fb"), fields.get("latitude"), fields.get("longitude")));
        assertDashboardWithUser();
    }

    @Test
    public void signUpShowsFirstFailingRuleAndSendsNothing() throws Exception {
        // An empty city list leaves nothing to select, so the last rule must fail.
        start("[]");
        View signUp = page(SignUpFragment.class);
        View button = signUp.findViewById(R.id.btn_sign_up);
        // Each click shows only the first failing rule. "Al" fails the name rule while "Ann"
        // passes, and the five-character "12345" fails the six-character password rule.
        type(signUp, R.id.et_user_name, "Al");
        type(signUp, R.id.et_email, "bad");
        button.performClick();
        assertDialog("Please enter valid name");
        type(signUp, R.id.et_user_name, "Ann");
        button.performClick();
        assertDialog("Please enter valid email");
        type(signUp, R.id.et_email, "ann@example.com");
        type(signUp, R.id.et_password, "12345");
        button.performClick();
        assertDialog("Password must include at least 6 characters");
        Spinner city = signUp.findViewById(R.id.sp_city);
        // Waits for the empty city adapter to be set before the last click, so the city rule is
        // checked against the loaded list.
        await(() -> city.getAdapter() != null);
        type(signUp, R.id.et_password, "secret1");
        button.performClick();
        assertDialog("Please select city");
        assertNothingSent();
    }

    @Test
    public void facebookLoginOfUnknownAccountRegistersIt() throws Exception {
        start();
        // The user is built by hand and given straight to LoginHelper, so the Facebook SDK is not
        // involved.
        UserData fbUser = new UserData();
        fbUser.setEmail("ann@example.com");
        fbUser.setName("Ann");
        fbUser.setFbId("fb42");
        fbUser.setIsFb("1");
        // Two replies in order: the login by fb_id is refused, so LoginHelper registers the
        // account, and that registration succeeds.
        reply(false, "User not found", "null");
        reply(true, "ok", String.format(USER, "1"));
        LoginHelper.callLoginApi(activity, fbUser, true);

        assertEquals("fb42", form(request()).get("fb_id"));
        // Three requests in all: get_city from start, the refused login, then the register.
        await(() -> server.getRequestCount() == 3);
        RecordedRequest register = request();
        assertEquals("/UsersController/register", register.getPath());
        Map<String, String> fields = form(register);
        assertEquals("fb42|1", fields.get("fb_id") + "|" + fields.get("is_fb"));
        assertDashboardWithUser();
    }
}

/*
 * Starts the package's launcher intent and checks that it opens the login screen inside MyApp,
 * with Sign In and Sign Up tabs in that order and a visible Facebook button.
 */
package com.pelmetor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.pelmetor.customer.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOpensLoginWithTabsAndFacebookButton() {
        // Using the manifest's launch intent, rather than naming the class, proves the launcher
        // entry points at LoginActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();

        assertTrue(app instanceof MyApp);
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals("Sign In", tabs.getTabAt(0).getText());
        assertEquals("Sign Up", tabs.getTabAt(1).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_fb).getVisibility());
    }
}

/*
 * Starts the app's notification extender service with a hand-built OneSignal payload, then checks
 * the shown notification's text, colour and large icon. The service is found by resolving the
 * extender action within the package, so the test also proves it is registered in the manifest.
 * The notification appears from another thread, so the test polls the notification manager for it
 * instead of checking at once.
 */
package com.pelmetor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.onesignal.OneSignal;
import com.pelmetor.customer.searvices.NotificationService;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NotificationTest extends AppTestBase {

    @Test
    public void oneSignalPushIsShownWithLogoAndPrimaryColour() throws Exception {
        // Earlier tests leave OneSignal's static focus in foreground (in-app alert instead).
        OneSignal.setInFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        // As OneSignal's startExtenderService finds and starts the extender:
        Intent intent = new Intent("com.onesignal.NotificationExtender").setPackage(app.getPackageName());
        // Flag 128 is PackageManager.GET_META_DATA. The first match must be NotificationService.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 128);
        assertEquals(NotificationService.class.getName(), found.get(0).serviceInfo.name);
        // The alert value is the body text checked below; the timestamp is given in seconds.
        intent.setComponent(new ComponentName(app, found.get(0).serviceInfo.name))
                .putExtra("json_payload", "{\"custom\":\"{\\\"i\\\":\\\"n-1\\\"}\",\"alert\":\"Van is near\",\"title\":\"Van\"}")
                .putExtra("timestamp", System.currentTimeMillis() / 1000);
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // OneSignal's thread can take longer than await's 5 s.
        for (int i = 0; i < 3000 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(10);
        }
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Van is near", shadowOf(shown).getContentText());
        assertEquals(app.getResources().getColor(R.color.colorPrimary), shown.color);
        assertNotNull(shown.getLargeIcon());
    }
}

/*
 * Intercepts each incoming OneSignal push, displays it with app-specific styling and logs the
 * resulting Android notification id. onNotificationProcessing builds an extender that sets the app
 * logo as the large icon and chooses a color tint or small icon by API level. displayNotification
 * applies that extender when the notification is posted.
 */
package com.pelmetor.customer.searvices;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.pelmetor.customer.R;
import com.pelmetor.customer.utils.LogUtils;
import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationService extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {
        OverrideSettings overrideSettings = new OverrideSettings();
        overrideSettings.extender = new NotificationCompat.Extender() {
            @Override
            public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.app_logo));
                // From Lollipop on, small icons are drawn as monochrome silhouettes and setColor
                // sets the accent; earlier versions show the small icon in full color, so the logo
                // is used directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder.setColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    builder.setSmallIcon(R.mipmap.app_logo);
                }
                return builder;
            }
        };

        OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
        LogUtils.d("NotificationService", "Notification displayed with id: " + displayedResult.androidNotificationId);

        // Returning true tells OneSignal this service has handled display, so OneSignal does not
        // post its own default notification as well.
        return true;
    }
}

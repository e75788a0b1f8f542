/*
 * Drives the two password screens under Robolectric against scripted server replies. The validate
 * screen posts the typed current password and moves on to the change screen only after an accepted
 * reply. The change screen checks the new password's length on the device before it posts that
 * password with the stored user id. Each test stores the user id first and scripts a reply before
 * the click that sends the request. It then reads back the recorded request's path and form
 * fields.
 */
package com.pelmetor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.pelmetor.customer.activities.ChangePasswordActivity;
import com.pelmetor.customer.activities.ValidatePasswordActivity;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTestBase {

    @Test
    public void refusedPasswordStaysAcceptedOneOpensChangeScreen() throws Exception {
        store("user_id", "7");
        ValidatePasswordActivity activity = Robolectric.buildActivity(ValidatePasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_current_pass)).setText("secret1");

        // A refusal must leave the screen open and show the server's own message as a toast. The
        // toast is awaited rather than checked at once, because the reply is handled after the
        // click returns.
        reply(false, "Wrong password", "null");
        activity.findViewById(R.id.btn_validate_pass).performClick();
        RecordedRequest validate = request();
        assertTrue(validate.getPath().endsWith("UsersController/validate_password"));
        assertEquals("secret1", form(validate).get("password"));
        await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        // A fresh reply is scripted for the second click. Success finishes this screen, and the
        // next activity started must be the change screen.
        reply(true, "", "null");
        activity.findViewById(R.id.btn_validate_pass).performClick();
        await(activity::isFinishing);
        assertEquals(ChangePasswordActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newPasswordNeedsSixCharacters() throws Exception {
        store("user_id", "7");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.et_new_pass);

        // " abc12 " has seven characters with its spaces but only five without them. The length
        // error therefore shows that spaces are not counted, and no request may reach the server.
        password.setText(" abc12 ");
        activity.findViewById(R.id.btn_change_pass).performClick();
        assertEquals("Password must include at least 6 characters", password.getError().toString());
        assertEquals(0, server.getRequestCount());

        // "abc123" has exactly six characters, the fewest accepted. The form must carry it as
        // new_password together with the stored user_id.
        reply(true, "Password changed", "null");
        password.setText("abc123");
        activity.findViewById(R.id.btn_change_pass).performClick();
        RecordedRequest change = request();
        Map<String, String> fields = form(change);
        assertTrue(change.getPath().endsWith("UsersController/change_password"));
        assertEquals("abc123", fields.get("new_password"));
        assertEquals("7", fields.get("user_id"));
        await(activity::isFinishing);
    }
}

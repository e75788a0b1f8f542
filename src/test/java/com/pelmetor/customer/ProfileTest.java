/*
 * Checks the profile screen and the name-update screen against stored user fields and scripted
 * replies. The profile test seeds the name, email and city, lets the screen fetch its city list,
 * and then changes the city spinner. It follows the update requests until the new city is both
 * sent and stored. The name test shows that a short name is refused on the device, while a valid
 * one is sent, stored, and closes the screen.
 */
package com.pelmetor.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelmetor.customer.activities.ProfileActivity;
import com.pelmetor.customer.activities.UpdateNameActivity;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsUserAndSendsAnotherCity() throws Exception {
        store("user_id", "7");
        store("name", "Ann Lee");
        store("email", "ann@mail.io");
        store("city", "Leeds");
        // This answers the get_city request the screen sends while it is being set up, so it has
        // to be scripted before buildActivity.
        reply(true, "", "[\"London\",\"Leeds\",\"York\"]");
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        assertEquals("Ann Lee", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("ann@mail.io", ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());
        assertTrue(request().getPath().endsWith("UsersController/get_city"));
        Spinner city = activity.findViewById(R.id.sp_city);
        // The three cities come from the reply. The selection then lands on Leeds, which matches
        // the stored city.
        await(() -> city.getCount() == 3);
        assertEquals("Leeds", city.getSelectedItem());

        // Restoring the stored city may send it again: skip to York.
        reply(true, "", "null");
        // Two replies are scripted, one for a possible resend of Leeds and one for York, so
        // neither request goes unanswered.
        reply(true, "", "null");
        city.setSelection(2);
        RecordedRequest update;
        // Recorded requests are read in order until one holds York. This passes over an update
        // that only resent Leeds.
        do {
            update = request();
        } while (!form(update).containsValue("York"));
        assertTrue(update.getPath().endsWith("UsersController/update_profile"));
        await(() -> "York".equals(stored("city")));

        activity.findViewById(R.id.ll_name).performClick();
        assertEquals(UpdateNameActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nameOfFourOrMoreIsSentElseRefused() throws Exception {
        store("user_id", "7");
        store("name", "Ann");
        UpdateNameActivity activity = Robolectric.buildActivity(UpdateNameActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.et_name);

        // " Bob " is three letters once trimmed. The error shows that a name needs at least four,
        // and nothing may be sent.
        name.setText(" Bob ");
        activity.findViewById(R.id.btn_update_name).performClick();
        assertEquals("Enter valid name", name.getError().toString());
        assertEquals(0, server.getRequestCount());

        reply(true, "", "null");
        // "Anna" has exactly four letters. After the accepted reply the screen finishes, and the
        // new name replaces the stored one.
        name.setText("Anna");
        activity.findViewById(R.id.btn_update_name).performClick();
        RecordedRequest update = request();
        Map<String, String> fields = form(update);
        assertTrue(update.getPath().endsWith("UsersController/update_profile"));
        assertEquals("Anna", fields.get("name"));
        assertEquals("7", fields.get("user_id"));
        await(activity::isFinishing);
        assertEquals("Anna", stored("name"));
    }
}

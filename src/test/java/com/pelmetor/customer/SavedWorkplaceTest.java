/*
 * Tests the saved-workplace list. open() stores a user, scripts a two-row list in which Home Base
 * is the default, and waits for the adapter. Rows and holders come from WorkplaceTest's helpers,
 * which force a layout first. swipe() calls the ItemTouchHelper callback directly instead of
 * faking a drag. Together the tests show that tapping a row makes it the default and stores its
 * location. They also show that a swipe removes a row only when the row is not the default and the
 * server accepts.
 */
package com.pelmetor.customer;

import static com.pelmetor.customer.WorkplaceTest.holder;
import static com.pelmetor.customer.WorkplaceTest.row;
import static com.pelmetor.customer.WorkplaceTest.text;
import static com.pelmetor.customer.WorkplaceTest.wp;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.pelmetor.customer.activities.SavedWorkplaceActivity;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SavedWorkplaceTest extends AppTestBase {

    private SavedWorkplaceActivity activity;
    private RecyclerView rv;

    private void open() throws Exception {
        store("user_id", "7");
        // wp gives these rows location ids 10 and 20, and only Home Base carries is_default 1.
        reply(true, "ok", "[" + wp("1", "Home Base", "1") + "," + wp("2", "Acme Park", "0") + "]");
        activity = Robolectric.buildActivity(SavedWorkplaceActivity.class).setup().get();
        assertEquals("/WorkPlacesController/get_my_workplaces", request().getPath());
        rv = activity.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter() != null);
    }

    /** Swipes a row left as ItemTouchHelper does, through the callback the screen attached. */
    private void swipe(int position) {
        // Index 1 expects the ItemTouchHelper to be the list's second item decoration. Any other
        // order makes this cast fail.
        ItemTouchHelper helper = (ItemTouchHelper) rv.getItemDecorationAt(1);
        // The callback is read from the helper by reflection, as ItemTouchHelper offers no getter
        // for it.
        ItemTouchHelper.Callback callback = ReflectionHelpers.getField(helper, "mCallback");
        callback.onSwiped(holder(rv, position), ItemTouchHelper.LEFT);
    }

    private String names() {
        // Only the first two rows are read, so this suits the list only while both rows are still
        // present.
        return text(row(rv, 0), R.id.tv_name) + "," + text(row(rv, 1), R.id.tv_name);
    }

    @Test
    public void listMarksDefaultAndTapSetsDefault() throws Exception {
        open();
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.tv_default).getVisibility());
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_default).getVisibility());

        reply(true, "ok", "null");
        // Tapping row 1 (Acme Park, workplace 2) sends workplace_id 2. On success the stored
        // default becomes location 20 and that row's name.
        row(rv, 1).findViewById(R.id.view_foreground).performClick();
        RecordedRequest request = request();
        assertEquals("/WorkPlacesController/set_default_workplace", request.getPath());
        assertEquals("2", form(request).get("workplace_id"));
        await(activity::isFinishing);
        assertEquals("20", stored("default_location_id"));
        assertEquals("Acme Park", stored("default_location_name"));
    }

    @Test
    public void swipeRemovesButPutsBackTheDefaultAndARefusal() throws Exception {
        open();
        // Row 0 is the default, so the swipe is refused on the device. A toast appears and both
        // rows stay. The request count stays at 1, the initial list load.
        swipe(0);
        assertEquals("Workplace is default", ShadowToast.getTextOfLatestToast());
        assertEquals("Home Base,Acme Park", names());
        assertEquals(1, server.getRequestCount());

        // A non-default row that the server refuses must also be put back, with the server's
        // message shown as a toast.
        reply(false, "Not allowed", "null");
        swipe(1);
        assertEquals("/WorkPlacesController/remove_workplace", request().getPath());
        await(() -> "Not allowed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Home Base,Acme Park", names());

        // Only an accepted removal shrinks the list, from two rows to one.
        reply(true, "removed", "null");
        swipe(1);
        assertEquals("2", form(request()).get("workplace_id"));
        await(() -> rv.getAdapter().getItemCount() == 1);
    }
}

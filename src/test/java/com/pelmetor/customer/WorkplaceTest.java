/*
 * Covers the nearby and search workplace screens, and holds the row helpers that
 * SavedWorkplaceTest reuses. Before each test a user id is stored, both location permissions are
 * granted and a last known GPS position is set. nearby() then answers the screen's own permission
 * request by hand, which sends the nearby request so it can be checked. Both listing tests end in
 * tapAndExpectDefaultStored. It scripts an add_workplace reply and checks that the stored default
 * is taken from that reply, not from the tapped row.
 */
package com.pelmetor.customer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmetor.customer.activities.NearbyWorkplaceActivity;
import com.pelmetor.customer.activities.SearchWorkplaceActivity;

import java.util.Map;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class WorkplaceTest extends AppTestBase {

    /**
     * This is workplace 3 with location id 30, not the default.
     */
    static final String ACME = wp("3", "Acme Park", "0");

    /** A workplace whose location_id is its workplace_id followed by 0. */
    static String wp(String id, String name, String isDefault) {
        // The JSON is built by plain concatenation, so ids and names passed in must not contain
        // quotes or backslashes.
        return "{\"workplace_id\":\"" + id + "\",\"location_id\":\"" + id + "0\",\"location_name\":\"" + name
                + "\",\"location_address\":\"1 Road\",\"is_default\":\"" + isDefault + "\"}";
    }

    static RecyclerView.ViewHolder holder(RecyclerView rv, int position) {
        // The list is measured and laid out at a fixed 480 by 800 so that holders exist for the
        // visible rows. A position outside them gives a null holder, and row() then throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv.findViewHolderForAdapterPosition(position);
    }

    static View row(RecyclerView rv, int position) {
        return holder(rv, position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Before
    public void userWithPosition() {
        store("user_id", "7");
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5074);
        location.setLongitude(-0.1278);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        // This sets the position that is later sent as latitude 51.5074, which nearby() checks to
        // within 1e-6.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private NearbyWorkplaceActivity nearby(String data) throws Exception {
        NearbyWorkplaceActivity activity = Robolectric.buildActivity(NearbyWorkplaceActivity.class).setup().get();
        // This is the permission request the screen made during setup. Answering it by hand with
        // two results of 0, which is PERMISSION_GRANTED, is what sends the nearby request, so the
        // reply is scripted first.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        reply(true, "ok", data);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
        RecordedRequest request = request();
        assertEquals("/WorkPlacesController/get_nearby_workplaces", request.getPath());
        Map<String, String> form = form(request);
        assertEquals("7", form.get("user_id"));
        assertEquals(51.5074, Double.parseDouble(form.get("latitude")), 1e-6);
        return activity;
    }

    private void tapAndExpectDefaultStored(Activity activity, RecyclerView rv) throws Exception {
        // The reply names workplace 4, Acme Hall, location 40, which differs from the tapped row's
        // location 30. A stored 40 therefore proves the default comes from the reply.
        reply(true, "added", wp("4", "Acme Hall", "1"));
        row(rv, 0).performClick();
        RecordedRequest request = request();
        assertEquals("/WorkPlacesController/add_workplace", request.getPath());
        Map<String, String> form = form(request);
        // The tapped row's location id is sent with is_default 1, asking for it to be added as the
        // default.
        assertEquals("30", form.get("location_id"));
        assertEquals("1", form.get("is_default"));
        await(activity::isFinishing);
        assertEquals("40", stored("default_location_id"));
        assertEquals("Acme Hall", stored("default_location_name"));
    }

    @Test
    public void nearbyListsWorkplacesAndTapStoresDefault() throws Exception {
        NearbyWorkplaceActivity activity = nearby("[" + ACME + "]");
        RecyclerView rv = activity.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter().getItemCount() == 1);
        View row = row(rv, 0);
        assertEquals("Acme Park", text(row, R.id.tv_name));
        assertEquals("1 Road", text(row, R.id.tv_adress));

        tapAndExpectDefaultStored(activity, rv);
    }

    @Test
    public void nearbyEmptyReplyShowsEmptyScreenAndSearchOpensSearch() throws Exception {
        // An empty data array shows the empty-screen layout instead of rows, and its search button
        // leads to the search screen.
        NearbyWorkplaceActivity activity = nearby("[]");
        View empty = activity.findViewById(R.id.ll_empty_screen);
        await(() -> empty.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchWorkplaceActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearbyDeniedPermissionAsksAgainFromDialog() throws Exception {
        NearbyWorkplaceActivity activity = Robolectric.buildActivity(NearbyWorkplaceActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // -1 is PERMISSION_DENIED for both permissions. The dialog that follows offers Allow on
        // its negative button, and clicking it must raise a new permission request while nothing
        // reaches the server.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1});
        Button allow = latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Allow", allow.getText().toString());
        allow.performClick();
        await(() -> shadowOf(activity).getLastRequestedPermission() != asked);
        assertEquals(0, server.getRequestCount());
    }

    private SearchView searchView(SearchWorkplaceActivity activity) throws Exception {
        await(() -> activity.findViewById(R.id.search_view) != null);
        return activity.findViewById(R.id.search_view);
    }

    @Test
    public void searchListsResultsAndTapStoresDefault() throws Exception {
        SearchWorkplaceActivity activity = Robolectric.buildActivity(SearchWorkplaceActivity.class).setup().get();
        reply(true, "ok", "[" + ACME + "]");
        // setQuery with submit false still sends a search, so typing alone triggers the request,
        // and the typed text goes as work_place_name.
        searchView(activity).setQuery("Acme", false);
        RecordedRequest request = request();
        assertEquals("/WorkPlacesController/search_workplaces", request.getPath());
        assertEquals("Acme", form(request).get("work_place_name"));

        RecyclerView rv = activity.findViewById(R.id.rv_list);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Acme Park", text(row(rv, 0), R.id.tv_name));
        tapAndExpectDefaultStored(activity, rv);
    }

    @Test
    public void searchEmptyKeywordRefusedShowsPrompt() throws Exception {
        SearchWorkplaceActivity activity = Robolectric.buildActivity(SearchWorkplaceActivity.class).setup().get();
        SearchView search = searchView(activity);
        TextView empty = activity.findViewById(R.id.tv_empty);
        reply(true, "ok", "[]");
        // A keyword with no matches sets the empty prompt to its no-results text.
        search.setQuery("zz", false);
        await(() -> "No workplace available".equals(empty.getText().toString()));

        // An empty query that the server refuses switches the prompt to Search Workplace and keeps
        // the empty screen visible.
        reply(false, "Enter keyword", "[]");
        search.setQuery("", false);
        await(() -> "Search Workplace".equals(empty.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_empty_screen).getVisibility());
    }
}

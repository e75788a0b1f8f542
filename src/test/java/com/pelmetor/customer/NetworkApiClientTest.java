/*
 * Checks each static NetworkApiClient wrapper by executing its Retrofit call synchronously against
 * the mock server. The post helper sets a successful reply and executes the call, then checks the
 * path. It also checks the three fields every request carries, the wrapper's own fields, and that
 * no other field was sent. It returns the parsed body so the test can check the models built from
 * each reply.
 */
package com.pelmetor.customer;

import static com.pelmetor.customer.network.NetworkApiClient.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmetor.customer.model.JourneyData;
import com.pelmetor.customer.model.UserData;
import com.pelmetor.customer.model.WorkplaceData;
import com.pelmetor.customer.network.HttpConstants;
import com.pelmetor.customer.responses.BaseResponse;

import java.util.Map;
import java.util.TimeZone;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import retrofit2.Call;

public class NetworkApiClientTest extends AppTestBase {

    /**
     * String-valued JSON, as the server sends it; user_role "1" makes isThisCustomer true.
     */
    private static final String USER = "{\"user_id\":\"5\",\"name\":\"Ann\",\"email\":\"a@b.io\",\"user_role\":\"1\"}";
    /**
     * One workplace, whose is_default of "1" reads back as true from isThisDefault.
     */
    private static final String PLACE = "{\"workplace_id\":\"3\",\"location_id\":\"9\",\"location_name\":\"HQ\","
            + "\"location_address\":\"1 Road\",\"is_default\":\"1\"}";

    /** Runs the call against a reply with data; checks path and fields (name, value pairs). */
    private <T extends BaseResponse> T post(Call<T> call, String path, String data, String... fields) throws Exception {
        // The reply is set before execute, since execute runs the call on this thread and blocks
        // until it is answered.
        reply(true, "done", data);
        T body = call.execute().body();
        RecordedRequest request = request();
        assertEquals("/" + path, request.getPath());
        Map<String, String> form = form(request);
        // Every request carries device_type 2, the device's time zone id and a local time of the
        // form hh:mm:ss, in addition to the wrapper's own fields.
        assertEquals("2", form.get("device_type"));
        assertEquals(TimeZone.getDefault().getID(), form.get("local_timezone"));
        assertTrue(form.get("local_time").matches("\\d\\d:\\d\\d:\\d\\d"));
        // fields holds name, value pairs, so the loop steps by two; the name also serves as the
        // assertion message.
        for (int i = 0; i < fields.length; i += 2) {
            assertEquals(fields[i], fields[i + 1], form.get(fields[i]));
        }
        // The size check proves no extra field was sent: login's three pairs give 6 / 2 + 3 = 6
        // form fields.
        assertEquals(fields.length / 2 + 3, form.size());
        assertTrue(body.getIsSuccess());
        assertEquals("done", body.getMessage());
        return body;
    }

    private static void assertUser(UserData user) {
        assertEquals("5", user.getUserId());
        assertEquals("Ann", user.getName());
        assertEquals("a@b.io", user.getEmail());
        assertTrue(user.isThisCustomer());
    }

    @Test
    public void everyWrapperPostsItsFieldsAndParsesTheReply() throws Exception {
        assertUser(post(login("a@b.io", "pw", "fb1"), HttpConstants.LOGIN, USER,
                "email", "a@b.io", "password", "pw", "fb_id", "fb1").getData());
        post(logout("5", "dev"), HttpConstants.LOGOUT, "null", "user_id", "5", "device_id", "dev");
        // Ten named pairs plus the three common fields make thirteen form fields; an empty fb_id
        // is still sent as a field.
        assertUser(post(signUp("Ann", "a@b.io", "pw", "York", "2", "1", "dev", "0", "", "51.5", "-0.1"),
                HttpConstants.REGISTER, USER, "name", "Ann", "email", "a@b.io", "password", "pw", "city", "York",
                "user_role", "1", "device_id", "dev", "is_fb", "0", "fb_id", "", "latitude", "51.5",
                "longitude", "-0.1").getData());
        post(updateProfile("5", "Ann", "a@b.io", "York", "1", "51.5", "-0.1"), HttpConstants.UPDATE_PROFILE, "null",
                "user_id", "5", "name", "Ann", "email", "a@b.io", "city", "York", "notification_status", "1",
                "latitude", "51.5", "longitude", "-0.1");
        // getCityList's data is a JSON array of names, read back by index.
        assertEquals("London", post(getCityList("UK"), HttpConstants.GET_CITY, "[\"London\"]",
                "country", "UK").getData().get(0));
        post(forgotPassword("a@b.io"), HttpConstants.FORGOT_PASSWORD, "null", "email", "a@b.io");
        post(validatePassword("5", "pw"), HttpConstants.VALIDATE_PASSWORD, "null", "user_id", "5", "password", "pw");
        post(changePassword("5", "pw2"), HttpConstants.CHANGE_PASSWORD, "null", "user_id", "5", "new_password", "pw2");
        post(userInvite("5"), HttpConstants.USER_INVITE, "null", "user_id", "5");
        assertUser(post(getProfile("5"), HttpConstants.GET_PROFILE, USER, "user_id", "5").getData());

        JourneyData journey = post(getDriverJourneyStatus("5", "9"), HttpConstants.GET_DRIVER_JOURNEY_STATUS,
                "{\"driver_name\":\"Sam\",\"time_left\":\"12\",\"is_driver_arrived\":\"1\"}",
                "user_id", "5", "location_id", "9").getData();
        // time_left "12" reads back as 12, and is_driver_arrived "1" as true.
        assertEquals("Sam 12 true", journey.getDriverName() + " " + journey.getTimeLeft() + " " + journey.isDriverArrived());

        WorkplaceData place = post(searchWorkplaces("5", "HQ", "51.5", "-0.1"), HttpConstants.SEARCH_WORKPLACES,
                "[" + PLACE + "]", "user_id", "5", "work_place_name", "HQ", "latitude", "51.5", "longitude", "-0.1")
                .getData().get(0);
        assertEquals("3 9 HQ 1 Road true", place.getWorkplaceId() + " " + place.getLocationId() + " "
                + place.getLocationName() + " " + place.getLocationAddress() + " " + place.isThisDefault());
        assertEquals("HQ", post(getNearbyWorkplaces("5", "51.5", "-0.1"), HttpConstants.GET_NEARBY_WORKPLACES,
                "[" + PLACE + "]", "user_id", "5", "latitude", "51.5", "longitude", "-0.1").getData().get(0).getLocationName());
        // addWorkplace's data is a single workplace object rather than a list.
        assertEquals("3", post(addWorkplace("5", "9", "1"), HttpConstants.ADD_WORKPLACE, PLACE,
                "user_id", "5", "location_id", "9", "is_default", "1").getData().getWorkplaceId());
        assertEquals("3", post(getSavedWorkplaces("5"), HttpConstants.GET_MY_WORKPLACES, "[" + PLACE + "]",
                "user_id", "5").getData().get(0).getWorkplaceId());
        post(removeWorkplace("5", "3"), HttpConstants.REMOVE_WORKPLACE, "null", "user_id", "5", "workplace_id", "3");
        post(setDefaultWorkplace("5", "3"), HttpConstants.SET_DEFAULT_WORKPLACE, "null", "user_id", "5", "workplace_id", "3");
    }
}

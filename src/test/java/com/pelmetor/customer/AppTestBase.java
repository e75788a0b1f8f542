/*
 * Base for tests that drive the app against a local HTTP server. Before each test it fixes
 * Retrofit's platform, starts the server and points the base-URL property at it. After each test
 * it clears the property and shuts the server down. Tests queue replies with reply, read what the
 * app sent with request and form, and pump the main looper with await until a callback has run.
 */
package com.pelmetor.customer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelmetor.customer.helper.SharedPreferenceHelper;
import com.pelmetor.customer.utils.Configuration;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app under Robolectric with its backend played by a MockWebServer, which the base-URL
 * setting points the app at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected MockWebServer server;
    protected Application app;

    @Before
    public void startServer() throws Exception {
        useDevicePlatform();
        server = new MockWebServer();
        server.start();
        // server.url("/") ends in a slash, as the base-URL property requires.
        System.setProperty(Configuration.BASE_URL_PROPERTY, server.url("/").toString());
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Retrofit delivers its callbacks on the main thread, as the app expects, only where java.vm.name
     * is "Dalvik", as on a device; its platform is picked once, here, as on a device.
     */
    static void useDevicePlatform() throws ClassNotFoundException {
        String vmName = System.getProperty("java.vm.name");
        // The saved name is put back in finally, even if the class lookup throws, so later code
        // sees the real VM name.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Class.forName initialises the class, so its static setup runs while the property
            // reads Dalvik; later uses find it already initialised.
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vmName);
        }
    }

    @After
    public void stopServer() throws Exception {
        System.clearProperty(Configuration.BASE_URL_PROPERTY);
        server.shutdown();
    }

    /**
     * message and data are pasted into the JSON unescaped, so message must not contain quotes and
     * data must be valid JSON. For example, reply(true, "ok", "null") sends
     * {"is_success":true,"message":"ok","data":null}.
     */
    protected void reply(boolean isSuccess, String message, String data) {
        server.enqueue(new MockResponse().setBody("{\"is_success\":" + isSuccess + ",\"message\":\"" + message
                + "\",\"data\":" + data + "}"));
    }

    /**
     * The next request the app sent, failing when none comes within 5 seconds.
     */
    protected RecordedRequest request() throws InterruptedException {
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull("no request was sent", request);
        return request;
    }

    protected static Map<String, String> form(RecordedRequest request) throws Exception {
        Map<String, String> fields = new HashMap<>();
        // Splits the URL-encoded body on & and then on the first =, decoding values only. For
        // example, a=1&b=x%40y gives a→1 and b→x@y, and a key with no = maps to "". An empty body
        // yields one entry with an empty key.
        for (String pair : request.getBody().readUtf8().split("&")) {
            String[] keyValue = pair.split("=", 2);
            fields.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        return fields;
    }

    /**
     * Runs the main looper, where Retrofit delivers its callbacks, until the condition holds.
     */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 5 seconds");
            }
            // idle runs the tasks queued on the main looper so pending callbacks can fire; the
            // short sleep gives the server thread time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected void store(String key, String value) {
        SharedPreferenceHelper.saveUserData(app, value, key);
    }

    protected String stored(String key) {
        return SharedPreferenceHelper.getUserData(app, key);
    }

    protected Intent nextStartedActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }
}

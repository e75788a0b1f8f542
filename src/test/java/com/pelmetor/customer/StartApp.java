/*
 * Runs the app against a separate backend process and reports what its first screen shows. The
 * order in start() matters. It picks a free port, launches the backend on it, and waits until the
 * port accepts connections. It then points the app there through a system property before any
 * activity exists, builds the launcher activity from the package's launch intent, and lets the
 * main looper run. The backend process is destroyed in finally, so it does not outlive the run
 * even when a step throws.
 */
package com.pelmetor.customer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmetor.customer.utils.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host, not a test of the default run: it starts the backend stand-in of
 * stubs/ on 127.0.0.1, then opens the app under Robolectric as Android would (MyApp from the
 * manifest, then the manifest's launcher activity), prints the screen's visible texts and writes
 * target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        int port;
        // Binding to port 0 lets the system choose a free port. The socket is closed right away so
        // that the backend can bind the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AppTestBase.useDevicePlatform();
        // The backend source file runs on the same Java installation as the tests. Its output and
        // errors both go to target/backend.log, the file that waitForPort's failure message points
        // to.
        Process backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/BackendStub.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(new File("target/backend.log")).start();
        try {
            waitForPort(port);
            // This is set only after the port answers and before the activity is built, so the
            // screen's first requests go to this backend.
            System.setProperty(Configuration.BASE_URL_PROPERTY, "http://127.0.0.1:" + port + "/");

            Application app = RuntimeEnvironment.getApplication();
            // The launch intent names the manifest's launcher activity. The class is therefore
            // resolved by name rather than written into the code.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                    .asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Twenty rounds of idling the main looper with 50 ms pauses take about one second.
            // This gives backend replies time to reach the screen before it is printed and
            // captured.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }

            View screen = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName() + " (backend " + Configuration.getBaseUrl() + ")");
            printTexts(screen);
            // The bitmap takes the decor view's laid-out size. A zero width or height would make
            // createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            backend.destroy();
        }
    }

    private static void waitForPort(int port) throws InterruptedException {
        // Up to 300 tries, 100 ms apart, add up to about 30 seconds before giving up. A connection
        // that opens is closed at once and counts as ready.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
        throw new IllegalStateException("backend stand-in did not start: see target/backend.log");
    }

    private static void printTexts(View view) {
        // A view that is not shown, or whose visible rectangle on screen is empty, is skipped
        // together with all of its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are left out, and the recursion is depth-first, so texts print in the order
        // of the view tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

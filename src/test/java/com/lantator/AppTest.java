package com.lantator;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.lantator.server.AppServer;
import com.lantator.util.Constants;
import com.lantator.util.LantaTorPref;
import com.lantator.view_manager.AddImageManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the server stand-in from the sample data on a free port, the app pointed at it,
 * and a logged-out app whose alarm was already accepted.
 */
public abstract class AppTest {
    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = new AppServer(new String(Files.readAllBytes(Paths.get("stubs/server/sample.json")), StandardCharsets.UTF_8));
        server.start(0);
        Constants.server_domain = server.baseUrl();
        Constants.wx_api_domain = server.baseUrl();
        Constants.domain = server.baseUrl() + "h5/";
        Constants.userInfo = null;
        Constants.firstWebView = null;
        AddImageManager.mListImgs.clear();
        LantaTorPref.getInstance(RuntimeEnvironment.getApplication()).setIsShowAlarm(true);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; answers from the server come on it. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.nanoTime() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}

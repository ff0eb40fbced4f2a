package com.zalrotro.schoolboy.api;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zalrotro.schoolboy.App;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Runs the server stand-in on the app's port (8089) around each test.
 */
public abstract class ServerTestBase {
    protected static final String DEVICE = "test-device";
    protected ApiServer mServer;

    @Before
    public void startServer() {
        mServer = ApiServer.start(8089);
        App.getInstance().getApiInterceptor().setDeviceId(DEVICE);
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Idles the main looper (AsyncTask results, EventBus, Picasso) until the condition holds, for
     * at most about ten seconds.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * The calls of one path that reached the server, as it printed them.
     */
    protected List<String> calls(String path) {
        List<String> calls = new ArrayList<>();
        for (String call : mServer.getCalls()) {
            if (call.contains(" " + path + " ")) {
                calls.add(call);
            }
        }
        return calls;
    }
}

/*
 * Gives each test a fresh local ad server and points the ads URL property at it before the test
 * body runs, then stops the server afterwards. The property stays set after the test ends.
 */
package photo.maker.frames.animalprint;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Starts the ad-server stand-in for a test and points the native library's setting at it.
 */
public class AdServerRule extends ExternalResource {
    public AdServer server;

    @Override
    protected void before() throws Throwable {
        server = new AdServer();
        System.setProperty("maksekure.ads.url", server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /**
     * Runs the main looper, its clock moving with the real one, until the condition holds or five
     * seconds pass.
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked after each idle step, so a condition that is already true
        // returns after 50 ms. The sleep gives background threads, such as network replies, real
        // time to finish.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}

/*
 * Launches the app's launcher activity under Robolectric against a local ad server and saves a
 * picture of its first screen. A JUnit test is the entry point. It sets the ads URL property
 * before the activity starts, idles the main looper while real time passes, and then renders the
 * decor view into a bitmap written as a PNG.
 */
package photo.maker.frames.animalprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import adserver.AdServer;

/**
 * Starts the app on its host, Robolectric (`mvn -B test -Pstart`): the host's part only. It starts
 * the ad-server stand-in, points the MakSekure stand-in's setting at it, starts the activity that
 * the manifest's MAIN/LAUNCHER intent names, lets it run for three seconds and writes what its
 * window shows to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        AdServer server = new AdServer();
        System.setProperty("maksekure.ads.url", server.baseUrl());
        Context app = RuntimeEnvironment.getApplication();
        // Limiting the query to this package makes resolveActivity find the app's own launcher
        // entry. Its class name is then set on the intent, so the activity is built with the
        // intent a real launch would give it.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        main.setClassName(app, launcher);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
        // Sixty rounds of a 50 ms looper idle plus a 50 ms sleep give three seconds of both looper
        // time and real time, so background replies can arrive.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen: " + png.getAbsolutePath());
        server.stop();
    }
}

/*
 * Renders the Speeds app once for a visual check. It sets the battery before start so the sticky
 * broadcast is waiting when the activity registers, feeds 100 km/h, draws the view at its laid-out
 * size into a bitmap, saves it as PNG and prints the path and the speed text.
 */
package de.telvaro.smartwatch.wear.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import de.telvaro.smartwatch.wear.WatchApplication;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.ui.WatchFaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the Speeds app, lets the phone put a speed of 100 km/h, and saves the screen:
 * mvn -q test -Dtest=SpeedsAppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class, qualifiers = "w320dp-h320dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedsAppStart {
    @Test
    public void start() throws Exception {
        WatchFaceHost.setBattery(80);
        SpeedsAppHost host = new SpeedsAppHost().start();
        host.putGps(true, 100f, GpsSettingsStore.SpeedUnit.KMPH);
        // The size comes from the layout done by setup; a width or height of zero would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(host.view.getWidth(), host.view.getHeight(), Bitmap.Config.ARGB_8888);
        host.view.draw(new Canvas(screen));
        System.out.println("Speeds app: " + WatchFaceHost.save(screen, "speeds-app.png"));
        System.out.println("Speed shown: " + host.speedShown());
    }
}

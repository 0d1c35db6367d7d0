package de.telvaro.smartwatch.wear.ui;

import de.telvaro.smartwatch.wear.WatchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the watch face as the watch would, and saves a frame of it and of its ambient mode:
 * mvn -q test -Dtest=WatchFaceStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class, qualifiers = "w320dp-h320dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceStart {
    @Test
    public void start() throws Exception {
        WatchFaceHost host = new WatchFaceHost().start(true);
        System.out.println("Watch face: " + WatchFaceHost.save(host.drawFrame(), "watch-face.png"));
        host.setAmbient(true);
        System.out.println("Ambient mode: " + WatchFaceHost.save(host.drawFrame(), "watch-face-ambient.png"));
    }
}

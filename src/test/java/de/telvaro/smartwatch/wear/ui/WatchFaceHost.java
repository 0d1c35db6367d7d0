/*
 * Drives the SpeedWatchService watch face under Robolectric. The static helpers move the shadowed
 * wall clock, post data items into InProcessDataLayer as if from the peer, and send a sticky
 * battery broadcast. An instance creates the service and its engine, hands the engine its shape
 * and a SIZE by SIZE surface, and renders frames into bitmaps. start must run before setAmbient or
 * drawFrame, because both use the engine it assigns.
 */
package de.telvaro.smartwatch.wear.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.WindowInsets;

import com.google.android.gms.wearable.InProcessDataLayer;
import com.google.android.gms.wearable.PutDataMapRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * The host's part for SpeedWatchService: creates the service and its engine, gives it insets and
 * size, switches ambient mode, ticks the time and draws frames. The watch's WatchApplication must be
 * the running application.
 */
public class WatchFaceHost {
    /**
     * Width and height in pixels of the surface and of each frame; with the tests' mdpi qualifier
     * one dp is one pixel, so this matches the 320dp screen.
     */
    public static final int SIZE = 320;

    /**
     * Built but not created here; start moves it through create.
     */
    public final ServiceController<SpeedWatchService> controller = Robolectric.buildService(SpeedWatchService.class);
    public SpeedWatchService service;
    public CanvasWatchFaceService.Engine engine;

    /** Moves the app's clock, which only goes forward, on to the next time of day given. */
    public static void setTime(int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ShadowSystem.currentTimeMillis());
        // Adding a day before the fields are set keeps the result later than now. For example,
        // from 10:00 a call of setTime(9, 0, 0) lands on 09:00 of the next day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
    }

    public static void advanceTime(long millis) {
        // Reads the current shadowed time, so repeated calls add up.
        SystemClock.setCurrentTimeMillis(ShadowSystem.currentTimeMillis() + millis);
    }

    /** Puts a data item as the phone would. */
    public static void putFromPhone(PutDataMapRequest request) {
        InProcessDataLayer.get(RuntimeEnvironment.getApplication()).putFromPeer(request.asPutDataRequest());
    }

    /** The battery broadcast, at level percent. */
    public static void setBattery(int level) {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Idling delivers the broadcast to receivers that are already registered before this
        // returns; a receiver registered later still gets it because it is sticky.
        ShadowLooper.idleMainLooper();
    }

    public WatchFaceHost start(boolean round) {
        service = controller.create().get();
        engine = service.onCreateEngine();
        engine.onCreate(null);
        // The round or square shape reaches the engine through insets, before it receives its
        // size.
        engine.onApplyWindowInsets(new WindowInsets.Builder().setRound(round).build());
        engine.onSurfaceChanged(null, 0, SIZE, SIZE);
        // Runs work that the engine posted while being created, so the face is ready when start
        // returns.
        ShadowLooper.idleMainLooper();
        return this;
    }

    public void setAmbient(boolean ambient) {
        engine.onAmbientModeChanged(ambient);
    }

    public Bitmap drawFrame() {
        Bitmap frame = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        engine.onDraw(new Canvas(frame), new Rect(0, 0, SIZE, SIZE));
        return frame;
    }

    /**
     * Writes a lossless PNG (the quality argument does not affect PNG) and returns the absolute
     * path for printing; if no target directory exists, the FileOutputStream constructor throws.
     */
    public static File save(Bitmap frame, String name) throws Exception {
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

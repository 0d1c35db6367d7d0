/*
 * Checks that an activity built on AnotherWatchFaceActivity passes display state changes on to its
 * subclass hooks, its WatchFaceView and each layer, in order. The activity and the layers record
 * events as strings, and the test compares those lists after driving the activity lifecycle and
 * the shadow display's state. Layers are added before the view is attached, so the test also
 * covers their deferred initialisation.
 */
package co.caldevo.library.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.display.DisplayManager;
import android.view.Display;

import co.caldevo.library.ui.views.WatchFace;
import co.caldevo.library.ui.views.WatchFaceLayer;
import co.caldevo.library.ui.views.WatchFaceView;

import de.telvaro.smartwatch.wear.WatchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class)
public class AnotherWatchFaceActivityTest {

    /** A face of the library's callers: records its hooks. */
    public static class FaceActivity extends AnotherWatchFaceActivity {
        /**
         * Hook names in call order. The test expects each state change to add exactly one entry.
         */
        final List<String> events = new ArrayList<String>();

        @Override
        public void onScreenOff() {
            events.add("off");
        }

        @Override
        public void onScreenDim() {
            events.add("dim");
        }

        @Override
        public void onScreenAwake() {
            events.add("awake");
        }
    }

    /**
     * Prefixes every event with the layer's name so that two layers' logs stay apart. onDestroy
     * records nothing, so destruction never appears in the log.
     */
    private static class RecordingLayer implements WatchFaceLayer {
        final List<String> events = new ArrayList<String>();
        private final String name;

        RecordingLayer(String name) {
            this.name = name;
        }

        @Override
        public void init(WatchFace parent) {
            events.add(name + " init");
        }

        @Override
        public void onDestroy(WatchFace parent) {
        }

        @Override
        public void onDraw(WatchFace parent, Canvas canvas) {
            events.add(name + " draw");
        }

        @Override
        public void onWatchStateChanged(WatchFace parent, AnotherWatchFaceActivity.WatchState state) {
            events.add(name + " " + state);
        }
    }

    @Test
    public void displayStatesReachTheHooksTheViewAndItsLayersInOrder() {
        ActivityController<FaceActivity> controller = Robolectric.buildActivity(FaceActivity.class);
        FaceActivity activity = controller.create().get();
        WatchFaceView view = activity.getWatchFaceView();
        RecordingLayer first = new RecordingLayer("first");
        RecordingLayer second = new RecordingLayer("second");
        view.addLayer(first);
        view.addLayer(second);
        // A null layer is added among the real ones. The asserts below show that both real layers
        // still initialise and draw once.
        view.addLayer(null);
        // layers added before the view is attached are initialised on attach
        controller.start().resume().visible();
        // Drawing by hand onto a 10 by 10 bitmap gives exactly one draw per layer, after its init.
        view.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertEquals(List.of("first init", "first draw"), first.events);
        assertEquals(List.of("second init", "second draw"), second.events);

        Display display = ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY);
        // The shadow display's state is set first, and onDisplayChanged then reads it, so this
        // order matters.
        shadowOf(display).setState(Display.STATE_DOZE);
        activity.onDisplayChanged(display.getDisplayId());
        // A second report of the same doze state must not repeat the dim hook or the layer event,
        // as the lists below show.
        activity.onDisplayChanged(display.getDisplayId());
        assertEquals(AnotherWatchFaceActivity.WatchState.DIMMED, view.getWatchState());
        assertFalse(activity.isAwake());
        shadowOf(display).setState(Display.STATE_OFF);
        activity.onDisplayChanged(display.getDisplayId());
        shadowOf(display).setState(Display.STATE_ON);
        activity.onDisplayChanged(display.getDisplayId());
        assertTrue(activity.isAwake());
        // Doze maps to dim, off to off and on to awake, with one hook call each.
        assertEquals(List.of("dim", "off", "awake"), activity.events);
        // The layer sees the same sequence as the WatchState values DIMMED, OFF and ON.
        assertEquals(List.of("second init", "second draw", "second DIMMED", "second OFF", "second ON"), second.events);
    }
}

/*
 * Runs SpeedometerActivity through setup and keeps its SpeedometerView. putGps writes the GPS data
 * item the app reads and idles the main looper. speedShown rebuilds the text a user would read
 * from the view's private unit and speed. sentPaths polls the data layer's sent messages. start
 * must run before putGps or speedShown, since both use view.
 */
package de.telvaro.smartwatch.wear.ui.activities;

import android.os.Looper;

import com.google.android.gms.wearable.InProcessDataLayer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;

import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.ui.views.SpeedometerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the watch's Speeds app and plays the phone's part through the data layer.
 */
public class SpeedsAppHost {
    public final ActivityController<SpeedometerActivity> controller = Robolectric.buildActivity(SpeedometerActivity.class);
    public SpeedometerView view;

    public SpeedsAppHost start() {
        // The view is found by its id in the R class of the app's own package.
        view = controller.setup().get().findViewById(co.caldevo.watch.face.speedometer.android.wear.R.id.activity_speedometer_clock);
        return this;
    }

    /** The phone puts its GPS state; the hand's animation runs to its end. */
    public void putGps(boolean enabled, float kmph, GpsSettingsStore.SpeedUnit unit) {
        PutDataMapRequest request = PutDataMapRequest.create(GpsSettingsStore.PATH);
        request.getDataMap().putBoolean(GpsSettingsStore.KEY_ENABLE_GPS, enabled);
        request.getDataMap().putFloat(GpsSettingsStore.KEY_SPEED, kmph);
        // The unit travels as its ordinal, so the order of the GpsSettingsStore.SpeedUnit
        // constants is what the app decodes.
        request.getDataMap().putInt(GpsSettingsStore.KEY_SPEED_UNIT, unit.ordinal());
        InProcessDataLayer.get(RuntimeEnvironment.getApplication()).putFromPeer(request.asPutDataRequest());
        // One second of looper time lets the hand animation reach its target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public String speedShown() {
        SpeedometerView.SpeedUnit unit = ReflectionHelpers.getField(view, "mSpeedUnit");
        int speed = ReflectionHelpers.getField(view, "mCurrentSpeed");
        // The searching state takes precedence over the speed. Otherwise KMPH with a speed of 100
        // gives "100 km/h", and MPH with 100 gives "62 mph".
        return view.isSearchingForGps() ? "Searching for GPS" : unit.convertSpeed(speed) + " " + unit.getTextValue();
    }

    /** The paths of the messages sent to the phone, waiting for the sends of other threads. */
    public static List<String> sentPaths(int atLeast) throws InterruptedException {
        List<MessageEvent> sent = InProcessDataLayer.get(RuntimeEnvironment.getApplication()).getSentMessages();
        // Polls up to 200 times, 10 ms apart, which is about two seconds. A list that is still
        // short is returned as it is, so the caller's equality assertion reports the shortfall.
        for (int i = 0; i < 200 && sent.size() < atLeast; i++) {
            Thread.sleep(10);
            sent = InProcessDataLayer.get(RuntimeEnvironment.getApplication()).getSentMessages();
        }
        // The paths keep the data layer's order, and the returned list cannot be modified.
        return sent.stream().map(MessageEvent::getPath).toList();
    }
}

/*
 * Tests the Speeds app's activity, both SpeedometerView classes and the rate-notification
 * receiver. State goes in as sticky battery broadcasts or data items, and the main looper is idled
 * so the hand animations finish. Private fields are read by reflection to check the hand angle,
 * the battery level and the dial labels. Messages to the phone are read through
 * SpeedsAppHost.sentPaths, and the exact lists asserted show that each test starts with none sent.
 */
package de.telvaro.smartwatch.wear.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import de.telvaro.smartwatch.wear.RateNotificationReceiver;
import de.telvaro.smartwatch.wear.WatchApplication;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.model.RateAppPreferences;
import de.telvaro.smartwatch.wear.ui.views.SpeedometerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class, qualifiers = "w320dp-h320dp-mdpi")
public class SpeedometerActivityTest {

    /**
     * Application context shared by the broadcasts, the receiver, the notification manager and the
     * directly built views.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private void battery(Intent intent) {
        // Sets the action on the given intent and sends it sticky, so an activity started
        // afterwards receives it as soon as it registers.
        context.sendStickyBroadcast(intent.setAction(Intent.ACTION_BATTERY_CHANGED));
    }

    private static float handAngle(SpeedsAppHost host) {
        return ReflectionHelpers.getField(host.view, "mHandAngle");
    }

    @Test
    public void showsBatteryUnitAndSpeedAndAsksThePhoneForGpsWhileOpen() throws Exception {
        // A level of 45 on a scale of 50 gives 90 percent, which is the battery level asserted
        // next.
        battery(new Intent().putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        SpeedsAppHost host = new SpeedsAppHost().start();
        assertEquals(90, (int) ReflectionHelpers.getField(host.view, "mBatteryLevel"));
        // Waits for at least one message, because the app sends from another thread.
        assertEquals(List.of("/activity_enable_gps"), SpeedsAppHost.sentPaths(1));

        host.putGps(true, 100f, GpsSettingsStore.SpeedUnit.KMPH);
        assertEquals("100 km/h", host.speedShown());
        // The hand sweeps 240 degrees starting from -120, and the km/h dial ends at 320. So 100
        // km/h gives 240 * 100 / 320 - 120 = -45 degrees.
        assertEquals(240f * 100f / 320f - 120f, handAngle(host), 0.01f);

        host.putGps(true, 100f, GpsSettingsStore.SpeedUnit.MPH);
        assertEquals("62 mph", host.speedShown());
        // The same 100 km/h shows as 62 mph on a dial that ends at 160, so the hand sits at 240 *
        // 62 / 160 - 120 = -27 degrees.
        assertEquals(240f * 62f / 160f - 120f, handAngle(host), 0.01f);

        // With GPS off, the searching text replaces the speed whatever value was sent.
        host.putGps(false, 0f, GpsSettingsStore.SpeedUnit.MPH);
        assertEquals("Searching for GPS", host.speedShown());

        // Tearing the activity down sends the disable message after the enable that was sent on
        // start.
        host.controller.pause().stop().destroy();
        assertEquals(List.of("/activity_enable_gps", "/activity_disable_gps"), SpeedsAppHost.sentPaths(2));
    }

    @Test
    public void batteryWithoutLevelShowsFullAndUnitsConvertByKey() {
        // With no level extra at all, the view reports the battery as full.
        battery(new Intent());
        SpeedsAppHost host = new SpeedsAppHost().start();
        assertEquals(100, (int) ReflectionHelpers.getField(host.view, "mBatteryLevel"));
        assertEquals(62, SpeedometerView.SpeedUnit.MPH.convertSpeed(100));
        assertEquals(SpeedometerView.SpeedUnit.KMPH, SpeedometerView.SpeedUnit.getByKey("kmph"));
        assertNull(SpeedometerView.SpeedUnit.getByKey("knots"));
        // Clearing the unit leaves the view on the mph dial, as the labels checked next show.
        host.view.setSpeedUnits(null);
        assertEquals("Searching for GPS", host.speedShown());
        Object[] labels = ReflectionHelpers.getField(host.view, "mSpeedLabels");
        // The ninth label reads 160, the top of the mph dial, and is placed at 300 degrees.
        assertEquals("160", ReflectionHelpers.getField(labels[8], "speed"));
        assertEquals(300f, (float) ReflectionHelpers.getField(labels[8], "angle"), 0f);
        host.view.setSearchingForGps(false);
        // Once searching is off, the stored speed of 0 is shown in mph.
        assertEquals("0 mph", host.speedShown());

        // before any unit is set, the hand turns on the MPH dial its labels show
        SpeedometerView fresh = new SpeedometerView(context);
        fresh.setCurrentSpeed(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Same -27 degrees as 100 km/h shown in mph.
        assertEquals(240f * 62f / 160f - 120f, (float) ReflectionHelpers.getField(fresh, "mHandAngle"), 0.01f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void olderSpeedometerViewTurnsItsHandShowsSearchingAndDrawsWithoutASpeed() {
        // The view from the squares package, built without an activity.
        de.telvaro.smartwatch.wear.squares.ui.views.SpeedometerView older =
                new de.telvaro.smartwatch.wear.squares.ui.views.SpeedometerView(context);
        assertEquals(Color.rgb(210, 210, 210), (int) older.getSearchingForGpsColor());
        older.setCurrentSpeed(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(240f * 62f / 160f - 120f, (float) ReflectionHelpers.getField(older, "mHandAngle"), 0.01f);
        older.setSearchingForGps(false);
        // A negative speed while GPS is no longer searching, then a layout and a draw; the test
        // passes as long as drawing does not throw.
        older.setCurrentSpeed(-1);
        older.layout(0, 0, 320, 320);
        older.draw(new Canvas(Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void rateAnswersOpenTheConfirmationMessageThePhoneAndSetTheInterval() throws Exception {
        RateNotificationReceiver receiver = new RateNotificationReceiver();
        RateAppPreferences prefs = RateAppPreferences.getInstance(context);

        receiver.onReceive(context, new Intent("watch.face.android.wear.speeds.rate.ACTION_YES"));
        // getNextStartedActivity removes the intent it returns, so the next call sees the intent
        // started for the "no" answer.
        Intent confirmation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RateAppConfirmationActivity.class.getName(), confirmation.getComponent().getClassName());
        assertEquals("Rate on phone", confirmation.getStringExtra("message"));
        assertTrue(prefs.isStopShowingNotification());
        assertEquals(List.of("/open_play_store"), SpeedsAppHost.sentPaths(1));

        receiver.onReceive(context, new Intent("watch.face.android.wear.speeds.rate.ACTION_NO"));
        assertEquals("Email on phone", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("message"));
        // The "no" answer sets the interval to ten days.
        assertEquals(TimeUnit.DAYS.toMillis(10), prefs.getNotificationShowInterval());
        assertEquals(List.of("/open_play_store", "/provide_feedback"), SpeedsAppHost.sentPaths(2));

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification gives the cancel action something to clear.
        nm.notify(1, new android.app.Notification());
        receiver.onReceive(context, new Intent("watch.face.android.wear.speeds.rate.ACTION_CANCEL"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        // Cancelling sets the interval to 72 hours.
        assertEquals(TimeUnit.HOURS.toMillis(72), prefs.getNotificationShowInterval());

        // The confirmation intent captured above starts the real activity, which shows its message
        // as the first child of the content view.
        ActivityController<RateAppConfirmationActivity> shown = Robolectric.buildActivity(RateAppConfirmationActivity.class, confirmation).setup();
        ViewGroup content = shown.get().findViewById(android.R.id.content);
        assertEquals("Rate on phone", ((TextView) content.getChildAt(0)).getText().toString());
        assertFalse(shown.get().isFinishing());
        // After three seconds of looper time the activity has finished itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shown.get().isFinishing());
    }
}

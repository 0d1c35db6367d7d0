/*
 * Robolectric tests of the speedometer watch face service running in a WatchFaceHost. They cover
 * where the hands and the ambient set are drawn, which side fields and bottom dial layers show for
 * the stored settings, how sensor and phone data reach those layers, and when the rating
 * notification appears. Settings arrive as data items put from the phone. The service's private
 * layer fields are then read by reflection and checked for visibility, text, position, rotation or
 * colour. Some checks read pixels off a drawn frame on the 320 px square screen, whose centre is
 * at 160, 160.
 */
package de.telvaro.smartwatch.wear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import co.caldevo.library.model.BatteryStore;
import co.caldevo.library.model.WeatherIcon;
import co.caldevo.library.model.WeatherStore;
import co.caldevo.library.ui.WatchFace;
import co.caldevo.library.ui.layers.BasicLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.PointerProgressLayer;
import co.caldevo.library.ui.layers.TextLayer;
import co.caldevo.watch.face.speedometer.android.wear.R;

import com.google.android.gms.wearable.InProcessDataLayer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;

import de.telvaro.smartwatch.wear.WatchApplication;
import de.telvaro.smartwatch.wear.model.FieldsSettingsStore;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.model.RateAppPreferences;
import de.telvaro.smartwatch.wear.model.SettingsStore;
import de.telvaro.smartwatch.wear.ui.layers.WeatherChronoLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class, qualifiers = "w320dp-h320dp-mdpi", instrumentedPackages = {"de.telvaro", "co.caldevo"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedWatchServiceTest {

    // The colour sampled on the hour hand in interactive mode.
    private static final int HAND = Color.rgb(0xF5, 0xF5, 0xF5);

    // Set by each test before the helpers are used, since they all read through it.
    private WatchFaceHost host;

    private <T> T layer(String field) {
        // Reads a private field of the service by name. The generic type is unchecked, so a wrong
        // type fails with ClassCastException where the result is used.
        return ReflectionHelpers.getField(host.service, field);
    }

    private WatchFace face() {
        return host.service.getWatchFace();
    }

    private boolean shows(String field) {
        // Visibility depends on the face's current mode and settings, so it is read fresh on each
        // call.
        return this.<BasicLayer>layer(field).isVisible(face());
    }

    /** The colour of a drawable, with its filter, on its upper middle. */
    private static int colorOf(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        // Samples the middle column at a quarter of the height, not the centre.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 4);
    }

    // Each call writes one whole settings item. Only the dial changes; the green colour, the three
    // hour offset, celsius and the steps goal of 3000 stay the same across calls.
    private void putSettings(SettingsStore.BottomDial dial) {
        PutDataMapRequest settings = PutDataMapRequest.create(SettingsStore.PATH);
        settings.getDataMap().putInt(SettingsStore.KEY_BOTTOM_DIAL, dial.ordinal());
        settings.getDataMap().putString(SettingsStore.KEY_COLOR, "#00FF00");
        settings.getDataMap().putLong(SettingsStore.KEY_TIME_OFFSET, TimeUnit.HOURS.toMillis(3));
        settings.getDataMap().putString(SettingsStore.KEY_TEMP_FORMAT, "celsius");
        settings.getDataMap().putInt(SettingsStore.KEY_STEPS_GOAL, 3000);
        WatchFaceHost.putFromPhone(settings);
    }

    @Test
    public void drawsTheHandsByTheTimeAndTheAmbientSetWithoutSeconds() {
        WatchFaceHost.setTime(3, 0, 0);
        host = new WatchFaceHost().start(true);
        Bitmap atThree = host.drawFrame();
        // At 3:00 the hour hand points right of the centre, so the pixel 40 px to the right lies
        // on the hand.
        assertEquals(HAND, atThree.getPixel(200, 160));   // hour hand towards 3
        // The pixel 120 px above the centre lies on the seconds hand at 0 seconds.
        assertEquals(Color.rgb(0xE3, 0x06, 0x13), atThree.getPixel(160, 40)); // seconds hand at 12

        WatchFaceHost.setTime(9, 0, 0);
        // At 9:00 the hour hand points left, so the same pixel no longer shows it.
        assertNotEquals(HAND, host.drawFrame().getPixel(200, 160));

        // with the minimal mode off, ambient mode draws the ambient set and no seconds hand
        PutDataMapRequest settings = PutDataMapRequest.create(SettingsStore.PATH);
        settings.getDataMap().putBoolean(SettingsStore.KEY_DISABLE_AMBIENT, false);
        WatchFaceHost.putFromPhone(settings);
        WatchFaceHost.setTime(15, 0, 0);
        host.setAmbient(true);
        Bitmap ambient = host.drawFrame();
        // Ambient mode uses its own background and a grey hour hand. At 15:00 the hand again
        // points right.
        assertEquals(Color.rgb(0x10, 0x18, 0x28), ambient.getPixel(120, 120));
        assertEquals(Color.rgb(0x9A, 0x9A, 0x9A), ambient.getPixel(200, 160));
        assertNotEquals(Color.rgb(0xE3, 0x06, 0x13), ambient.getPixel(160, 40));
        host.setAmbient(false);
        // Leaving ambient restores the interactive background, which is the same grey as the
        // centre of bg_all.
        assertEquals(Color.rgb(0x26, 0x26, 0x26), host.drawFrame().getPixel(120, 120));
    }

    @Test
    public void sideFieldsFollowTheStoredChoices() {
        // The watch battery level is set before start, so the first frame reads 15%.
        WatchFaceHost.setBattery(15);
        host = new WatchFaceHost().start(true);
        assertTrue(shows("mWatchBatteryProgress"));
        assertTrue(shows("mDayLayer"));
        // With no item from the phone yet, the defaults show the watch battery and the day.
        assertEquals("15%", this.<TextLayer>layer("mWatchBatteryProgress").getText());

        PutDataMapRequest battery = PutDataMapRequest.create(BatteryStore.PATH);
        // 0.456 is expected as "45%", so the fraction is cut off rather than rounded up to 46.
        battery.getDataMap().putFloat(BatteryStore.KEY_PHONE_BATTERY_LEVEL, 0.456f);
        WatchFaceHost.putFromPhone(battery);
        PutDataMapRequest fields = PutDataMapRequest.create(FieldsSettingsStore.PATH);
        fields.getDataMap().putInt(FieldsSettingsStore.KEY_LEFT_FIELD, FieldsSettingsStore.Field.phone_battery.ordinal());
        fields.getDataMap().putInt(FieldsSettingsStore.KEY_RIGHT_FIELD, FieldsSettingsStore.Field.month_date.ordinal());
        WatchFaceHost.putFromPhone(fields);

        assertFalse(shows("mWatchBatteryProgress"));
        assertFalse(shows("mDayLayer"));
        assertTrue(shows("mPhoneBatteryProgress"));
        assertEquals("45%", this.<TextLayer>layer("mPhoneBatteryProgress").getText());
        // The left and right fields sit at 0.26875 and 0.73125 of the width. These sum to 1,
        // giving 86 px and 234 px on this 320 px screen, mirrored around the centre.
        assertEquals(0.26875f, this.<BasicLayer>layer("mPhoneBatteryProgress").getPositionX(), 0f);
        assertTrue(shows("mMonthLayer"));
        assertEquals(0.73125f, this.<BasicLayer>layer("mMonthLayer").getPositionX(), 0f);
        // the phone battery's state is dark above 20%
        assertEquals(Color.rgb(19, 19, 19), colorOf(this.<DrawableLayer>layer("mPhoneBatteryState").getDrawable(face())));

        fields.getDataMap().putInt(FieldsSettingsStore.KEY_LEFT_FIELD, FieldsSettingsStore.Field.inactive.ordinal());
        fields.getDataMap().putInt(FieldsSettingsStore.KEY_RIGHT_FIELD, FieldsSettingsStore.Field.watch_battery.ordinal());
        // Reusing the same request replaces the item, and the inactive left field hides its frame.
        WatchFaceHost.putFromPhone(fields);
        assertFalse(shows("mLeftFrame"));
        assertTrue(shows("mRightFrame"));
        // The watch battery, now on the right, takes the right field's position.
        assertEquals(0.73125f, this.<BasicLayer>layer("mWatchBatteryProgress").getPositionX(), 0f);
        // 15% is low: the state takes the settings colour
        assertEquals(Color.parseColor("#E30613"), colorOf(this.<DrawableLayer>layer("mWatchBatteryState").getDrawable(face())));
    }

    @Test
    public void bottomDialFollowsTheStoredChoice() {
        Context context = RuntimeEnvironment.getApplication();
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // The sensors are added before the service starts, so it can find them when a dial needs
        // them.
        Sensor steps = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor heading = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(steps);
        shadowOf(sensors).addSensor(heading);
        WatchFaceHost.setTime(3, 0, 0);
        host = new WatchFaceHost().start(true);
        InProcessDataLayer layer = InProcessDataLayer.get(context);
        GpsSettingsStore gps = WatchApplication.getInstance().getGpsSettingsStore();

        // design element, the default, turns GPS off on the phone
        assertTrue(shows("mDesignSpeedometerChronoLayer"));
        assertFalse(shows("mSpeedometerChronoLayer"));

        PutDataMapRequest speed = PutDataMapRequest.create(GpsSettingsStore.PATH);
        speed.getDataMap().putBoolean(GpsSettingsStore.KEY_ENABLE_GPS, true);
        speed.getDataMap().putFloat(GpsSettingsStore.KEY_SPEED, 100f);
        speed.getDataMap().putInt(GpsSettingsStore.KEY_SPEED_UNIT, GpsSettingsStore.SpeedUnit.KMPH.ordinal());
        // The settings are put before the speed, matching the order in which the phone answers a
        // request for GPS.
        putSettings(SettingsStore.BottomDial.real_speed);
        // the phone answers the request for GPS with the speed
        WatchFaceHost.putFromPhone(speed);
        assertTrue(shows("mSpeedometerChronoLayer"));
        assertFalse(shows("mDesignSpeedometerChronoLayer"));
        Object speedDial = layer("mSpeedometerChronoLayer");
        assertEquals("100", ReflectionHelpers.<TextLayer>getField(speedDial, "mSpeedValue").getText());
        // 100 km/h on a 320 scale spread over 240° from −120° gives −120 + 75 = −45°.
        assertEquals(-120f + 240f * 100f / 320f, ReflectionHelpers.<PointerProgressLayer>getField(speedDial, "mSpeedHand").getPointerAngle(), 0.001f);
        // The unit numbers use the scaler's cached km/h bitmap itself, so the identity check
        // holds.
        assertSame(host.service.getScaledDrawable().getScaledBitmap(R.drawable.speed_elemt_bg_kmh, 1f),
                ((BitmapDrawable) ReflectionHelpers.<DrawableLayer>getField(speedDial, "mUnitNumbers").getDrawable(face())).getBitmap());
        List<MessageEvent> sent = layer.getSentMessages();
        // Only the last sent message is checked. Choosing the speed dial asks the phone to start
        // GPS.
        assertEquals("EnableGPStrue", sent.get(sent.size() - 1).getPath());
        // the seconds hand takes the settings colour
        assertEquals(Color.GREEN, colorOf(this.<DrawableLayer>layer("mSecondsHandLayer").getDrawable(face())));

        putSettings(SettingsStore.BottomDial.second_time);
        assertTrue(shows("mChronoHour"));
        host.drawFrame();
        // 3:00 plus the three hour offset from putSettings is 6:00, so the chrono hour hand stands
        // at 6 × 30° = 180°.
        assertEquals(180f, this.<DrawableLayer>layer("mChronoHour").getRotation(face()), 0.01f);

        PutDataMapRequest weather = PutDataMapRequest.create(WeatherStore.PATH);
        // The temperature is stored in kelvin, and 293.15 K is 20 in celsius.
        weather.getDataMap().putDouble(WeatherStore.KEY_TEMPERATURE, 293.15);
        weather.getDataMap().putString(WeatherStore.KEY_WEATHER_ICON, WeatherIcon.RAIN.getKey());
        WatchFaceHost.putFromPhone(weather);
        putSettings(SettingsStore.BottomDial.weather);
        WeatherChronoLayer weatherLayer = layer("mWeatherLayer");
        assertTrue(weatherLayer.isVisible(face()));
        // The temperature is shown as "20", with no fraction.
        assertEquals("20", weatherLayer.getTemperatureTextLayer().getText());
        assertEquals(294.35f, ReflectionHelpers.<DrawableLayer>getField(weatherLayer, "mArrowLayer").getRotation(face()), 0f);

        putSettings(SettingsStore.BottomDial.step_tracker);
        assertTrue(shows("mPedometerHand"));
        // The event goes to listeners the service registered when the step dial became active.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(steps).setValues(new float[] {1500}).build());
        assertEquals("1500", this.<TextLayer>layer("mPedometerValue").getText());
        // 1500 steps is half the goal of 3000, and the pointer is expected at 0°.
        assertEquals(0f, this.<PointerProgressLayer>layer("mPedometerHand").getPointerAngle(), 0.01f);

        putSettings(SettingsStore.BottomDial.compas);
        assertTrue(shows("mCompassLayer"));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(heading).setValues(new float[] {90, 0, 0}).build());
        // A heading of 90° turns the compass layer by −90°, opposite to the heading.
        assertEquals(-90f, this.<DrawableLayer>layer("mCompassLayer").getRotation(face()), 0f);

        putSettings(SettingsStore.BottomDial.design_element);
        // Going back to the design element switches GPS off locally.
        assertFalse(gps.isGpsEnabled());
        // The peer-side GPS item must also read false. Its default of true makes a missing key
        // fail.
        assertFalse(com.google.android.gms.wearable.DataMapItem.fromDataItem(
                com.google.android.gms.wearable.Wearable.DataApi.getDataItem(host.service.getGoogleApiClient(),
                        android.net.Uri.parse("wear://peer" + GpsSettingsStore.PATH)).await().getDataItem())
                .getDataMap().getBoolean(GpsSettingsStore.KEY_ENABLE_GPS, true));
    }

    @Test
    public void ratingPromptShowsBetweenHalfPastSevenAndEightOnceWornLongEnough() {
        // 19:40 lies inside the prompt window.
        WatchFaceHost.setTime(19, 40, 0);
        host = new WatchFaceHost().start(true);
        RateAppPreferences prefs = RateAppPreferences.getInstance(host.service);
        NotificationManager nm = (NotificationManager) host.service.getSystemService(Context.NOTIFICATION_SERVICE);

        WatchFaceHost.advanceTime(60000);
        host.engine.onTimeTick();
        // Each tick adds the minute that passed to the time worn.
        assertEquals(60000, prefs.getTimeWorn());
        // One minute worn is not long enough, so no prompt is posted.
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // With 13 hours worn, the next tick inside the window posts notification 1 with three
        // actions and resets the time worn to 0.
        prefs.setTimeWorn(TimeUnit.HOURS.toMillis(13));
        WatchFaceHost.advanceTime(60000);
        host.engine.onTimeTick();
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(3, notification.actions.length);
        assertEquals(0, prefs.getTimeWorn());

        // outside the window nothing shows
        nm.cancelAll();
        // All notifications were cancelled and the worn time is refilled to 13 hours, so only the
        // time of day differs from the previous case.
        prefs.setTimeWorn(TimeUnit.HOURS.toMillis(13));
        WatchFaceHost.setTime(20, 0, 0);
        // 20:00 is past the window, so even 13 hours worn posts nothing.
        host.engine.onTimeTick();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
    }
}

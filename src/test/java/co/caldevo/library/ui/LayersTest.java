/*
 * Robolectric tests of the library's watch-face layers and its bitmap scaler, run against a live
 * face host. They cover the digital clock's text, the rotations of the three hands, visibility in
 * the dimmed state, text sizing, progress arcs, and the scaler's caching, tinting, hue turning and
 * file decoding. Tests that depend on time set the host clock with WatchFaceHost.setTime before
 * start, then draw a frame so the layers read that time. Pixel checks render drawables into real
 * bitmaps under native graphics, so colour asserts see what would actually be drawn.
 */
package co.caldevo.library.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import co.caldevo.library.ui.layers.DigitalClockLayer;
import co.caldevo.library.ui.layers.DrawableLayer;
import co.caldevo.library.ui.layers.HourHandLayer;
import co.caldevo.library.ui.layers.MinuteHandLayer;
import co.caldevo.library.ui.layers.RoundProgressLayer;
import co.caldevo.library.ui.layers.SecondsHandLayer;
import co.caldevo.library.ui.layers.TextLayer;
import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.watch.face.speedometer.android.wear.R;

import de.telvaro.smartwatch.wear.WatchApplication;
import de.telvaro.smartwatch.wear.ui.WatchFaceHost;
import de.telvaro.smartwatch.wear.ui.layers.TemperatureLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The 320 dp square mdpi screen makes one dp equal one pixel, so sizes such as the 160 px
 * half-scaled background are pixel sizes. Native graphics mode is what makes pixel reads return
 * drawn colours.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class, qualifiers = "w320dp-h320dp-mdpi", instrumentedPackages = {"de.telvaro", "co.caldevo"})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayersTest {

    // Draws the drawable at its intrinsic size into a new ARGB bitmap and returns the centre
    // pixel. A drawable with no intrinsic size would make Bitmap.createBitmap throw, so only sized
    // drawables can be passed here.
    private static int pixel(BitmapDrawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void digitalClockShowsHoursAndMinutesIn12Or24HourModeAndItsTimeZone() {
        WatchFaceHost.setTime(15, 7, 0);
        WatchFaceHost host = new WatchFaceHost().start(true);
        DigitalClockLayer clock = new DigitalClockLayer();
        host.service.getWatchFace().addLayer(clock);
        // Each drawFrame refreshes the clock's text from the face time, so anything changed
        // through the setters shows only after the next frame.
        host.drawFrame();
        // The default is 12-hour mode: 15:07 is shown as "03:07", with a leading zero.
        assertEquals("03:07", clock.getText());
        clock.setIs24hMode(true);
        host.drawFrame();
        assertEquals("15:07", clock.getText());
        long now = host.service.getWatchFace().getCurrentTime();
        // The zone's offset is the default zone's offset at the face's own current time plus one
        // hour. The expected text is therefore 15:07 + 1 h = 16:07 whatever the machine's zone is.
        clock.setTimeZone(new SimpleTimeZone(TimeZone.getDefault().getOffset(now) + 3600000, "an hour east"));
        host.drawFrame();
        assertEquals("16:07", clock.getText());
        clock.setIs24hMode(false);
        // Nine hours east gives 15:07 + 9 h = 00:07 the next day, which 12-hour mode shows as
        // "12:07" rather than "00:07".
        clock.setTimeZone(new SimpleTimeZone(TimeZone.getDefault().getOffset(now) + 9 * 3600000, "nine hours east"));
        host.drawFrame();
        assertEquals("12:07", clock.getText());
    }

    @Test
    public void scaledDrawableCachesScalesColoursAndDecodes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ScaledDrawable scaled = ScaledDrawable.getInstance(context);
        // At half scale the 320 px wide background becomes 160 px.
        Bitmap half = scaled.getScaledBitmap(R.drawable.bg_all, 0.5f);
        assertEquals(160, half.getWidth());
        // A second call with the same id and scale returns the cached instance rather than a new
        // bitmap.
        assertSame(half, scaled.getScaledBitmap(R.drawable.bg_all, 0.5f));
        assertTrue(scaled.containsDrawable(R.drawable.bg_all, 0.5f));
        // The extra boolean argument yields a different bitmap from the cached one for the same id
        // and scale.
        assertNotSame(half, scaled.getScaledBitmap(R.drawable.bg_all, true, 0.5f));

        // Loading by resource name instead of id gives the same background, whose centre is dark
        // grey.
        assertEquals(Color.rgb(0x26, 0x26, 0x26), pixel(scaled.getScaledDrawable("bg_all", 1f)));
        // The colour is passed as an RGB value with no alpha byte, yet the expected pixel is that
        // colour fully opaque.
        assertEquals(Color.rgb(0x33, 0x66, 0xCC), pixel(scaled.getScaledDrawableWithColor(R.drawable.bg_all, 0x3366CC, 1f)));
        // turning red's hue half way round gives cyan
        int turned = pixel(scaled.getScaledDrawableWithHue(R.drawable.ic_launcher, 180, 1f));
        assertTrue(Color.red(turned) < Color.green(turned) && Color.red(turned) < Color.blue(turned));

        File file = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 10 by 20 PNG is enough, because only the decoded size is checked.
            Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Scale 2 doubles both sides, so 10 by 20 becomes 20 by 40.
        BitmapDrawable decoded = scaled.decodeScaledDrawable(file, 2f);
        assertEquals(20, decoded.getIntrinsicWidth());
        assertEquals(40, decoded.getIntrinsicHeight());
    }

    @Test
    public void handsTurnByTheFaceTimeAndLayersFollowTheState() {
        // At 3:30:15 the hour hand is at (3 + 30/60 + 15/3600) × 30 = 105.125°, and the minute
        // hand is at 30.25 min × 6° = 181.5°.
        WatchFaceHost.setTime(3, 30, 15);
        WatchFaceHost host = new WatchFaceHost().start(true);
        WatchFace face = host.service.getWatchFace();
        host.drawFrame();
        HourHandLayer hour = new HourHandLayer();
        MinuteHandLayer minute = new MinuteHandLayer();
        SecondsHandLayer seconds = new SecondsHandLayer();
        assertEquals(105.125f, hour.getRotation(face), 0.001f);
        assertEquals(181.5f, minute.getRotation(face), 0.001f);
        // Adding 30 minutes gives 60.25 minutes, which wraps to 0.25 × 6° = 1.5°.
        minute.setTimeOffset(30 * 60000L);
        assertEquals(1.5f, minute.getRotation(face), 0.001f);
        assertEquals(90f, seconds.getRotation(face), 0.001f);
        // With stop at 12, the expected rate is 360/58 degrees per second, so 15 s gives about
        // 93.1° instead of 90°.
        seconds.setStopAt12(true);
        assertEquals(15 * 360f / 58f, seconds.getRotation(face), 0.001f);

        DrawableLayer layer = new DrawableLayer();
        // Hidden when dimmed: the layer shows while interactive and disappears once the host
        // enters ambient mode.
        layer.setVisibleWhenDimmed(false);
        assertTrue(layer.isVisible(face));
        host.setAmbient(true);
        assertFalse(layer.isVisible(face));
        // With no active drawable set, getDrawable in interactive mode returns null.
        layer.setActiveDrawable(null);
        host.setAmbient(false);
        assertEquals(null, layer.getDrawable(face));
    }

    @Test
    public void textFitsItsLengthAndProgressSectorsRunFromTheirStart() {
        TextLayer text = new TextLayer();
        // A four-character text at base size 32, with factors 0.85 and 1.25, is expected at 32 ×
        // 1.25 × 0.85³ ≈ 24.57.
        text.setAdjustedTextSize(32, "1500", 0.85f, 1.25f);
        assertEquals("1500", text.getText());
        assertEquals(32 * 1.25f * 0.85f * 0.85f * 0.85f, text.getPaint().getTextSize(), 0.001f);

        RoundProgressLayer progress = new RoundProgressLayer();
        // A start of 270° with 40° of progress is expected as an arc that starts at 180° and
        // sweeps −40°. Reversing the direction flips only the sign of the sweep.
        progress.setStartAngle(270f);
        progress.setProgressAngle(40f);
        assertArrayEquals(new float[] {180f, -40f}, progress.getArc(), 0f);
        progress.setReversedDirection(true);
        assertArrayEquals(new float[] {180f, 40f}, progress.getArc(), 0f);
    }

    @Test
    public void temperatureSignIsADegreeSign() {
        // The constant is private, so it is read by reflection and compared with U+00B0.
        assertEquals("\u00b0", ReflectionHelpers.getStaticField(TemperatureLayer.class, "DEGREES"));
    }
}

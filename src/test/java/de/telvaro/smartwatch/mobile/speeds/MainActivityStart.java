/*
 * Renders the whole decor view of MainActivity into a bitmap and saves it as phone.png. It then
 * walks the preference screens of both fragments and prints each entry as an indented tree. The
 * tall 360 by 1200 dp screen sets the size of the saved image.
 */
package de.telvaro.smartwatch.mobile.speeds;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.view.View;

import de.telvaro.smartwatch.wear.ui.WatchFaceHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the phone's screen, saves it and prints the entries shown:
 * mvn -q test -Dtest=MainActivityStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class, qualifiers = "w360dp-h1200dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityStart {
    @Test
    public void start() throws Exception {
        // setup() runs the lifecycle up to visible, so the decor view has a laid-out size before
        // the bitmap is made from it.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The label is followed by whatever WatchFaceHost.save returns for phone.png.
        System.out.println("Phone screen: " + WatchFaceHost.save(bitmap, "phone.png"));
        for (int id : new int[] {co.caldevo.watch.face.speedometer.android.wear.R.id.main_settings,
                co.caldevo.watch.face.speedometer.android.wear.R.id.main_pro}) {
            print(((PreferenceFragment) activity.getFragmentManager().findFragmentById(id)).getPreferenceScreen(), "");
        }
    }

    /**
     * Walks the group depth first. Untitled entries print as their class's simple name in
     * parentheses, and each nested group adds two spaces of indent.
     */
    private static void print(PreferenceGroup group, String indent) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            System.out.println(indent + (preference.getTitle() == null ? "(" + preference.getClass().getSimpleName() + ")" : preference.getTitle()));
            if (preference instanceof PreferenceGroup) {
                print((PreferenceGroup) preference, indent + "  ");
            }
        }
    }
}

/*
 * Robolectric tests of the phone side: the settings and pro fragments of MainActivity, the proxy
 * activity that opens an intent, the service that reacts to watch messages, the help dialogs and
 * the scaled watch icon. Each settings choice is checked twice: once through the entry's marker
 * layout and once through the data item committed to the in-process wearable data layer. Clicks go
 * through the fragment's ListView, and the main looper is idled after each one so that posted work
 * finishes before the asserts. Started activities are read back from shadows one at a time, so
 * each action is expected to start exactly one.
 */
package de.telvaro.smartwatch.mobile.speeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import co.caldevo.watch.face.speedometer.android.wear.R;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.InProcessDataLayer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

import de.telvaro.smartwatch.mobile.speeds.fragments.SpeedHelpDialog;
import de.telvaro.smartwatch.mobile.speeds.fragments.SpeedometerHelpDialog;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.model.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class, qualifiers = "w320dp-h470dp-mdpi")
public class PhoneTest {

    /**
     * The market URI that every pro entry and the pro banner must open.
     */
    private static final String PRO_LISTING = "market://details?id=co.caldevo.speeds.pro.watch.face";

    /**
     * Application context shared by the helpers. Its package manager and system services are the
     * shadowed ones that the tests configure.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private MainActivity start() {
        // setup() takes the activity through create, start, resume and visible, so the fragments
        // and their list views exist on return.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static PreferenceFragment fragment(MainActivity activity, int id) {
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(id);
    }

    /** Clicks an entry of the fragment's list as a person would. */
    private static void click(PreferenceFragment fragment, Preference preference) {
        // Finds the entry's position by identity among the adapter's items, so only entries the
        // list currently shows can be clicked. A null view is enough for performItemClick, and
        // idling the main looper runs whatever the click posts before the caller asserts.
        ListView list = (ListView) fragment.getView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(null, i, adapter.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // An entry missing from the list fails the test here instead of the click silently doing
        // nothing.
        throw new AssertionError("not shown: " + preference.getTitle());
    }

    /**
     * Depth-first search by exact title text that descends into nested groups. It returns the
     * first match, or null when no entry has the title.
     */
    private static Preference find(PreferenceGroup group, String title) {
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference.getTitle() != null && title.equals(preference.getTitle().toString())) {
                return preference;
            }
            if (preference instanceof PreferenceGroup && find((PreferenceGroup) preference, title) != null) {
                return find((PreferenceGroup) preference, title);
            }
        }
        return null;
    }

    private static boolean marked(Preference preference) {
        // Selection is shown by swapping in a checked widget layout rather than by a checkbox
        // state, so this compares the widget layout resource.
        return preference.getWidgetLayoutResource() == R.layout.preference_widget_position_checked;
    }

    private DataMap committed(String path) {
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        // The host "local" picks this device's own copy of the item, and await blocks until the
        // in-process data layer answers.
        return DataMapItem.fromDataItem(Wearable.DataApi.getDataItem(client, Uri.parse("wear://local" + path)).await().getDataItem()).getDataMap();
    }

    @Test
    public void settingsSaveAndCommitEachChoiceAndRebuildOnAStoreUpdate() {
        MainActivity activity = start();
        PreferenceFragment settings = fragment(activity, R.id.main_settings);
        // Miles per hour is the default unit. Its title begins with a space, as the km/h title
        // does.
        assertTrue(marked(find(settings.getPreferenceScreen(), " MPH")));

        click(settings, find(settings.getPreferenceScreen(), " km/h"));
        assertTrue(marked(find(settings.getPreferenceScreen(), " km/h")));
        assertFalse(marked(find(settings.getPreferenceScreen(), " MPH")));
        // The committed unit is the enum ordinal. The default of -1 makes a missing key fail the
        // check.
        assertEquals(GpsSettingsStore.SpeedUnit.KMPH.ordinal(), committed(GpsSettingsStore.PATH).getInt(GpsSettingsStore.KEY_SPEED_UNIT, -1));

        click(settings, find(settings.getPreferenceScreen(), "Enable minimal dimmed mode"));
        assertTrue(marked(find(settings.getPreferenceScreen(), "Enable minimal dimmed mode")));
        // Enabling minimal dimmed mode stores disable-ambient as false. The default of true keeps
        // an absent key from passing.
        assertFalse(committed(SettingsStore.PATH).getBoolean(SettingsStore.KEY_DISABLE_AMBIENT, true));
        click(settings, find(settings.getPreferenceScreen(), "Discrete seconds"));
        assertTrue(committed(SettingsStore.PATH).getBoolean(SettingsStore.KEY_DISCRETE_SECONDS, false));

        // the watch changes the settings: the screen is built anew from them
        PutDataMapRequest fromWatch = PutDataMapRequest.create(SettingsStore.PATH);
        fromWatch.getDataMap().putBoolean(SettingsStore.KEY_DISABLE_AMBIENT, true);
        // Puts an item as if the watch had written it. Its map sets disable-ambient to true and
        // has no discrete seconds key, and both entries end up unmarked.
        InProcessDataLayer.get(context).putFromPeer(fromWatch.asPutDataRequest());
        assertFalse(marked(find(settings.getPreferenceScreen(), "Enable minimal dimmed mode")));
        assertFalse(marked(find(settings.getPreferenceScreen(), "Discrete seconds")));
    }

    @Test
    public void everyProEntryAndTheBannerOpenTheProListing() {
        MainActivity activity = start();
        PreferenceFragment pro = fragment(activity, R.id.main_pro);
        List<Preference> entries = new ArrayList<Preference>();
        // Only the children of top-level categories are collected, one level deep.
        for (int i = 0; i < pro.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference preference = pro.getPreferenceScreen().getPreference(i);
            if (preference instanceof PreferenceCategory) {
                for (int j = 0; j < ((PreferenceCategory) preference).getPreferenceCount(); j++) {
                    entries.add(((PreferenceCategory) preference).getPreference(j));
                }
            }
        }
        // Fifteen entries in all, across the categories.
        assertEquals(15, entries.size());
        for (Preference entry : entries) {
            click(pro, entry);
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // The entry's title is the failure message, naming the entry that opened the wrong
            // target.
            assertEquals(entry.getTitle().toString(), PRO_LISTING, opened.getDataString());
            if (entry instanceof CheckBoxPreference) {
                // Clicking a pro checkbox opens the listing but leaves the box unchecked.
                assertFalse(((CheckBoxPreference) entry).isChecked());
            }
        }
        // An empty queue here means each click started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ListView list = (ListView) pro.getView();
        // The banner is the adapter's first row. Its view is inflated straight from the adapter
        // and its button is clicked directly.
        list.getAdapter().getView(0, null, list).findViewById(R.id.button1).performClick();
        assertEquals(PRO_LISTING, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    private Activity proxy(Intent toOpen) {
        // Builds and sets up the proxy with the intent to open as an extra. The returned activity
        // may already be finishing.
        return Robolectric.buildActivity(ProxyActivity.class,
                new Intent(context, ProxyActivity.class).putExtra(ProxyActivity.ARG_INTENT_TO_OPEN, toOpen)).setup().get();
    }

    @Test
    public void proxyOpensItsIntentAtOnceAfterUnlockOrFinishes() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(PRO_LISTING));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store";
        store.activityInfo.name = "StoreActivity";
        // Registers a resolver for the market intent, so the proxy sees a handler for it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(market, store);

        Activity atOnce = proxy(market);
        // When the device is unlocked, the proxy starts the intent during setup and then finishes.
        assertEquals(PRO_LISTING, shadowOf(atOnce).getNextStartedActivity().getDataString());
        assertTrue(atOnce.isFinishing());

        // Restricted input mode makes the keyguard count as locked, so the proxy waits.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        Activity locked = proxy(market);
        assertNull(shadowOf(locked).getNextStartedActivity());
        // The user-present broadcast means the device is unlocked. Idling delivers it to the proxy
        // before the check.
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PRO_LISTING, shadowOf(locked).getNextStartedActivity().getDataString());
        assertTrue(locked.isFinishing());

        // For an action nobody handles, the proxy starts nothing but still finishes.
        Activity unusable = proxy(new Intent("nobody.handles.this"));
        assertNull(shadowOf(unusable).getNextStartedActivity());
        assertTrue(unusable.isFinishing());
    }

    private static MessageEvent message(String path) {
        // MessageEvent is built through its constructor by reflection, with a source, a target,
        // the path and no data. Only the path differs between calls.
        return ReflectionHelpers.callConstructor(MessageEvent.class,
                ReflectionHelpers.ClassParameter.from(String.class, "peer"),
                ReflectionHelpers.ClassParameter.from(String.class, "local"),
                ReflectionHelpers.ClassParameter.from(String.class, path),
                ReflectionHelpers.ClassParameter.from(byte[].class, null));
    }

    @Test
    public void watchMessagesOpenTheListingOrAnEmailAndSwitchGps() {
        // Fine location permission is granted before the service is built, so that starting GPS
        // can register for updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WearableListenerService service = Robolectric.buildService(WatchMessageListenerService.class).create().get();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        service.onMessageReceived(message("/open_play_store"));
        Intent proxy = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The store message goes through the proxy, which carries a market URI for this app's own
        // package.
        assertEquals(ProxyActivity.class.getName(), proxy.getComponent().getClassName());
        assertEquals("market://details?id=" + context.getPackageName(),
                ((Intent) proxy.getParcelableExtra(ProxyActivity.ARG_INTENT_TO_OPEN)).getDataString());

        service.onMessageReceived(message("/provide_feedback"));
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(ProxyActivity.ARG_INTENT_TO_OPEN);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // Feedback is sent as a mailto SENDTO intent inside the proxy's extra.
        assertEquals("mailto", email.getData().getScheme());

        service.onMessageReceived(message("/activity_enable_gps"));
        assertTrue(committed(GpsSettingsStore.PATH).getBoolean(GpsSettingsStore.KEY_ENABLE_GPS, false));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // 10 m/s is expected to be stored as 36, since 10 × 3.6 = 36 km/h.
        location.setSpeed(10f);
        shadowOf(locations).simulateLocation(location);
        // The simulated fix is delivered on the main looper, so the looper is idled before the
        // item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(36f, committed(GpsSettingsStore.PATH).getFloat(GpsSettingsStore.KEY_SPEED, 0f), 0.001f);

        service.onMessageReceived(message("EnableGPSfalse"));
        assertFalse(committed(GpsSettingsStore.PATH).getBoolean(GpsSettingsStore.KEY_ENABLE_GPS, true));
        // Turning GPS off removes the location request from the manager.
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());

        // a new start shows no speed until its first fix
        service.onMessageReceived(message("EnableGPStrue"));
        // The default of -1 shows that the speed was actually written as 0 on restart.
        assertEquals(0f, committed(GpsSettingsStore.PATH).getFloat(GpsSettingsStore.KEY_SPEED, -1f), 0f);
        // Starting again leaves one request, not two.
        assertEquals(1, shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).size());
        service.onMessageReceived(message("/activity_disable_gps"));
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void helpDialogButtonsReachTheirListenersOrDismiss() {
        MainActivity activity = start();
        final List<String> clicked = new ArrayList<String>();
        SpeedHelpDialog speedHelp = new SpeedHelpDialog()
                .setOnOkClickListener(new SpeedHelpDialog.onOkClickListener() {
                    @Override
                    public void onOkClick(DialogInterface dialog, int which) {
                        clicked.add("ok");
                    }
                })
                .setOnUseAppClickListener(new SpeedHelpDialog.onUseAppClickListener() {
                    @Override
                    public void onUseAppClick(DialogInterface dialog, int which) {
                        clicked.add("use app");
                    }
                });
        speedHelp.show(activity.getFragmentManager(), "speed");
        // executePendingTransactions makes show() take effect now, so getDialog() no longer
        // returns null.
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog dialog = (AlertDialog) speedHelp.getDialog();
        // The neutral button reaches the ok listener, and the positive button below reaches the
        // use-app listener.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok"), clicked);

        // The same fragment instance is shown again under a new tag, and its listeners are kept.
        speedHelp.show(activity.getFragmentManager(), "speed again");
        activity.getFragmentManager().executePendingTransactions();
        ((AlertDialog) speedHelp.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok", "use app"), clicked);

        SpeedometerHelpDialog help = new SpeedometerHelpDialog();
        help.show(activity.getFragmentManager(), "help");
        activity.getFragmentManager().executePendingTransactions();
        AlertDialog helpDialog = (AlertDialog) help.getDialog();
        assertTrue(helpDialog.isShowing());
        // The plain help dialog has no listener, so its positive button only dismisses it.
        helpDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(helpDialog.isShowing());
    }

    @Test
    public void icWatchIsTheDrawableForTheScreenSize() {
        ScaledDrawable scaled = ScaledDrawable.getInstance(context);
        // At mdpi one pixel is one dp, so the 96 px width asserted next is 96 dp.
        assertNotNull(scaled.getIcWatch());
        // a 320 x 470 screen is a large one
        assertEquals(96, scaled.getIcWatch().getIntrinsicWidth());
        // Repeated calls return the same instance, so the icon is built once and then cached.
        assertSame(scaled.getIcWatch(), scaled.getIcWatch());
    }
}

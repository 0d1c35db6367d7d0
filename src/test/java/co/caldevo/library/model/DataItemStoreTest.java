/*
 * Robolectric tests, run under WatchApplication, for the data item stores, WearableUtils and
 * TemperatureFormat. They check that stores are handed out as shared instances by path. They also
 * check that a commit is read back and a peer's put reaches a listener, and that a broadcast
 * reaches the peer node. Data passes through InProcessDataLayer, which the tests both read from
 * (sent messages, peer node) and write to as the peer.
 */
package co.caldevo.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import co.caldevo.library.model.datastores.DataItemStore;
import co.caldevo.library.utils.WearableUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.InProcessDataLayer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import de.telvaro.smartwatch.wear.WatchApplication;
import de.telvaro.smartwatch.wear.model.FieldsSettingsStore;
import de.telvaro.smartwatch.wear.model.GpsSettingsStore;
import de.telvaro.smartwatch.wear.model.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = WatchApplication.class)
public class DataItemStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A single client, built but never connected here, is passed to every commit and reload.
     */
    private final GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();

    @Test
    public void watchApplicationHandsOutItsStoresByPath() {
        WatchApplication app = WatchApplication.getInstance();
        // assertSame, not equals: the container must return the very objects the typed getters
        // return, so a change made through one is seen through the other.
        assertSame(app.getStoreContainer().getStore(SettingsStore.PATH), app.getSettingsStore());
        assertSame(app.getStoreContainer().getStore(GpsSettingsStore.PATH), app.getGpsSettingsStore());
        assertSame(app.getStoreContainer().getStore(FieldsSettingsStore.PATH), app.getFieldsSettingsStore());
        assertTrue(app.getStoreContainer().getStore(BatteryStore.PATH) instanceof BatteryStore);
    }

    @Test
    public void committedStoreIsReadBackAndReachesAnotherStoresListener() {
        GpsSettingsStore written = new GpsSettingsStore(context);
        written.setSpeed(42.5f);
        written.setGps(true);
        written.setSpeedUnit(GpsSettingsStore.SpeedUnit.KMPH);
        // Read back at once with no waiting, so in this setup commit and reload are expected to
        // finish before the next line runs.
        written.commit(client, null);

        GpsSettingsStore read = new GpsSettingsStore(context);
        final List<Boolean> updates = new ArrayList<Boolean>();
        read.registerListener(new DataItemStore.DataItemStoreListener() {
            @Override
            public void onDataItemStoreUpdated(boolean local) {
                updates.add(local);
            }
        });
        read.reload(client, null);
        // The reload is reported to the listener as a local update, which is the first true in
        // updates.
        assertEquals(42.5f, read.getSpeed(), 0f);
        assertTrue(read.isGpsEnabled());
        assertEquals(GpsSettingsStore.SpeedUnit.KMPH, read.getSpeedUnit());

        // the other device commits: the listener hears it as not local
        PutDataMapRequest request = PutDataMapRequest.create(GpsSettingsStore.PATH);
        request.getDataMap().putFloat(GpsSettingsStore.KEY_SPEED, 7f);
        // Put as if by the other device. The item holds only the speed key.
        InProcessDataLayer.get(context).putFromPeer(request.asPutDataRequest());
        assertEquals(7f, read.getSpeed(), 0f);
        // The peer's item has no gps key, and gps reads false afterwards rather than keeping the
        // true read before it.
        assertFalse(read.isGpsEnabled());
        assertEquals(List.of(true, false), updates);

        // a local commit of another store is not news to the listener
        written.commit(client, null);
        assertEquals(2, updates.size());
    }

    @Test
    public void sendBroadcastReachesEveryConnectedNode() throws Exception {
        WearableUtils.sendBroadcast(context, "/open_play_store", new byte[] {1});
        List<MessageEvent> sent = new ArrayList<MessageEvent>();
        // Polls rather than checking once: up to 100 tries 20 ms apart, about 2 s, stopping at the
        // first sent message.
        for (int i = 0; i < 100 && sent.isEmpty(); i++) {
            Thread.sleep(20);
            sent = InProcessDataLayer.get(context).getSentMessages();
        }
        assertEquals(1, sent.size());
        assertEquals("/open_play_store", sent.get(0).getPath());
        // With one peer node, exactly one message goes out, addressed to that node.
        assertEquals(InProcessDataLayer.get(context).getPeerNode().getId(), sent.get(0).getTargetNodeId());
    }

    @Test
    public void storesFallBackToTheirDefaultsAndMapOrdinals() {
        SettingsStore settings = new SettingsStore(context);
        assertEquals(SettingsStore.BottomDial.design_element, settings.getBottomDial());
        assertEquals(TemperatureFormat.FAHRENHEIT, settings.getTemperatureFormat());
        assertEquals("#E30613", settings.getColor());
        assertTrue(settings.getDisableAmbientMode());
        // Setters are read back at once through the getters, with no commit in between.
        settings.setBottomDial(SettingsStore.BottomDial.weather);
        settings.setTemperatureFormat(TemperatureFormat.CELSIUS);
        assertEquals(SettingsStore.BottomDial.weather, settings.getBottomDial());
        assertEquals(TemperatureFormat.CELSIUS, settings.getTemperatureFormat());

        FieldsSettingsStore fields = new FieldsSettingsStore(context);
        assertEquals(FieldsSettingsStore.Field.watch_battery, fields.getLeftField());
        assertEquals(FieldsSettingsStore.Field.day_date, fields.getRightField());
        // A new store's speed unit is MPH, while the commit test sets KMPH explicitly.
        assertEquals(GpsSettingsStore.SpeedUnit.MPH, new GpsSettingsStore(context).getSpeedUnit());
    }

    @Test
    public void temperatureFormatConvertsKelvinAndFallsBackOnUnknownKeys() {
        // 293.15 K is 20 °C, and 20 × 9/5 + 32 = 68 °F. The 1e-9 tolerance allows only
        // floating-point rounding.
        assertEquals(20.0, TemperatureFormat.CELSIUS.convertFromKelvin(293.15), 1e-9);
        assertEquals(68.0, TemperatureFormat.FAHRENHEIT.convertFromKelvin(293.15), 1e-9);
        assertEquals(TemperatureFormat.CELSIUS, TemperatureFormat.getByKey("celsius", TemperatureFormat.FAHRENHEIT));
        // An unknown key returns the given fallback, and a null key with a null fallback returns
        // null.
        assertEquals(TemperatureFormat.FAHRENHEIT, TemperatureFormat.getByKey("rankine", TemperatureFormat.FAHRENHEIT));
        assertEquals(null, TemperatureFormat.getByKey(null, null));
    }
}

/*
 * Receives data layer changes and republishes them as sticky EventBus events for the UI. Each
 * changed item is routed by its URI path: the settings path yields one settings event, the GPS
 * status path yields GPS and speed events, and any other path is ignored. Sticky posting keeps the
 * latest event of each type, so a subscriber that registers for sticky delivery later still gets
 * the current values.
 */
package de.telvaro.smartwatch.wear.squares.services;

import android.net.Uri;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.WearableListenerService;

import de.greenrobot.event.EventBus;
import de.telvaro.smartwatch.wear.squares.events.GpsStatusChangedEvent;
import de.telvaro.smartwatch.wear.squares.events.SettingsChangedEvent;
import de.telvaro.smartwatch.wear.squares.events.SpeedChangedEvent;
import de.telvaro.smartwatch.wear.squares.ui.views.SpeedometerView;

public class DataLayerListenerService extends WearableListenerService {

    private static String SETTINGS_SUFFIX = "/settings";
    private static String GPS_STATUS_SUFFIX = "/gps_status";

    private final EventBus bus = EventBus.getDefault();

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent event : dataEvents) {
            DataItem dataItem = event.getDataItem();
            Uri uri = dataItem.getUri();

            // Paths must match in full, ignoring case; a path such as /settings/extra matches
            // neither branch.
            if (isGpsStatus(uri)) {
                handleGpsStatus(dataItem);
            } else if (isSettings(uri)) {
                handleSettings(dataItem);
            }

        }
    }

    private void handleSettings(DataItem dataItem) {
        DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
        DataMap dataMap = dataMapItem.getDataMap();

        // A missing minimal_dimmed_mode key reads as false.
        bus.postSticky(new SettingsChangedEvent()
                .withSpeedUnit(SpeedometerView.SpeedUnit.getByKey(dataMap.getString("speed_unit", null)))
                .withMinimalDimmedMode(dataMap.getBoolean("minimal_dimmed_mode", false)));
    }

    private void handleGpsStatus(DataItem dataItem) {
        DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
        DataMap dataMap = dataMapItem.getDataMap();

        // Each key is optional and is posted on its own. When a key is absent nothing is posted
        // for it, so the previous sticky value stays current.
        if (dataMap.containsKey("enabled")) {
            bus.postSticky(new GpsStatusChangedEvent(dataMap.getBoolean("enabled")));
        }
        if (dataMap.containsKey("speed")) {
            bus.postSticky(new SpeedChangedEvent(dataMap.getFloat("speed")));
        }
    }

    private boolean isSettings(Uri uri) {
        return SETTINGS_SUFFIX.equalsIgnoreCase(uri.getPath());
    }

    private boolean isGpsStatus(Uri uri) {
        return GPS_STATUS_SUFFIX.equalsIgnoreCase(uri.getPath());
    }

}

/*
 * Shows a speedometer screen that stays on, and while it is open it writes a data item requesting
 * GPS. On creation it connects a Wearable client, writes the GPS-on request and starts a lookup
 * chain: the local node, then the first other connected node, then that node's settings item,
 * which sets the speed unit. Live speed, GPS status and settings then arrive as EventBus events.
 * Destruction writes the matching GPS-off request and disconnects.
 */
package de.telvaro.smartwatch.wear.squares.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import co.caldevo.watch.face.speedometer.android.wear.R;

import de.greenrobot.event.EventBus;
import de.telvaro.smartwatch.wear.squares.events.GpsStatusChangedEvent;
import de.telvaro.smartwatch.wear.squares.events.SettingsChangedEvent;
import de.telvaro.smartwatch.wear.squares.events.SpeedChangedEvent;
import de.telvaro.smartwatch.wear.squares.ui.views.SpeedometerView;

import java.util.List;

public class SpeedometerActivity extends Activity {
    private SpeedometerView speedometerView;

    private GoogleApiClient mGoogleApiClient;

    private BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onBatteryLevelChanged(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speedometer);

        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        speedometerView = (SpeedometerView) findViewById(R.id.activity_speedometer_clock);

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .build();
        mGoogleApiClient.connect();

        IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Battery change broadcasts are sticky, so the returned intent gives the current level
        // immediately.
        Intent initStatus = registerReceiver(batteryLevelReceiver, batteryLevelFilter);
        onBatteryLevelChanged(initStatus);

        // The view starts in searching mode with the MPH unit until events or the stored settings
        // say otherwise.
        speedometerView.setSearchingForGps(true);
        speedometerView.setSpeedUnits(SpeedometerView.SpeedUnit.MPH);

        // Plain register delivers only events posted from now on, not stored sticky ones. The
        // current unit is fetched separately by the node lookup chain below.
        EventBus.getDefault().register(this);
        changeGpsStatus(true);
        loadLocalNodeId();
    }

    public void onEventMainThread(SpeedChangedEvent event) {
        // The cast truncates toward zero, so 12.9 shows as 12.
        speedometerView.setCurrentSpeed((int) event.getSpeed());
        speedometerView.invalidate();
    }

    public void onEventMainThread(SettingsChangedEvent event) {
        speedometerView.setSpeedUnits(event.getSpeedUnit());
        speedometerView.invalidate();
    }

    public void onEventMainThread(GpsStatusChangedEvent event) {
        // Searching is the inverse of enabled, so an enabled status ends searching mode.
        speedometerView.setSearchingForGps(!event.isGpsEnabled());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryLevelReceiver);
        EventBus.getDefault().unregister(this);
        // The GPS-off request is written before disconnecting, because the put goes through the
        // client.
        changeGpsStatus(false);
        mGoogleApiClient.disconnect();
        super.onDestroy();
    }

    private void onBatteryLevelChanged(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        int batteryPct;
        // For example level 45 of scale 100 gives 45. A missing extra reads as minus one, and the
        // battery then shows as full.
        if (level != -1 && scale != -1) {
            batteryPct = level * 100 / scale;
        } else {
            // unknown battery state: show a full battery
            batteryPct = 100;
        }

        speedometerView.setBatteryLevel(batteryPct);
    }

    /**
     * Writes a data item at /gps_settings whose turn_on_gps key holds the request; the data layer
     * syncs it to connected nodes.
     */
    private void changeGpsStatus(boolean turnOn) {
        PutDataMapRequest dataMap = PutDataMapRequest.create("/gps_settings");
        dataMap.getDataMap().putBoolean("turn_on_gps", turnOn);
        PutDataRequest request = dataMap.asPutDataRequest();
        Wearable.DataApi.putDataItem(mGoogleApiClient, request);
    }

    private void loadStoredData(String id) {

        // The URI addresses the settings item owned by the given node rather than one owned by
        // this watch.
        Uri settingsUri = Uri.parse("wear://" + id + "/settings");
        Wearable.DataApi.getDataItem(mGoogleApiClient, settingsUri)
                .setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                    @Override
                    public void onResult(final DataApi.DataItemResult result) {
                        // On a failed status nothing changes. With no item the unit falls back to
                        // MPH, and an item lacking speed_unit reads the key kmph.
                        if (result.getStatus().isSuccess()) {
                            final DataItem item = result.getDataItem();

                            final SpeedometerView.SpeedUnit speedUnit;
                            if (item != null) {
                                DataMapItem mapItem = DataMapItem.fromDataItem(item);
                                speedUnit = SpeedometerView.SpeedUnit.getByKey(
                                        mapItem.getDataMap().getString("speed_unit", "kmph"));
                            } else {
                                speedUnit = SpeedometerView.SpeedUnit.MPH;
                            }
                            speedometerView.setSpeedUnits(speedUnit);
                            speedometerView.invalidate();
                        }
                    }
                });
    }

    private void loadLocalNodeId() {
        // First step of the lookup chain; on failure the chain stops and the unit stays as set in
        // onCreate.
        Wearable.NodeApi.getLocalNode(mGoogleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetLocalNodeResult>() {
                    @Override
                    public void onResult(NodeApi.GetLocalNodeResult result) {
                        if (result.getStatus().isSuccess()) {
                            Node node = result.getNode();
                            loadOtherNodeId(node.getId());
                        }
                    }
                });
    }

    private void loadOtherNodeId(final String localNodeId) {
        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient)
                .setResultCallback(new ResultCallback<NodeApi.GetConnectedNodesResult>() {
                    @Override
                    public void onResult(NodeApi.GetConnectedNodesResult nodes) {
                        List<Node> connectedNodes = nodes.getNodes();
                        if (connectedNodes != null) {
                            Node node = null;
                            // Picks the first connected node whose id differs from the local one;
                            // for nodes A and B with A local, B is picked. A null list, or no node
                            // other than the local one, ends the chain.
                            for (int index = 0, size = connectedNodes.size(); index < size && node == null; index++) {
                                Node currentNode = connectedNodes.get(index);

                                if (!localNodeId.equals(currentNode.getId())) {
                                    node = currentNode;
                                    break;
                                }
                            }
                            if (node != null) {
                                loadStoredData(node.getId());
                            }
                        }
                    }
                });
    }
}

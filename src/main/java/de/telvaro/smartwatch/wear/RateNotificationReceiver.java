/*
 * Handles the three button actions of the rate-app notification on the watch. A yes shows a
 * confirmation screen, sends the "/open_play_store" path through WearableUtils and stops the
 * prompt for good. A no shows a confirmation, sends "/provide_feedback" and pushes the next
 * showing out by ten days. A cancel only dismisses notification 1 and waits 72 hours, and every
 * choice is stored through RateAppPreferences.
 */
package de.telvaro.smartwatch.wear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import co.caldevo.library.utils.WearableUtils;

import de.telvaro.smartwatch.wear.model.RateAppPreferences;
import de.telvaro.smartwatch.wear.ui.activities.RateAppConfirmationActivity;

import java.util.concurrent.TimeUnit;

public class RateNotificationReceiver extends BroadcastReceiver {

    private static final String TAG = "RateNotificationRcvr";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Actions other than the three matched below fall through every branch and do nothing.
        final String type = intent.getAction();
        Log.d(TAG, "onReceive(type=" + type + ")");

        if ("watch.face.android.wear.speeds.rate.ACTION_YES".equals(type)) {
            openConfirmationActivity(context, "Rate on phone");
            WearableUtils.sendBroadcast(context, "/open_play_store", null);
            RateAppPreferences.getInstance(context).setStopShowingNotification(true);
        } else if ("watch.face.android.wear.speeds.rate.ACTION_NO".equals(type)) {
            openConfirmationActivity(context, "Email on phone");
            WearableUtils.sendBroadcast(context, "/provide_feedback", null);
            // 24 * 10 hours is 240 hours, which is 864,000,000 ms or ten days.
            RateAppPreferences.getInstance(context).setNotificationShowInterval(TimeUnit.HOURS.toMillis(24 * 10));
        } else if ("watch.face.android.wear.speeds.rate.ACTION_CANCEL".equals(type)) {
            cancelNotification(context);
            RateAppPreferences.getInstance(context).setNotificationShowInterval(TimeUnit.HOURS.toMillis(72));
        }
    }

    private void openConfirmationActivity(Context context, String message) {
        Intent confirmIntent = new Intent(context, RateAppConfirmationActivity.class);
        confirmIntent.putExtra("animation_type", 2);
        confirmIntent.putExtra("message", message);
        // A receiver's context is not an activity, so the new-task flag is needed for
        // startActivity to work from here.
        confirmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(confirmIntent);
    }

    private void cancelNotification(Context context) {
        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        // This only removes a notification that was posted with id 1.
        notificationManager.cancel(1);
    }

}

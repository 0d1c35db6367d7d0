/*
 * Process-wide holder for the rate-app prompt state kept in the "rate_app_prefs" preferences file:
 * whether the prompt is stopped for good, a worn-time value, and the delay before the next
 * showing. Every setter writes with commit(), so the value is on disk when the call returns.
 */
package de.telvaro.smartwatch.wear.model;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.TimeUnit;

public class RateAppPreferences {

    private static RateAppPreferences sInstance;
    private final SharedPreferences mPrefs;

    /**
     * These are the stored keys; changing them leaves values already saved on devices unread.
     */
    private static final String PREF_STOP_SHOWING_NOTIFICATION = "a";
    private static final String PREF_TIME_WORN = "b";
    private static final String PREF_NOTIFICATION_SHOW_INTERVAL = "c";

    private RateAppPreferences(Context context) {
        mPrefs = context.getSharedPreferences("rate_app_prefs", Context.MODE_PRIVATE);
    }

    public static RateAppPreferences getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RateAppPreferences.class) {
                if (sInstance == null) {
                    // The instance is built from the application context, so it does not hold on
                    // to the activity or receiver context that first asked for it.
                    sInstance = new RateAppPreferences(context.getApplicationContext());
                }
            }
        }

        return sInstance;
    }

    public void setStopShowingNotification(boolean stop) {
        mPrefs.edit().putBoolean(PREF_STOP_SHOWING_NOTIFICATION, stop).commit();
    }

    public boolean isStopShowingNotification() {
        return mPrefs.getBoolean(PREF_STOP_SHOWING_NOTIFICATION, false);
    }

    public void setTimeWorn(long time) {
        mPrefs.edit().putLong(PREF_TIME_WORN, time).commit();
    }

    public long getTimeWorn() {
        return mPrefs.getLong(PREF_TIME_WORN, 0l);
    }

    public void setNotificationShowInterval(long time) {
        mPrefs.edit().putLong(PREF_NOTIFICATION_SHOW_INTERVAL, time).commit();
    }

    public long getNotificationShowInterval() {
        // Until a value is saved, the interval defaults to 12 hours, which is 43,200,000 ms.
        return mPrefs.getLong(PREF_NOTIFICATION_SHOW_INTERVAL, TimeUnit.HOURS.toMillis(12));
    }
}

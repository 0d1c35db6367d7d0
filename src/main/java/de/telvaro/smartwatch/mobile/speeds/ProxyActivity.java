/*
 * Launches an Intent passed in its extras, waiting until the device is unlocked when the keyguard
 * is showing, then finishes itself. A missing or unresolvable intent finishes the activity at
 * once. Otherwise a locked screen registers a receiver for the user-present broadcast, and its
 * arrival starts the intent.
 */
package de.telvaro.smartwatch.mobile.speeds;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

public class ProxyActivity extends Activity {

    public static final String ARG_INTENT_TO_OPEN = "a";
    private Intent mIntentToOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mIntentToOpen = getIntent().getParcelableExtra(ARG_INTENT_TO_OPEN);
        if (mIntentToOpen != null && mIntentToOpen.resolveActivity(getPackageManager()) != null) {
            if (km.inKeyguardRestrictedInputMode()) {
                IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                // registerReceiver returns the current sticky broadcast, if any, so a non-null
                // result opens the intent straight away; otherwise the receiver waits for the
                // broadcast.
                handleUserPresent(registerReceiver(mUserPresentReceiver, filter));
            }
            else {
                openIntent();
            }
        } else {
            finish();
        }
    }

    private void handleUserPresent(Intent intent) {
        if (intent != null) {
            openIntent();
        }
    }

    private void openIntent() {
        startActivity(mIntentToOpen);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called even when no receiver was registered; the override below swallows the
        // IllegalArgumentException that results.
        unregisterReceiver(mUserPresentReceiver);
    }

    private final BroadcastReceiver mUserPresentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleUserPresent(intent);
        }
    };

    /**
     * Overridden so a failed registration yields null instead of throwing, and handleUserPresent
     * treats null as nothing received yet.
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        Intent result = null;
        try {
            result =  super.registerReceiver(receiver, filter);
        } catch (IllegalArgumentException e) {
            // Registration failed, treat as no sticky intent
        }
        return result;
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            super.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Receiver was not registered
        }
    }
}

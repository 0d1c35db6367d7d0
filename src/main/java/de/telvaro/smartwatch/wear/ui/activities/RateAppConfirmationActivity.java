/*
 * Shows the string in the launching intent's "message" extra, centred in white on black, then
 * closes itself after two seconds through a Handler.
 */
package de.telvaro.smartwatch.wear.ui.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Confirms an answer to the rating prompt with its "message" extra, then closes by itself.
 */
public class RateAppConfirmationActivity extends Activity {

    /**
     * How long the message stays on screen, in milliseconds.
     */
    private static final long DISPLAY_TIME = 2000L;

    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.WHITE);
        message.setBackgroundColor(Color.BLACK);
        message.setText(getIntent().getStringExtra("message"));
        setContentView(message);

        // The Handler was created with the activity on the main thread, so finish() runs on the UI
        // thread once DISPLAY_TIME has passed.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, DISPLAY_TIME);
    }
}

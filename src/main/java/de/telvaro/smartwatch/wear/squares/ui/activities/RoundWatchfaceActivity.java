/*
 * Supplies the round background for the shared watch face. It uses the dimmed image only when the
 * face is not awake and minimal dimmed mode is on, and the normal image otherwise.
 */
package de.telvaro.smartwatch.wear.squares.ui.activities;

import android.graphics.drawable.Drawable;

import co.caldevo.library.ui.scaling.ScaledDrawable;
import co.caldevo.watch.face.speedometer.android.wear.R;

public class RoundWatchfaceActivity extends BaseWatchfaceActivity {

    @Override
    protected Drawable getBgDrawable(boolean isAwake, boolean isMinimalDimmed) {
        if (!isAwake && isMinimalDimmed) {
            return ScaledDrawable.getInstance(this).getScaledDrawable(R.drawable.bg_round_dimmed);
        } else {
            return ScaledDrawable.getInstance(this).getScaledDrawable(R.drawable.bg_round);
        }
    }
}

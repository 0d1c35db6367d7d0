/*
 * Holds a speed unit and a minimal dimmed mode flag. They are set by chaining the with-setters,
 * each of which returns the same instance. Fields left unset keep null and false.
 */
package de.telvaro.smartwatch.wear.squares.events;

import de.telvaro.smartwatch.wear.squares.ui.views.SpeedometerView;

public class SettingsChangedEvent {
    private SpeedometerView.SpeedUnit mSpeedUnit;
    private boolean mMinimalDimmedMode;

    public SpeedometerView.SpeedUnit getSpeedUnit() {
        return mSpeedUnit;
    }

    public SettingsChangedEvent withSpeedUnit(SpeedometerView.SpeedUnit speedUnit) {
        mSpeedUnit = speedUnit;
        return this;
    }

    public boolean isMinimalDimmedMode() {
        return mMinimalDimmedMode;
    }

    public SettingsChangedEvent withMinimalDimmedMode(boolean isOn) {
        mMinimalDimmedMode = isOn;
        return this;
    }
}

/*
 * Carries whether GPS is enabled, as an immutable value set once at construction.
 */
package de.telvaro.smartwatch.wear.squares.events;

public class GpsStatusChangedEvent {
    private boolean isGpsEnabled;

    public GpsStatusChangedEvent(boolean isGpsEnabled) {
        this.isGpsEnabled = isGpsEnabled;
    }

    public boolean isGpsEnabled() {
        return isGpsEnabled;
    }
}

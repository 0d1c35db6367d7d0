/*
 * Carries one speed reading as a float, fixed at construction.
 */
package de.telvaro.smartwatch.wear.squares.events;

public class SpeedChangedEvent {
    private float speed;

    public SpeedChangedEvent(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}

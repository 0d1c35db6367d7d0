/*
 * Plain mutable holder that pairs an angle with a range value.
 */
package de.telvaro.smartwatch.wear.squares.layers;

class HighlightPosition {
    float angle;
    float range;

    public HighlightPosition(float angle, float range) {
        this.angle = angle;
        this.range = range;
    }
}

/*
 * Asset path of the Roboto font; the private constructor keeps the holder from being instantiated.
 */
package de.telvaro.smartwatch.wear.ui;

public final class Fonts {
    private Fonts() {
    }

    public static final String ROBOTO_REGULAR = "fonts/Roboto-Regular.ttf";
}

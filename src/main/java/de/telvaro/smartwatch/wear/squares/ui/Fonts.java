/*
 * Collects font file paths as string constants; the private constructor keeps the class from being
 * instantiated.
 */
package de.telvaro.smartwatch.wear.squares.ui;

public final class Fonts {

    private Fonts() { }

    public static final String HELVETICA_NEUE_LIGHT = "fonts/HelveticaNeue-Light.ttf";
    public static final String HELVETICA_NEUE_THIN = "fonts/HelveticaNeue-Thin.ttf";
    public static final String HELVETICA_NEUE_REGULAR = "fonts/HelveticaNeue-Regular.ttf";
    public static final String HELVETICA_NEUE = "fonts/HelveticaNeue.ttf";

    public static final String BRUSH_SCRIPT = "BrushScriptStd.otf";
}

/*
 * Asset paths for the Helvetica Neue typefaces, kept as constants in a class that cannot be
 * instantiated.
 */
package de.telvaro.smartwatch.mobile.speeds;

public final class Fonts {
	public static final String HELVETICA_NEUE = "fonts/HelveticaNeue.ttf";
	public static final String HELVETICA_NEUE_REGULAR = "fonts/HelveticaNeue-Regular.ttf";
	public static final String HELVETICA_NEUE_THIN = "fonts/HelveticaNeue-Thin.ttf";

	private Fonts() {}
}

/*
 * Holds named static int constants for colors, one per field.
 */
package app.resources;

public final class ColorIds {
	public static final int colorAccent = 2131100418;
	public static final int colorDivider = 2131100420;
	public static final int colorPrimary = 2131100416;
}

/*
 * Holds named static int constants for margins, one per field.
 */
package app.resources;

public final class DimenIds {
	public static final int marginLarge = 2131165729;
	public static final int marginSmall = 2131165728;
}

/*
 * Holds named static int constants for four icons, one field each.
 */
package app.resources;

public final class DrawableIds {
	public static final int iconBack = 2131231564;

	public static final int iconClose = 2131231565;

	public static final int iconHome = 2131231560;

	public static final int iconMenu = 2131231566;
}

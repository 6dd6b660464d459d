/*
 * Holds named static int constants for two themes, dialog and main.
 */
package app.resources;

public final class StyleIds {
	public static final int themeDialog = 2131952440;

	public static final int themeMain = 2131952394;
}

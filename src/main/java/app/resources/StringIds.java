/*
 * Holds a single named static int constant for the app name.
 */
package app.resources;

public final class StringIds {
	public static final int appName = 2131623954;
}

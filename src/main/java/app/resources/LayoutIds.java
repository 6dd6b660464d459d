/*
 * Holds a single named static int constant for the main layout.
 */
package app.resources;

public final class LayoutIds {
	public static final int activityMain = 2130968821;
}

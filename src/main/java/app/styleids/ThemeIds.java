/*
 * Integer identifier of one theme entry, kept as a named constant.
 */
package app.styleids;

public abstract class ThemeIds {
	public static final int themeId = 2130903254;
}

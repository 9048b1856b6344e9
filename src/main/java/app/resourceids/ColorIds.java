/*
 * Integer identifiers of four color resources, kept as named constants for lookup.
 */
package app.resourceids;

public abstract class ColorIds {
	public static final int primaryColor = 2131099764;
	public static final int secondaryColor = 2131099774;
	public static final int accentColor = 2131099787;
	public static final int textColor = 2131099788;
}

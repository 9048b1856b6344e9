/*
 * Integer identifiers of four drawable resources, kept as named constants for lookup.
 */
package app.resourceids;

public abstract class DrawableIds {
	public static final int iconFirst = 2131230890;
	public static final int iconSecond = 2131230891;
	public static final int iconThird = 2131231489;
	public static final int iconFourth = 2131231490;
}

/*
 * Integer identifier of one layout resource, kept as a named constant.
 */
package app.resourceids;

public abstract class LayoutIds {
	public static final int itemLayout = 2131427382;
}

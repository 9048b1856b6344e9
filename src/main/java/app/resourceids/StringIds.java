/*
 * Integer identifier of one string resource, kept as a named constant.
 */
package app.resourceids;

public abstract class StringIds {
	public static final int appName = 2131689954;
}

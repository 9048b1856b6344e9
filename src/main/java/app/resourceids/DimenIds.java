/*
 * Integer identifier of one dimension resource, kept as a named constant.
 */
package app.resourceids;

public abstract class DimenIds {
	public static final int standardMargin = 2131165453;
}

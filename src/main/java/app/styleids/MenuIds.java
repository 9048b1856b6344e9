/*
 * Integer identifier of one menu entry, kept as a named constant.
 */
package app.styleids;

public abstract class MenuIds {
	public static final int menuId = 2131689985;
}

/*
 * Integer identifiers of three array resources, kept as named constants.
 */
package app.resourceids;

public abstract class ArrayIds {
	public static final int firstArray = 2130903226;
	public static final int secondArray = 2130903229;
	public static final int thirdArray = 2130903535;
}

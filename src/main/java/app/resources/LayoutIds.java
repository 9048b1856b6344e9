/*
 * Holds a single int constant, layoutRes, assigned once in a static initializer.
 */
package app.resources;

public abstract class LayoutIds {
    public static final int layoutRes;

    static {
        layoutRes = 2130903579;
    }
}

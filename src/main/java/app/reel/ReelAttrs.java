/*
 * Holds a one-element array of attribute ids, exposed as themeAttrs.
 */
package app.reel;

public abstract class ReelAttrs {


    public static final int[] themeAttrs = new int[]{2130969268};
}

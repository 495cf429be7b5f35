/*
 * Holds one colour int for a resource; both getter and setter pairs read and write the same field.
 */
package org.obvivex.lib.resource;

/** A plain colour as a resource. */
public class ColorRes extends org.obvivex.sysresource.resource.WBRes {

    /**
     * Stays 0, which is transparent, until a setter runs.
     */
    private int colorValue;

    public void setColorValue(int color) {
        colorValue = color;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColor(int color) {
        setColorValue(color);
    }

    public int getColor() {
        return colorValue;
    }
}

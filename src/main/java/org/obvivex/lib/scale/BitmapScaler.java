package org.obvivex.lib.scale;

/** This family's name for the scaled copy of a bitmap. */
public class BitmapScaler extends bitmap.BitmapScaler {
}

package com.miribex.stylefx;

import android.graphics.ColorMatrix;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/**
 * The adjust screen's last confirmed values: brightness and contrast from -100 to 100, saturation
 * from 0 to 200 (100 leaves it); getAdjustfilter gives them as one CPU colour filter.
 */
public class AdjustConfig {
    private static int brightness;
    private static int contrast;
    private static int saturation = 100;

    static void set(int brightness, int contrast, int saturation) {
        AdjustConfig.brightness = brightness;
        AdjustConfig.contrast = contrast;
        AdjustConfig.saturation = saturation;
    }

    static ColorMatrix matrix(int brightness, int contrast, int saturation) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(saturation / 100f);
        float c = 1f + contrast / 100f;
        float t = 128f * (1f - c) + brightness * 1.28f;
        m.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0}));
        return m;
    }

    public static GPUImageFilter getAdjustfilter() {
        return new GPUImageFilter(matrix(brightness, contrast, saturation).getArray());
    }
}

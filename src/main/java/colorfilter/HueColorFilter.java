/*
 * Builds a ColorMatrix that turns hues around the grey axis while keeping brightness, and wraps it
 * in a ColorFilter.
 */
package colorfilter;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/** A colour filter turning hues by an angle. */
public class HueColorFilter {

    /** degrees in -180..180; 0 leaves colours as they are. */
    public static ColorFilter adjustHue(float degrees) {
        return new ColorMatrixColorFilter(hueMatrix(degrees));
    }

    /** The standard luminance-preserving hue rotation matrix. */
    public static ColorMatrix hueMatrix(float degrees) {
        // Degrees are clamped to -180..180, then turned into radians; for example 270 clamps to
        // 180, giving π.
        float value = Math.max(-180f, Math.min(180f, degrees)) / 180f * (float) Math.PI;
        float cos = (float) Math.cos(value);
        float sin = (float) Math.sin(value);
        float lr = 0.213f, lg = 0.715f, lb = 0.072f;
        // Each entry mixes the luminance weights lr, lg and lb with cos and sin terms. At 0
        // degrees, cos is 1 and sin is 0, so the first row becomes 1, 0, 0 and the whole matrix is
        // the identity.
        ColorMatrix cm = new ColorMatrix(new float[]{
                lr + cos * (1 - lr) + sin * (-lr), lg + cos * (-lg) + sin * (-lg), lb + cos * (-lb) + sin * (1 - lb), 0, 0,
                lr + cos * (-lr) + sin * 0.143f, lg + cos * (1 - lg) + sin * 0.140f, lb + cos * (-lb) + sin * -0.283f, 0, 0,
                lr + cos * (-lr) + sin * (-(1 - lr)), lg + cos * (-lg) + sin * lg, lb + cos * (1 - lb) + sin * lb, 0, 0,
                0, 0, 0, 1, 0});
        return cm;
    }
}

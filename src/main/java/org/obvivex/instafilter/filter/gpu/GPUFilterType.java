/*
 * Each constant holds 20 floats, a 4x5 row-major colour matrix as Android's ColorMatrix uses. The
 * rows are red, green, blue and alpha, each with four channel multipliers followed by an offset in
 * 0..255 units. NONE holds null instead.
 */
package org.obvivex.instafilter.filter.gpu;

/** The colour filters, each a colour matrix applied on the CPU. */
public enum GPUFilterType {
    NONE(null),
    MONO(new float[]{0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0}),
    SEPIA(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0}),
    WARM(new float[]{1.15f, 0, 0, 0, 10, 0, 1.05f, 0, 0, 0, 0, 0, 0.85f, 0, 0, 0, 0, 0, 1, 0}),
    COOL(new float[]{0.85f, 0, 0, 0, 0, 0, 1.0f, 0, 0, 5, 0, 0, 1.2f, 0, 15, 0, 0, 0, 1, 0}),
    VIVID(new float[]{1.6f, -0.3f, -0.3f, 0, 0, -0.3f, 1.6f, -0.3f, 0, 0, -0.3f, -0.3f, 1.6f, 0, 0, 0, 0, 0, 1, 0}),
    FADE(new float[]{0.8f, 0, 0, 0, 40, 0, 0.8f, 0, 0, 40, 0, 0, 0.8f, 0, 40, 0, 0, 0, 1, 0}),
    BRIGHT(new float[]{1.2f, 0, 0, 0, 20, 0, 1.2f, 0, 0, 20, 0, 0, 1.2f, 0, 20, 0, 0, 0, 1, 0}),
    INVERT(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});

    private final float[] matrix;

    GPUFilterType(float[] matrix) {
        this.matrix = matrix;
    }

    /** The 4x5 colour matrix; the identity for NONE. */
    public float[] getMatrix() {
        // NONE gets a fresh identity, with ones at positions 0, 6, 12 and 18. Other types return a
        // clone, so callers can change the array without altering the constant.
        if (matrix == null) {
            return new float[]{1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0};
        }
        return matrix.clone();
    }
}

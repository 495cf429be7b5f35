package com.miribex.stylephotocollage.manager.resource.collage;

/**
 * Where the scrapbook places its photos: for each count (1 to 9) and canvas (1:1 or 4:3), each
 * photo's centre (fractions of the canvas), its longer side (a fraction of the canvas width) and
 * its tilt in degrees. Counts above nine reuse the nine places in turn.
 */
public class ComposeManager_Free {

    public enum FreeComposeType {
        COMPOSE_11, COMPOSE_43
    }

    /** Per count: {cx, cy, size, degrees} per photo, on a square canvas. */
    private static final float[][][] PLACES = {
            {{0.5f, 0.5f, 0.8f, 0}},
            {{0.3f, 0.33f, 0.55f, -8}, {0.7f, 0.67f, 0.55f, 6}},
            {{0.28f, 0.28f, 0.5f, -8}, {0.72f, 0.4f, 0.5f, 7}, {0.4f, 0.74f, 0.5f, 3}},
            {{0.27f, 0.27f, 0.45f, -7}, {0.73f, 0.27f, 0.45f, 6}, {0.27f, 0.73f, 0.45f, 5}, {0.73f, 0.73f, 0.45f, -6}},
            {{0.25f, 0.25f, 0.4f, -7}, {0.75f, 0.25f, 0.4f, 6}, {0.5f, 0.5f, 0.4f, 0}, {0.25f, 0.75f, 0.4f, 5},
                    {0.75f, 0.75f, 0.4f, -6}},
            {{0.2f, 0.27f, 0.36f, -6}, {0.5f, 0.25f, 0.36f, 4}, {0.8f, 0.27f, 0.36f, -4}, {0.2f, 0.73f, 0.36f, 5},
                    {0.5f, 0.75f, 0.36f, -5}, {0.8f, 0.73f, 0.36f, 6}},
            {{0.2f, 0.2f, 0.32f, -6}, {0.5f, 0.2f, 0.32f, 4}, {0.8f, 0.2f, 0.32f, -4}, {0.35f, 0.5f, 0.32f, 5},
                    {0.65f, 0.5f, 0.32f, -5}, {0.25f, 0.8f, 0.32f, 6}, {0.75f, 0.8f, 0.32f, -3}},
            {{0.2f, 0.2f, 0.3f, -6}, {0.5f, 0.2f, 0.3f, 4}, {0.8f, 0.2f, 0.3f, -4}, {0.3f, 0.5f, 0.3f, 5},
                    {0.7f, 0.5f, 0.3f, -5}, {0.2f, 0.8f, 0.3f, 6}, {0.5f, 0.8f, 0.3f, -3}, {0.8f, 0.8f, 0.3f, 4}},
            {{0.18f, 0.18f, 0.29f, -6}, {0.5f, 0.18f, 0.29f, 4}, {0.82f, 0.18f, 0.29f, -4}, {0.18f, 0.5f, 0.29f, 5},
                    {0.5f, 0.5f, 0.29f, -5}, {0.82f, 0.5f, 0.29f, 6}, {0.18f, 0.82f, 0.29f, -3}, {0.5f, 0.82f, 0.29f, 4},
                    {0.82f, 0.82f, 0.29f, -5}},
    };

    /** Photo index's place among count photos: {cx, cy, size, degrees}, cx and size in canvas widths, cy in canvas heights. */
    public static float[] getPlace(FreeComposeType type, int count, int index) {
        float[][] places = PLACES[Math.max(1, Math.min(count, PLACES.length)) - 1];
        float[] p = places[index % places.length].clone();
        if (type == FreeComposeType.COMPOSE_43) {
            // a taller canvas: the same size in widths, the rows spread over the extra height
            p[1] = 0.125f + p[1] * 0.75f;
        }
        return p;
    }
}

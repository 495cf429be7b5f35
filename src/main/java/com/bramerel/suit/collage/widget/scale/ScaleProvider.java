package com.bramerel.suit.collage.widget.scale;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The collage's aspect ratios, 1:1 first; an index into this list is stored, so its order stays. */
public class ScaleProvider {

    /** A ratio: width divided by height, and its name such as "4:3". */
    public static class ScaleItem {
        private final String name;
        private final float ratio;

        ScaleItem(int width, int height) {
            this.name = width + ":" + height;
            this.ratio = width / (float) height;
        }

        public float getRatio() {
            return ratio;
        }

        public String getName() {
            return name;
        }
    }

    private static final ScaleProvider INSTANCE = new ScaleProvider();

    private final List<ScaleItem> items = new ArrayList<>(Arrays.asList(
            new ScaleItem(1, 1), new ScaleItem(4, 5), new ScaleItem(3, 4), new ScaleItem(4, 3),
            new ScaleItem(2, 3), new ScaleItem(3, 2), new ScaleItem(9, 16), new ScaleItem(16, 9)));

    public static ScaleProvider get() {
        return INSTANCE;
    }

    public static ScaleProvider getInstance() {
        return INSTANCE;
    }

    public List<ScaleItem> getScales() {
        return items;
    }

    public List<ScaleItem> getItems() {
        return items;
    }

    @SuppressWarnings("rawtypes")
    public List getScaleList() {
        return items;
    }
}

package leak;

import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/** Colour filters of the light layer: 0 none, any other value tints the layer with that colour. */
public class ColorFilterFactory {

    public static ColorFilter create(int color) {
        return color == 0 ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }
}

package colors;

import android.graphics.Color;

/**
 * The splash editor's colour palette: the colour gallery shows these in order, and the colour bar
 * looks a colour's place up here. White comes first; the editor reads it as plain grey.
 */
public class MediaLoader {

    public static final int[] COLORS = {
            Color.WHITE, 0xFFFF4D4D, 0xFFFF8A1E, 0xFFFFD83B, 0xFFB6E23A, 0xFF3CCB5A, 0xFF2EC4B6,
            0xFF34A8FF, 0xFF3F6FD8, 0xFF7B5CFF, 0xFFC04DFF, 0xFFFF5CB8, 0xFFB07A4A, 0xFF8C8C8C
    };

    public static int getColorIndex(int color) {
        for (int i = 0; i < COLORS.length; i++) {
            if (COLORS[i] == color) {
                return i;
            }
        }
        return -1;
    }
}

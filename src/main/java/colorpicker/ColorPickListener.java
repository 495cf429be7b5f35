package colorpicker;

/** Hears a colour picked for a background. */
public interface ColorPickListener {
    void onColorPicked(int color);
}

package filters;

/** The frame layer's hue filter: colorfilter.HueColorFilter's adjustHue. */
public class ColorFilterUtil extends colorfilter.HueColorFilter {
}

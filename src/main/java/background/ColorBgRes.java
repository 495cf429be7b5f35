package background;

import org.obvivex.lib.resource.ColorRes;

/** A colour background of the background panel (white, black, a swatch). */
public class ColorBgRes extends ColorRes {
}

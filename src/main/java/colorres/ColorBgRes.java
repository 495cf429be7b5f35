package colorres;

/** The background panel's name for a colour background: the one color.ColorBgRes, so the editor's instanceof holds. */
public class ColorBgRes extends color.ColorBgRes {
}

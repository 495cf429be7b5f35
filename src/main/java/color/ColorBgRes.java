package color;

/** The scrapbook editor's name for a colour background: colorbg's one. */
public class ColorBgRes extends colorbg.ColorBgRes {
}

package color;

import org.obvivex.sysresource.resource.WBRes;

/** A plain colour background. */
public class ColorBgRes extends WBRes {
    private int color;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

package filterres;

import android.content.Context;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;

import imageload.BitmapCallback;

/**
 * A filter of the collage filter bar: the app's filter item (filterlib) under the bar's names. Its
 * strength (0..100, at first its start intensity) is kept on the item; new FilterItem() is none.
 */
public class FilterItem extends filterlib.FilterItem {

    private int strength = 100;

    public FilterItem() {
    }

    public FilterItem(Context context, GPUFilterType type, String name, int startIntensity, int itemColor) {
        super(context, type, name, startIntensity, itemColor);
        strength = startIntensity;
    }

    /** The intensity the filter starts at. */
    @Override
    public int getIntensity() {
        return getColorMask();
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void loadIconBitmap(BitmapCallback callback) {
        loadFilteredIcon(callback);
    }

    public CharSequence getShowText() {
        return getName();
    }

    public int getColor() {
        return getItemColor();
    }
}

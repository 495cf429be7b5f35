/*
 * Carries the frame panel's choices, its size, hue and alpha slider values, and the start, end or
 * failure of a frame download back to its host.
 */
package adapter;

import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;

/** Hears the scrapbook's frame panel. */
public interface FrameOnlineListener {
    void onDataUpdate();

    void onNoneClick();

    void onSureClick();

    void onFrameSizeChange(int size);

    void onFrameHueChange(int hue);

    void onFrameAlphaChange(int alpha);

    void onFrameSelect(OnlineGroupFrameRes group, int position);

    void onLoadFinish();

    void onLoadFail();

    void onLoadStart();
}

package frameadapter;

import com.bramerel.suit.collage.widget.frame.CollageOnlineGroupFrameRes;

/** What the frame bar tells: buttons, sliders, a frame picked, the data loaded. */
public interface OnFrameOnlineListener {
    void onNoneClick();

    void onSureClick();

    /** 40 + the size slider. */
    void onSizeChanged(int size);

    void onHueChanged(int hue);

    void onAlphaChanged(int alpha);

    void onFrameSelected(CollageOnlineGroupFrameRes res, int position);

    void onMoreClick();

    void onProClick();

    void onDownloadClick();

    void onDataUpdated();
}

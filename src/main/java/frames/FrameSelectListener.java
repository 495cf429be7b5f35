package frames;

import frameadapter.OnFrameOnlineListener;

/**
 * The collage editor's side of the frame bar: the bar's calls under the editor's names. A locked
 * group's onProClick is not handled, so it stays locked.
 */
public interface FrameSelectListener extends OnFrameOnlineListener {

    void onFrameNone();

    void onFrameHueChanged(int value);

    void onFrameSizeChanged(int value);

    void onFrameAlphaChanged(int value);

    void onDownloadFail();

    void onDownloadStart();

    void onDownloadSuccess();

    void onFrameClose();

    void onDownloadFinish();

    /** Called once the bar's data is loaded, when a frame position can be chosen. */
    default void onFrameViewReady() {
    }

    @Override
    default void onNoneClick() {
        onFrameNone();
    }

    @Override
    default void onSureClick() {
        onFrameClose();
    }

    @Override
    default void onSizeChanged(int size) {
        onFrameSizeChanged(size);
    }

    @Override
    default void onHueChanged(int hue) {
        onFrameHueChanged(hue);
    }

    @Override
    default void onAlphaChanged(int alpha) {
        onFrameAlphaChanged(alpha);
    }

    @Override
    default void onMoreClick() {
    }

    @Override
    default void onProClick() {
    }

    @Override
    default void onDownloadClick() {
    }

    @Override
    default void onDataUpdated() {
        onFrameViewReady();
    }
}

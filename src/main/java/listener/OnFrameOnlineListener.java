package listener;

import com.bramerel.suit.square.widget.online_frame.SquareOnlineGroupFrameRes;

/**
 * The square frame panel's callbacks. The panel calls the short names (onSure, onNoneClick,
 * onSizeChanged...), which go on to the editor's names (onClose, onFrameNone, onFrameSizeChanged...).
 */
public interface OnFrameOnlineListener {
    void onFrameSelected(SquareOnlineGroupFrameRes group, int position);

    default void onClose() {
    }

    default void onFrameNone() {
    }

    default void onFrameSizeChanged(int size) {
    }

    default void onFrameHueChanged(int hue) {
    }

    default void onFrameAlphaChanged(int alpha) {
    }

    default void onDownloadStart() {
    }

    default void onDownloadFinish() {
    }

    default void onDownloadFail() {
    }

    default void onMoreClick() {
    }

    default void onShopClick() {
    }

    default void onUnlockClick() {
    }

    default void onSure() {
        onClose();
    }

    default void onNoneClick() {
        onFrameNone();
    }

    default void onSizeChanged(int size) {
        onFrameSizeChanged(size);
    }

    default void onHueChanged(int hue) {
        onFrameHueChanged(hue);
    }

    default void onAlphaChanged(int alpha) {
        onFrameAlphaChanged(alpha);
    }
}

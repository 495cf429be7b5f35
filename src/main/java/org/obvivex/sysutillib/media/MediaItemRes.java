package org.obvivex.sysutillib.media;

/**
 * An entry of a picker's grid: a photo, or the tile that opens the camera.
 */
public class MediaItemRes {

    private boolean cameraItem;

    public boolean isCameraItem() {
        return cameraItem;
    }

    public void setCameraItem(boolean cameraItem) {
        this.cameraItem = cameraItem;
    }
}

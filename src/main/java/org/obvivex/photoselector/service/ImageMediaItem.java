package org.obvivex.photoselector.service;

import android.net.Uri;

import org.obvivex.sysutillib.media.MediaItemRes;

import java.util.Objects;

/**
 * One image of the device: its content Uri and file path, or a photo just taken
 * with the camera. Two items of the same file are equal, so a selection still matches the items
 * of a folder list read again.
 */
public class ImageMediaItem extends MediaItemRes {

    private String path;
    private Uri uri;
    private boolean fromCamera;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
    }

    /**
     * What an image loader reads the picture from: the content Uri, else the file path.
     */
    public Object getImageSource() {
        return uri != null ? uri : path;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ImageMediaItem)) {
            return false;
        }
        ImageMediaItem other = (ImageMediaItem) o;
        return isCameraItem() == other.isCameraItem() && Objects.equals(path, other.path);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(path);
    }
}

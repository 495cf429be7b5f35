/*
 * Keeps one shared instance whose pause and resume halt and restart the Glide requests made for
 * the application context.
 */
package org.obvivex.lib.imageloader;

import com.bumptech.glide.Glide;
import com.miribex.stylephotocollage.Application.StylePhotoCollageApplication;

/**
 * Pauses and resumes the app's Glide image requests.
 */
public class ImageLoaderManager {

    private static final ImageLoaderManager INSTANCE = new ImageLoaderManager();

    public static ImageLoaderManager getInstance() {
        return INSTANCE;
    }

    public void pause() {
        // Requests stay halted until resume is called, so every pause needs a matching resume.
        Glide.with(StylePhotoCollageApplication.getContext()).pauseRequests();
    }

    public void resume() {
        Glide.with(StylePhotoCollageApplication.getContext()).resumeRequests();
    }
}

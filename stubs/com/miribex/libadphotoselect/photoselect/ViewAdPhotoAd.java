// Stand-in for the maker's house-ad view of the photo pickers (an ad for one of the maker's other
// apps, drawn from a promotion feed that can't be had): it stays empty and never shows an ad.
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.widget.FrameLayout;

public class ViewAdPhotoAd extends FrameLayout {

    public interface GalleryAdListener {
        void onAdClicked(String packageName, PhotoGalleryAdapter.ViewType viewType);

        void onAdShown(String packageName, PhotoGalleryAdapter.ViewType viewType);
    }

    private final PhotoGalleryAdapter.ViewType viewType;
    private AdContent content;
    private GalleryAdListener listener;

    public ViewAdPhotoAd(Context context, PhotoGalleryAdapter.ViewType viewType) {
        super(context);
        this.viewType = viewType;
    }

    public void setPhotoColumn(int columns, int spacing) {
    }

    public void setPhotoAdContent(AdContent content) {
        this.content = content;
    }

    public void setOnGalleryPhotoAdListener(GalleryAdListener listener) {
        this.listener = listener;
    }

    /** No ad is shown, so the listener hears nothing. */
    public void showAd() {
    }

    public void pauseAd() {
    }

    /** No ad is shown, so there is nothing to open. */
    public void clickAd() {
    }

    public void onBannerClick() {
        clickAd();
    }

    public void performAdClick() {
        clickAd();
    }
}

package com.miribex.stylephotocollage.Application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.miribex.stylephotocollage.levelpart.appopen_ad.AppOpenAdController;
import com.miribex.stylephotocollage.levelpart.appopen_ad.AppOpenManager;
import com.miribex.stylephotocollage.levelpart.int_ad.InterstitialAdLoader;

import a2.CollageFrameRes;

/**
 * The app's Application: holds the app context and the bitmap that the older editors hand to the
 * share screen.
 */
public class StylePhotoCollageApplication extends Application {

    /** The app-open ad, set up by the AppOpenManager made in onCreate. */
    public static AppOpenAdController appOpenAdController;
    /** The shared interstitial, made by the home screen. */
    public static InterstitialAdLoader interstitialAdLoader;

    private static Context context;
    private static Bitmap swapBitmap;
    private static int borderPosition;
    private static int borderPage;
    private static CollageFrameRes collageFrameRes;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        new AppOpenManager(this);
    }

    public static Context getContext() {
        return context;
    }

    public static void setSwapBitmap(Bitmap bitmap) {
        swapBitmap = bitmap;
    }

    public static Bitmap getSwapBitmap() {
        return swapBitmap;
    }

    /** The scrapbook editor's name for setSwapBitmap. */
    public static void setSharedBitmap(Bitmap bitmap) {
        setSwapBitmap(bitmap);
    }

    /** Preloads the leave-screen ad: the ad stand-in never fills, so there is nothing to load. */
    public void preloadAd() {
    }

    /** True on a device that calls itself low on memory; the editors then decode photos smaller. */
    public static boolean isLowMemoryDevice() {
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /** Whether the home screen shows its resume ad: the ad stand-in never fills, so never. */
    public static boolean isShowHomePageResumeFacebookAd() {
        return false;
    }

    /** Asks for the home screen's resume ad again; with an ad service that never fills there is none to load. */
    public static void setLoadHomePageResumeFacebookAdAgain() {
    }

    /** The position, within its page, of the border last chosen on the frame screen. */
    public static int getBorderPosition() {
        return borderPosition;
    }

    /** The page of the border last chosen on the frame screen. */
    public static int getBorderPage() {
        return borderPage;
    }

    /** Keeps the collage frame last chosen on the frame screen. */
    public static void setCollageFrameRes(CollageFrameRes res) {
        collageFrameRes = res;
    }

    /** The collage frame last chosen on the frame screen, or null. */
    public static CollageFrameRes getCollageFrameRes() {
        return collageFrameRes;
    }

    public static void setBorderPosition(int position) {
        borderPosition = position;
    }

    public static void setBorderPage(int page) {
        borderPage = page;
    }
}

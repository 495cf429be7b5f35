/*
 * Adds ads, a sticker bar, a makeup panel and a save-then-share flow to the base square editor. A
 * save writes the edited bitmap to storage through a callback while a save ad may be showing at
 * the same time. The share screen opens only when both the stored uri exists and shareOnSave is
 * set, either by the ad closing or, when there is no ad, at once. shareStarted makes sure just one
 * of those two paths opens it, and onResume clears both flags for the next save. The sticker bar
 * is added to rootLayout on demand and torn down by hideAllBars.
 */
package com.miribex.stylephotocollage.square;

import ad.ExitAdHelper;
import ad.InterstitialAdHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.collage.recprettymakeup.RecPrettyMakeup;
import com.miribex.libsquare.ConstRelativeLayout;
import com.miribex.libsquare.activity.LibSquareActivity;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.activity.ShareActivity;
import com.miribex.stylephotocollage.levelpart.appopen_ad.AppOpenManager;
import com.miribex.stylephotocollage.widget.material.LibMaterialsActivity;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.widget.sticker_online.ViewStickerBarView;
import com.miribex.stylephotocollage.widget.sticker_online.online.OnlineDownloadView;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

import bitmapsave.MediaLoader;
import analytics.Analytics;
import util.DensityUtil;

public class SquareActivity extends LibSquareActivity {
    private ViewStickerBarView stickerBar;

    /**
     * Stays null until the current save reports a non-null uri, which keeps sharing from starting
     * early.
     */
    Uri savedUri;
    private Bitmap savingBitmap;
    savead.SaveAdManager saveAd = null;
    /**
     * shareOnSave means the user may now be sent to the share screen; shareStarted records that
     * one of the two share paths has already fired.
     */
    boolean shareOnSave = false;
    boolean shareStarted = false;
    private RecPrettyMakeup prettyMakeup;
    private FrameLayout makeupContainer;
    private View makeupButton;
    private ad.BannerAdLoader bannerAd;

    /**
     * Does nothing without a saved uri; the uri travels as a string together with flags marking
     * the square editor as its source.
     */
    private void shareSavedImage() {
        if (savedUri != null) {
            //Share
            Intent intent = new Intent(SquareActivity.this, ShareActivity.class);
            intent.putExtra("uri", savedUri.toString());
            intent.putExtra("fromesquare", true);
            intent.putExtra("share_from", "square");
            startActivity(intent);
        }
    }

    @Override
    protected void loadAd(ViewGroup bannerContainer) {
        bannerAd = new ad.BannerAdLoader();
        bannerAd.load(this, bannerContainer, ad.AdConfig.getBannerUnitId());
    }

    @Override
    protected void pickImage() {
        // Clears the app-open ad flag before the base picker runs, so it is already false when the
        // picker starts.
        AppOpenManager.adShowEnabled=false;
        super.pickImage();
    }

    @Override
    public void onImageSaved(Bitmap bitmap) {
        // Resets all share state, so a uri or flag left over from an earlier save cannot trigger
        // sharing for this one.
        savingBitmap = bitmap;
        savedUri = null;
        shareOnSave = false;
        shareStarted = false;
        save.SaveEvents.onSaveStarted(SquareActivity.this);
        // The save and the ad race each other. If the save finishes first, onSaved stores the uri
        // and waits; onAdClosed then sees the uri and shares. If the ad closes first, onAdClosed
        // sets shareOnSave and onSaved shares.
        bitmapsave.BitmapSaver.save(SquareActivity.this, savingBitmap, SaveDIR.PICTURES, "CollageMaker", Bitmap.CompressFormat.JPEG, new MediaLoader() {
            @Override
            public void onSaved(android.net.Uri uri) {
                if (uri!= null) {
                    savedUri = uri;
                }
                // The bitmap is recycled whether or not a uri came back, and the field is nulled
                // so it is never touched again.
                if (savingBitmap != null && !savingBitmap.isRecycled()) {
                    savingBitmap.recycle();
                }
                savingBitmap = null;
                // With the ad still open, shareOnSave is false here and sharing is left to
                // onAdClosed; shareStarted stops a second share if both paths pass.
                if (shareOnSave && !shareStarted && savedUri != null) {
                    shareStarted = true;
                    shareSavedImage();

                    FirebaseAnalytics.getInstance(SquareActivity.this).logEvent("single_save", null);
                }
            }

            @Override
            public void onSaveFailed(Exception e) {
                // On failure savedUri stays null, so no share path can fire; the progress flag and
                // dialog are cleared here instead.
                if (savingBitmap != null && !savingBitmap.isRecycled()) {
                    savingBitmap.recycle();
                }
                savingBitmap = null;
                saveInProgress = false;
                dismissProcessDialog();
            }
        });
        Map<String, String> map = new HashMap<>();
        map.put("square1", "save");
        Analytics.logEvent("square", map);
        // saveAd is created in onCreate, so normally this branch runs and sharing waits for the ad
        // to close.
        if (saveAd != null) {
            saveAd.show(new savead.SaveAdManager.AdListener() {
                @Override
                public void onAdClosed(boolean b) {
                    try{
                        shareOnSave = true;
                        if (savedUri!= null) {
                            shareStarted = true;
                            shareSavedImage();

                            FirebaseAnalytics.getInstance(SquareActivity.this).logEvent("single_save", null);
                        }
                    } catch (Exception e) {

                    }
                }

                // Cancelling leaves shareOnSave false, so a later finished save does not open the
                // share screen.
                @Override
                public void cancel() {

                }
            });
        } else {
            // With no ad there is nothing to wait for, so the save callback alone decides when to
            // share.
            shareOnSave = true;
        }
    }

    @Override
    public void onStickerOpened() {
        // Closing every bar first also removes any previous sticker bar through the override
        // below, so only one is ever attached.
        hideAllBars();
        barShown = true;
        stickerBar = new ViewStickerBarView(SquareActivity.this);
        stickerBar.setOnStickerItemClickListener(new ViewStickerBarView.StickerItemClickListener() {
            @Override
            public void onMoreClicked() {
                Intent intent = new Intent(SquareActivity.this, LibMaterialsActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                startActivity(intent);
            }

            @Override
            public void onItemClicked(WBRes resource, int position, String name) {
                ((sticker.StickerRes) resource).loadImage(SquareActivity.this, new WBImageRes.OnImageLoadListener() {

                    @Override
                    public void onImageLoaded(Bitmap image) {
                        if (textSticker != null) {
                            if (textSticker != null) {
                                textSticker.showBitmapSticker(image, name);
                                hideAllBars();
                                textSticker.setVisibility(View.VISIBLE);
                                topBar.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    @Override
                    public void onImageLoadFailed() {
                        Toast.makeText(SquareActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }

                });
            }


            @Override
            public void onBackClicked() {
                hideAllBars();
            }

            @Override
            public void onGroupClicked(GroupRes public_group, int position) {
                // Opens the download screen at this group's position in the sticker manager.
                Intent intent = new Intent(SquareActivity.this, OnlineDownloadView.class);
                intent.putExtra("group_order", StickerManager.getInstance(SquareActivity.this).getGroupIndex(public_group));
                intent.putExtra("download_into", 1);
                startActivity(intent);

            }
        });

        stickerBar.setCleanLayoutState(new ViewStickerBarView.CleanLayoutListener() {
            @Override
            public void prepareLayout(View view) {
                // cleanLayout runs only when the root is a ConstRelativeLayout; otherwise the
                // request is ignored.
                if (rootLayout instanceof ConstRelativeLayout) {
                    ((ConstRelativeLayout) rootLayout).cleanLayout(view);
                }
            }
        });

        rootLayout.addView(stickerBar);

        // addView normally gives the bar default params; the cast below needs rootLayout to be a
        // RelativeLayout. The bar spans the screen width, is 255 dp tall and sits at the bottom.
        ViewGroup.LayoutParams layoutParamsRoot = stickerBar.getLayoutParams();
        int barHeightNew = DensityUtil.dip2px(this, 255);
        if (layoutParamsRoot == null) {
            layoutParamsRoot = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeightNew);
        }
        layoutParamsRoot.width = DensityUtil.getScreenWidth(this);
        layoutParamsRoot.height = barHeightNew;

        ((RelativeLayout.LayoutParams) layoutParamsRoot).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        stickerBar.setLayoutParams(layoutParamsRoot);
    }

    @Override
    protected void hideAllBars() {
        super.hideAllBars();
        // Runs only while a sticker bar exists. Destroying and nulling it makes the next
        // onStickerOpened build a fresh bar, and the sticker layer and top bar are shown again.
        if (stickerBar != null) {
            rootLayout.removeView(stickerBar);
            stickerBar.destroy();
            stickerBar = null;
            textSticker.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected LibSquareActivity.EADEnum getAdType() {
        return LibSquareActivity.EADEnum.TOP;
    }

    @Override
    public void onExitRequested() {
        ExitAdHelper.show(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Built here so that onImageSaved takes the ad path; onResume loads it.
        saveAd = new savead.SaveAdManager(this);

        makeupContainer = findViewById(R.id.makeup_container);
        makeupButton = this.findViewById(R.id.I_makeup);
        makeupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportBottomBarClick("makeup");
                // The panel is created only once. Clicks while it is open do nothing, and onClose
                // removes and nulls it so the next click rebuilds it. The -1 sizes mean
                // MATCH_PARENT.
                if (prettyMakeup == null) {
                    prettyMakeup = new RecPrettyMakeup(SquareActivity.this);
                    prettyMakeup.showAd();
                    prettyMakeup.setOnRecPrettyMakeupCallBack(new RecPrettyMakeup.RecPrettyMakeupCallBack() {
                        @Override
                        public void onClose() {
                            if (prettyMakeup != null) {
                                makeupContainer.removeView(prettyMakeup);
                                prettyMakeup = null;
                            }
                        }
                    });
                    makeupContainer.addView(prettyMakeup, new FrameLayout.LayoutParams(-1, -1));
                }
            }
        });

        ViewGroup.LayoutParams layoutParamsstickerBest = makeupButton.getLayoutParams();
        // The makeup button is one 5.5th of the screen width, truncated; 1080 px gives 196.
        layoutParamsstickerBest.width = (int) (DensityUtil.getScreenWidth(this) / 5.5F);

        Map<String, String> map = new HashMap<>();
        map.put("square1", "show");
        Analytics.logEvent("square", map);

        FirebaseAnalytics.getInstance(this).logEvent("single_show", null);
        InterstitialAdHelper.show(this, "enter");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // bannerAd is assigned only in loadAd, so this and onResume need loadAd to have run first.
        bannerAd.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Once a share has started, clears the share flags so coming back from the share screen
        // does not share again. The next save then starts from a clean state.
        if (shareStarted) {
            shareOnSave = false;
            shareStarted = false;
        }
        // Reloads the save ad on each resume so one is ready for the next save.
        if (saveAd != null) {
            saveAd.load();
        }
        InterstitialAdHelper.load(this);
        bannerAd.resume();
    }
}

/*
 * Feeds a RecyclerView grid of photo thumbnails from a list of ImageMediaItem and can insert one
 * shared ad view at a fixed slot. The integer mode picks the layout. With bigAdMode (3), adapter
 * position 4 is a full-width cell holding the ad plus items 4–7, and later positions skip those
 * four items. With smallAdMode (2), position 0 is a one-cell ad and every photo shifts down by
 * one; any other mode shows the plain list. getItemCount, getItemViewType and bindItem must agree
 * on this position-to-item mapping, while photo cells are tracked in selectedViews for pauseAds
 * and resumeAds.
 */
package com.miribex.libadphotoselect.photoselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.miribex.libadphotoselect.R;
import com.miribex.libadphotoselect.view.PhotoItemView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obvivex.lib.screen.ScreenInfo;
import org.obvivex.lib.service.ImageMediaItem;
import org.obvivex.lib.thumbnail.ThumbnailCallback;
import org.obvivex.lib.thumbnail.ThumbnailLoader;

public class PhotoGalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    List<ImageMediaItem> items;
    private PhotoClickListener clickListener;

    /**
     * Only the ordinals are used, as RecyclerView view-type ids; BANNER_AD_VIEW_TYPE (0) marks
     * ordinary photo cells in every mode.
     */
    public enum ViewType {
        BANNER_AD_VIEW_TYPE,
        SMALL_AD_VIEW_TYPE,
        BIG_AD_VIEW_TYPE
    }

    /**
     * Values compared against mode: setMode(3) turns on the big ad layout, setMode(2) the small ad
     * layout, and anything else gives the plain grid.
     */
    public int bigAdMode = 3;
    public int smallAdMode = 2;
    private int columnWidth = 0;
    private int mode = 1;

    /**
     * The view passed in must be a PhotoItemView2, or the cast throws ClassCastException.
     */
    public static class PhotoItemViewHolder extends RecyclerView.ViewHolder {
        PhotoItemView2 itemView;

        public PhotoItemViewHolder(View view) {
            super(view);
            this.itemView = (PhotoItemView2) view;
        }
    }

    public static class BigAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adFrame;
        ImageView photo1, photo2, photo3, photo4;
        LinearLayout bigAdParent;

        public BigAdViewHolder(Context con, View view, int columnWidth) {
            super(view);
            bigAdParent = (LinearLayout) view.findViewById(R.id.big_ad_parent);
            // Full screen width and two cells tall, so the block takes the place of two grid rows;
            // e.g. with columnWidth 360 it is 720px high.
            bigAdParent.getLayoutParams().width = ScreenInfo.screenWidth(con);
            bigAdParent.getLayoutParams().height = columnWidth * 2;
            adFrame = (FrameLayout) view.findViewById(R.id.fl_ad);
            photo1 = (ImageView) view.findViewById(R.id.ad_photo1);
            photo2 = (ImageView) view.findViewById(R.id.ad_photo2);
            photo3 = (ImageView) view.findViewById(R.id.ad_photo3);
            photo4 = (ImageView) view.findViewById(R.id.ad_photo4);
        }
    }

    public static class SmallAdViewHolder extends RecyclerView.ViewHolder {
        FrameLayout adContainer;

        public SmallAdViewHolder(View view, int columnWidth) {
            super(view);
            adContainer = (FrameLayout) view.findViewById(R.id.fl_ad_parent);
            // A square one-cell slot, the same size as a photo cell.
            adContainer.getLayoutParams().width = columnWidth;
            adContainer.getLayoutParams().height = columnWidth;
        }
    }

    public PhotoGalleryAdapter(Context context, int width, int spacing) {
        this.context = context;
        columnWidth = width;
        // Cell size comes from the screen rather than the width argument: a third of the screen
        // width, e.g. 360px on a 1080px-wide screen.
        columnWidth = ScreenInfo.screenWidth(context) / 3;
    }

    public void setClickListener(PhotoClickListener l) {
        this.clickListener = l;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * The list is kept by reference; later changes to it show only after another setItems or
     * notify call.
     */
    public void setItems(List<ImageMediaItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * One ad view shared by whichever ad cell is bound; it is moved between containers, not
     * duplicated.
     */
    ViewAdPhotoAd adView;

    public void setAdView(ViewAdPhotoAd adView) {
        this.adView = adView;
    }

    void bindBigAd(BigAdViewHolder holder, int position) {
        // photos 4..7 are shown beside the big ad
        List<ImageMediaItem> list = new ArrayList<>();
        // Takes items 4..7 when there are at least 8. With 5 to 7 items it takes 4..size-1, e.g. 6
        // items give items 4 and 5. With 4 or fewer the list stays empty.
        if (items.size() < 8) {
            if (items.size() > 4) {
                for (int i = 4; i < items.size(); i++) {
                    list.add(items.get(i));
                }
            }
        } else {
            for (int i = 4; i < 8; i++) {
                list.add(items.get(i));
            }
        }

        // The ad is attached once per container; a recycled holder that already has a child keeps
        // it, and showAd is not called again.
        if (holder.adFrame.getChildCount() == 0 && adView != null) {
            // A View can have only one parent, so it is detached from any earlier container first;
            // addView would otherwise throw IllegalStateException.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            holder.adFrame.addView(adView);
            adView.showAd();
            holder.adFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adView.performAdClick();
                }
            });
        }

        // Slots beyond the available items are cleared.
        ImageView[] photos = {holder.photo1, holder.photo2, holder.photo3, holder.photo4};
        for (int i = 0; i < 4; i++) {
            if (i >= list.size()) {
                // 不够4个
                photos[i].setImageDrawable(null);
                photos[i].setOnClickListener(null);
                continue;
            }
            // Each filled slot loads its thumbnail and reports taps as onPhotoClick; the item is
            // captured per bind, so a recycled holder reports the item it now shows.
            if (i == 0) {
                ImageMediaItem item = list.get(i);
                loadImage(item, holder.photo1);
                holder.photo1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onPhotoClick(item);
                        }
                    }
                });
            }
            if (i == 1) {
                ImageMediaItem item = list.get(i);
                loadImage(item, holder.photo2);
                holder.photo2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onPhotoClick(item);
                        }
                    }
                });
            }
            if (i == 2) {
                ImageMediaItem item = list.get(i);
                loadImage(item, holder.photo3);
                holder.photo3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onPhotoClick(item);
                        }
                    }
                });
            }
            if (i == 3) {
                ImageMediaItem item = list.get(i);
                loadImage(item, holder.photo4);
                holder.photo4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickListener != null) {
                            clickListener.onPhotoClick(item);
                        }
                    }
                });
            }
        }

    }

    /**
     * In bigAdMode, positions 0-3 show items 0-3 and positions from 5 show item position+3, since
     * items 4-7 sit in the ad cell; e.g. with 10 items, positions 5 and 6 show items 8 and 9. In
     * smallAdMode, position p shows item p-1. When an index is out of range, setDataItem is
     * skipped and the cell keeps what it had.
     */
    void bindItem(PhotoItemViewHolder holder, int position) {
        if (mode == bigAdMode) {
            // 0 - 4, 8+
            if (position < 4) {
                if (position < items.size()) {
                    holder.itemView.setDataItem(items.get(position), columnWidth, 30);
                }
            }
            if (position > 4) {
                if (position < items.size() - 3) {
                    holder.itemView.setDataItem(items.get(position + 3), columnWidth, 30);
                }
            }
        } else if (mode == smallAdMode) {
            if (position > 0 && position <= items.size()) {
                holder.itemView.setDataItem(items.get(position - 1), columnWidth, 30);
            }
        } else {
            if (position < items.size()) {
                holder.itemView.setDataItem(items.get(position), columnWidth, 30);
            }
        }
    }

    /**
     * Same attach-once logic as bindBigAd, for the one-cell container; no photos are bound here.
     */
    public void bindSmallAd(SmallAdViewHolder holder) {
        if (holder.adContainer.getChildCount() == 0 && adView != null) {
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            holder.adContainer.addView(adView);
            adView.showAd();
            holder.adContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adView.performAdClick();
                }
            });
        }
    }

    /**
     * Position 4 in bigAdMode and position 0 in smallAdMode are the ad slots; onCreateViewHolder
     * branches on the ids returned here.
     */
    @Override
    public int getItemViewType(int position) {
        if (mode == bigAdMode) {
            if (position == 4) {
                return ViewType.BIG_AD_VIEW_TYPE.ordinal();
            } else {
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
            }
        } else if (mode == smallAdMode) {
            if (position == 0) {
                return ViewType.SMALL_AD_VIEW_TYPE.ordinal();
            } else {
                return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
            }
        } else {
            return ViewType.BANNER_AD_VIEW_TYPE.ordinal();
        }
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // Because the ad cell stands for items 4-7, 8 or more items give size-3 positions (e.g. 10
        // items give 7). 5 to 7 items give 5 positions with the ad last. 4 or fewer give no ad
        // cell, since position 4 is never reached.
        if (mode == bigAdMode) {
            if (items.size() >= 8) {
                return items.size() - 3;
            } else {
                if (items.size() > 4) {
                    return 5;
                } else {
                    return items.size();
                }
            }
        } else {
            if (mode == smallAdMode) {
                // One extra position for the ad at position 0.
                return items.size() + 1;
            } else {
                return items.size();
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatches by holder class, which follows the view type chosen in onCreateViewHolder.
        if (holder instanceof BigAdViewHolder) {
            bindBigAd((BigAdViewHolder) holder, position);
        } else if (holder instanceof SmallAdViewHolder) {
            bindSmallAd((SmallAdViewHolder) holder);
        } else {
            bindItem((PhotoItemViewHolder) holder, position);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == PhotoGalleryAdapter.ViewType.BIG_AD_VIEW_TYPE.ordinal()) {
            View v = LayoutInflater.from(context).inflate(R.layout.photo_select_ad, parent, false);
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) v.getLayoutParams();
            if (lp != null) {
                // Full span makes the ad block cover every column of the
                // StaggeredGridLayoutManager instead of a single cell.
                lp.setFullSpan(true);
                if (v != null) {
                    v.setLayoutParams(lp);
                }
            }
            BigAdViewHolder holder = new BigAdViewHolder(context, v, columnWidth);
            return holder;
        } else if (viewType == PhotoGalleryAdapter.ViewType.SMALL_AD_VIEW_TYPE.ordinal()) {
            View v = LayoutInflater.from(context).inflate(R.layout.photo_ad_parent, parent, false);
            SmallAdViewHolder holder = new SmallAdViewHolder(v, columnWidth);
            return holder;
        } else {
            // Photo cells are built in code with this adapter as click listener and registered in
            // selectedViews, so pause and resume reach every cell created.
            FrameLayout bannerAdFrame = new PhotoItemView2(context);
            bannerAdFrame.setOnClickListener(this);
            if (selectedViews.get(bannerAdFrame) == null) {
                selectedViews.put((PhotoItemView2) bannerAdFrame, (PhotoItemView2) bannerAdFrame);
            }
            return new PhotoItemViewHolder(bannerAdFrame);
        }
    }

    /**
     * Used as a set of all photo cells made by onCreateViewHolder; entries are never removed.
     */
    HashMap<PhotoItemView2, PhotoItemView2> selectedViews = new HashMap<>();

    /**
     * Null items are ignored. A bitmap returned directly is shown at once unless recycled, and the
     * callback sets any bitmap delivered later, both at columnWidth size.
     */
    void loadImage(final ImageMediaItem item, final ImageView imageView) {
        if (item != null) {
            Bitmap image =
                    ThumbnailLoader.getInstance().loadThumbnail(context, item, columnWidth,
                            30, new ThumbnailCallback() {
                                @Override
                                public void onThumbnailLoaded(final Bitmap bmp,
                                                              final String path) {
                                    imageView.setImageBitmap(bmp);
                                }
                            });

            if (image != null && !image.isRecycled()) {
                imageView.setImageBitmap(image);
            }
        }
    }

    /**
     * All cells are reset, but pauseImageLoading is called only on the first view the HashMap yields;
     * resumeAds does the same with resumeImageLoading.
     */
    public void pauseAds() {
        boolean sameAd = false;
        for (PhotoItemView2 view : selectedViews.keySet()) {
            view.clearBitmap();
            if (!sameAd) {
                sameAd = true;
                view.pauseImageLoading();
            }
        }
        if (adView != null) {
            adView.pauseAd();
        }
    }

    public ViewAdPhotoAd getAdView() {
        return adView;
    }

    public void resumeAds() {
        boolean sameAd = false;
        for (PhotoItemView2 view : selectedViews.keySet()) {
            view.clearBitmap();
            if (!sameAd) {
                sameAd = true;
                view.resumeImageLoading();
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Forwards cell taps as onViewClick; clickListener is not null-checked here, so
        // setClickListener must have been called before any tap.
        if (v != null) {
            clickListener.onViewClick(v);
        }
    }

    public interface PhotoClickListener {
        public void onViewClick(View v);

        public void onPhotoClick(ImageMediaItem item);
    }
}

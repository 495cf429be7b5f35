/*
 * ViewPager adapter for a banner carousel of sticker groups. The constructor keeps only groups
 * with at least one sticker, remembers each kept group's index in the full list, and builds one
 * BannerView per kept group up front, sized from the screen width. instantiateItem and destroyItem
 * just attach and detach these prebuilt views. A banner click reports the group's index in the
 * full list, not its banner position, through the ItemClickListener type shared with
 * LibSquareStickersAdapter.
 */
package com.bramerel.suit.square.widget.sticker_online.online;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;

import java.util.ArrayList;
import java.util.List;

public class LibSquareStickersBannerPagerAdapter extends PagerAdapter {
    Context context = null;
    List<SquareStickerGroupRes> stickers = null;
    private List<LibSquareStickersBannerPagerAdapter.BannerView> bannerViews = new ArrayList<>();
    /**
     * Parallel to bannerGroups: entry k is the index in stickers of banner k. Example: sticker
     * counts [0, 5, 3] give bannerGroupIndexes [1, 2], so tapping banner 0 reports group 1.
     */
    private List<Integer> bannerGroupIndexes = new ArrayList<>();

    private List<SquareStickerGroupRes> bannerGroups = new ArrayList<>();

    private LibSquareStickersAdapter.ItemClickListener clickListener = null;

    public LibSquareStickersBannerPagerAdapter(Context context, List<SquareStickerGroupRes> stickers) {
        this.context = context;
        this.stickers = stickers;

        for (int i = 0; i < stickers.size(); i++) {
            SquareStickerGroupRes g = stickers.get(i);
            if (g.getStickerCount() > 0) {
                bannerGroupIndexes.add(i);
                bannerGroups.add(g);
            }
        }

        int w = DensityUtil.getScreenWidth(context);
        for (int i = 0; i < bannerGroups.size(); i++) {
            BannerView bv = new BannerView(context);

            // Width is the screen width minus 32dp, and height keeps a 328:184 ratio. If the
            // screen is 1080px and dip2px(32) gives 96, the banner is 984 by 984*184/328 = 552
            // pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(w - DensityUtil.dip2px(context, 32), (w - DensityUtil.dip2px(context, 32)) * 184 / 328);
            bv.setLayoutParams(params);

            bannerViews.add(bv);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The view is only detached; it stays in bannerViews for reuse when the page comes back.
        BannerView bv = bannerViews.get(position);
        container.removeView(bv);
    }

    @Nullable
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        BannerView bannerView = bannerViews.get(position);
        container.addView(bannerView);
        // The image is reloaded and a new click listener set each time the page is attached.
        bannerView.setData(bannerGroups.get(position).getBannerUrl());
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(bannerGroupIndexes.get(position));
                }
            }
        });
        return bannerViews.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison
        // suffices.
        return view == object;
    }

    public void setOnBannerClickListener(LibSquareStickersAdapter.ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public int getCount() {
        return bannerGroups.size();
    }

    public class BannerView extends FrameLayout {

        private ImageView bannerImage;

        public BannerView(@NonNull Context context) {
            super(context);
            initView();
        }

        void initView() {
            LayoutInflater.from(context).inflate(R.layout.square_view_item_material_banner, this, true);
            bannerImage = findViewById(R.id.image_banner);
            bannerImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void setData(String bannerUrl) {
            RequestBuilder<Bitmap> cc = Glide.with(context).asBitmap();
            RequestOptions options = new RequestOptions();
            options.dontAnimate();
            options.placeholder(R.drawable.square_stickers_liblist_item_icon_default);
            options.centerCrop();
            // Images are cached on disk but kept out of Glide's memory cache, shown centre-cropped
            // without animation, with a default placeholder while loading.
            options.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
            cc.load(bannerUrl).apply(options).into(bannerImage);
        }
    }
}

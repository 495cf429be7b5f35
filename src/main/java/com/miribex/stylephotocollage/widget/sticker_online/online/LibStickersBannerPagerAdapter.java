/*
 * Shows a paged banner of the sticker groups whose banner order is above zero. The constructor
 * filters the groups, records each kept group's index in the full list, and prebuilds one
 * fixed-size BannerView per kept group. The pager then adds and removes those same views, reloads
 * their image each time one is instantiated, and reports clicks as indices into the full list
 * through the listener set by setOnItemClickListener.
 */
package com.miribex.stylephotocollage.widget.sticker_online.online;

import utils.DensityUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class LibStickersBannerPagerAdapter extends PagerAdapter {
    Context context = null;
    List<GroupRes> groups = null;
    /**
     * One view per visible group, built up front and reused; pager position i always maps to
     * bannerViews.get(i).
     */
    private List<BannerView> bannerViews = new ArrayList<>();
    /**
     * Maps a pager position to the group's index in the full groups list. For banner orders [0, 3,
     * 1], visibleGroups holds indices 1 and 2, so position 0 maps to 1.
     */
    private List<Integer> groupPositions = new ArrayList<>();
    private List<GroupRes> visibleGroups = new ArrayList<>();
    private LibStickersAdapter.ItemClickListener itemClickListener = null;

    public class BannerView  extends FrameLayout {

        private ImageView imageView;

        public BannerView(Context context) {
            super(context);
            initView();
        }

        void initView(){
            // Inflates with attachToRoot true, so the layout's children become children of this
            // FrameLayout; it uses the adapter's context, not the constructor argument.
            LayoutInflater.from(context).inflate(R.layout.stickers_banner_item,this,true);
            imageView = (ImageView)findViewById(R.id.iv_img);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        public void setData(String imgurl){
            // Loads the URL as a bitmap, center-cropped, with a placeholder shown until it arrives
            // and no fade-in.
            RequestBuilder<Bitmap> load = Glide.with(context).asBitmap();
            RequestOptions options = new RequestOptions();
            BaseRequestOptions req = options.centerCrop().placeholder(R.drawable.bg_blackcircle)
                    .dontAnimate();
            load.load(imgurl).apply(req).into(imageView);
        }
    }

    public LibStickersBannerPagerAdapter(Context context, List<GroupRes> groups) {
        this.context = context;
        this.groups = groups;
        for (int i = 0; i < groups.size(); i++) {
            GroupRes gg = groups.get(i);
            if (gg.getBannerOrder() > 0) {
                groupPositions.add(i);
                visibleGroups.add(gg);
            }
        }
        int width = DensityUtil.getScreenWidth(context);
        // The banner is the screen width less 32dp, with a 328:184 aspect ratio. With a 1080px
        // screen at density 3, w = 1080 - 96 = 984 and the height is 984 * 184 / 328 = 552.
        for (int i = 0; i < visibleGroups.size(); i++) {
            BannerView view = new BannerView(context);
            int w = width - DensityUtil.dip2px(context, 32);
            view.setLayoutParams(new ViewGroup.LayoutParams(w, w * 184 / 328));
            bannerViews.add(view);
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the cached view but keeps it in bannerViews, so instantiateItem can add it back
        // later.
        container.removeView(bannerViews.get(position));
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BannerView view =  bannerViews.get(position);
        container.addView(view);
        // The image and the click listener are set again on every instantiation; the listener
        // reports the full-list index for this position, not the pager position.
        view.setData(visibleGroups.get(position).getBannerUrl());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(groupPositions.get(position));
                }
            }
        });
        // Returns the view itself as the page key, which is why isViewFromObject compares by
        // identity.
        return bannerViews.get(position);
    }

    public void setOnItemClickListener(LibStickersAdapter.ItemClickListener listener) {
        itemClickListener = listener;
    }


    @Override
    public int getCount() {
        return visibleGroups.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

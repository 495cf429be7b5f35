/*
 * A square photo-grid cell: it inflates an image view and a checkbox, loads a thumbnail for an
 * ImageMediaItem with Glide, and lets the caller show or hide a selection marker. setDataItem
 * first drops the old bitmap and any pending Glide request, then loads the new item's path. The
 * load goes into this cell's own image view, or into a view found by tag in the RecyclerView given
 * to setGridView. pauseImageLoading and resumeImageLoading only forward to the shared
 * ImageLoaderManager singleton.
 */
package com.miribex.libadphotoselect.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libadphotoselect.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import org.obvivex.lib.imageloader.ImageLoaderManager;
import org.obvivex.lib.service.ImageMediaItem;

public class PhotoItemView2  extends FrameLayout {
    private  ImageView imageView;
    private CheckBox checkBox;
    private Bitmap bitmap;
    private  ImageMediaItem dataItem;
    private RecyclerView gridView = null;
    public  PhotoItemView2(Context paramContext)
    {
        super(paramContext);
        initView();
    }
    private void initView()
    {
        // Inflating with this as the root attaches the layout to the cell, so the returned group
        // is the cell itself and the lookups below search its children.
        ViewGroup localViewGroup = (ViewGroup) inflate(getContext(), R.layout.view_photo_item, this);
        imageView = (ImageView) localViewGroup.findViewById(R.id.imgView);
        checkBox = (CheckBox) localViewGroup.findViewById(R.id.checkBox1);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton paramAnonymousCompoundButton, boolean paramAnonymousBoolean)
            {
            }
        });
    }

    /**
     * The image view is unset before the bitmap is recycled, so it never draws a recycled bitmap;
     * the isRecycled check makes repeated calls harmless.
     */
    public void clearBitmap()
    {
        imageView.setImageBitmap(null);
        if ((bitmap != null) && (!bitmap.isRecycled())) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    public void pauseImageLoading()
    {
        ImageLoaderManager.getInstance().pause();
    }

    public void resumeImageLoading()
    {
        ImageLoaderManager.getInstance().resume();
    }

    public ImageMediaItem getDataItem()
    {
        if (dataItem != null) {
            return dataItem;
        }
        return null;
    }

    /**
     * Both dimensions are measured from the width spec forced to EXACTLY, so the cell is always
     * square; for example, a 240-pixel-wide column gives a 240 x 240 cell whatever height the
     * parent offers.
     */
    @Override
    protected void onMeasure(int paramInt1, int paramInt2)
    {
        setMeasuredDimension(getDefaultSize(0, paramInt1), getDefaultSize(0, paramInt2));
        int i = getMeasuredWidth();
        paramInt2 = getMeasuredHeight();
        paramInt1 = View.MeasureSpec.makeMeasureSpec(i, MeasureSpec.EXACTLY);
        super.onMeasure(paramInt1, paramInt1);
    }

    /**
     * A null item returns at once and keeps the previous image and item. If neither getPath nor
     * queryPath yields a path, the cell stays cleared, but dataItem already points at the new
     * item.
     */
    public void setDataItem(ImageMediaItem itemData, int thumbnailSize, int mFailureResId)
    {
        if (itemData == null) {
            return;
        }
        clearBitmap();
        Glide.with(getContext()).clear(imageView);
        dataItem = itemData;

        try {

            String url = itemData.getPath();
            if(url == null){
                url = itemData.queryPath(getContext().getContentResolver(),itemData.getId());
                if(url == null ){
                    return;
                }
            }

            ImageView imgView = this.imageView;
            // With a grid set, the thumbnail goes into the view tagged "GridViewImageView" plus
            // the path, not this cell's own image view.
            if(gridView != null) {
                View view = gridView.findViewWithTag("GridViewImageView" + url);
                imgView = (ImageView)view;

            }
            // override with one size asks Glide for a square target of thumbnailSize pixels on
            // each side.
            RequestOptions options = new RequestOptions().override(thumbnailSize);
            // 加载图片
            Glide.with(imgView.getContext())
                    .load(url)
                    .apply(options)
                    .into(imgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void setGridView(RecyclerView gridView) {
        this.gridView = gridView;
    }

    /**
     * Hiding uses INVISIBLE rather than GONE, so the marker keeps its space in the layout.
     */
    public void setSelectViewVisable(boolean visable) {
         if(visable)
            findViewById(R.id.imgSelectView).setVisibility(VISIBLE);
         else
             findViewById(R.id.imgSelectView).setVisibility(INVISIBLE);
    }
}

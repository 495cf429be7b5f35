package com.bramerel.suit.square.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bramerel.suit.square.R;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.sysresource.resource.WBRes;

import java.io.InputStream;

import filter.ImageItem;
import util.DensityUtil;

/** The filter bar: the CPU colour filters (the original first), each shown on a sample picture. */
public class SquareUILidowFilterView extends FrameLayout {

    public interface OnSquareUiFilterToolBarViewListener {
        void onFilterSelected(WBRes res, int index, int groupIndex, String name);

        void onClose();
    }

    private OnSquareUiFilterToolBarViewListener listener;
    private final LinearLayout list;
    private int selectedIndex;

    public SquareUILidowFilterView(Context context, int selectedIndex) {
        super(context);
        this.selectedIndex = selectedIndex;
        LayoutInflater.from(context).inflate(R.layout.square_view_filter_bar, this, true);
        list = findViewById(R.id.filter_list);
        findViewById(R.id.filter_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
        Bitmap sample = sample(context);
        GPUFilterType[] types = GPUFilterType.values();
        for (int i = 0; i < types.length; i++) {
            addItem(context, types[i], i, sample);
        }
    }

    private static Bitmap sample(Context context) {
        int size = DensityUtil.dip2px(context, 56);
        try (InputStream in = context.getAssets().open("img_homepics.jpg")) {
            return Bitmap.createScaledBitmap(BitmapFactory.decodeStream(in), size, size, true);
        } catch (Exception e) {
            return Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
    }

    private void addItem(Context context, GPUFilterType type, final int index, Bitmap sample) {
        final ImageItem item = new ImageItem();
        item.setContext(context);
        item.setFilterType(type);
        String name = type == GPUFilterType.NONE ? "Original" : type.name().charAt(0) + type.name().substring(1).toLowerCase();
        item.setName(name);
        final View cell = LayoutInflater.from(context).inflate(R.layout.square_item_filter, list, false);
        ((ImageView) cell.findViewById(R.id.filter_icon)).setImageBitmap(item.apply(sample, 100));
        ((TextView) cell.findViewById(R.id.filter_name)).setText(name);
        cell.setSelected(index == selectedIndex);
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                list.getChildAt(selectedIndex).setSelected(false);
                selectedIndex = index;
                cell.setSelected(true);
                if (listener != null) {
                    listener.onFilterSelected(item, index, 0, item.getName());
                }
            }
        });
        list.addView(cell);
    }

    public void setOnSquareUiFilterToolBarViewListener(OnSquareUiFilterToolBarViewListener listener) {
        this.listener = listener;
    }
}

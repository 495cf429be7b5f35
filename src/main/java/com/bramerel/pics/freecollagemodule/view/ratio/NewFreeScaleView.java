/*
 * A horizontal picker of MediaLoader ratio items with a confirm button, reporting both through one
 * OnScaleChangeListener. init runs from every constructor and inflates the same layout as
 * CollageRatioView. It connects the confirm view to onConfirm and adapter taps to onScaleSelected,
 * adds edge spacing and installs a CenterLayoutManager. Each time scrolling stops, a scroll
 * listener saves the value h0 gives for the first attached child to the "sp_free_canvas_position"
 * preferences file. getPosition reads that value back, with -1 as the default.
 */
package com.bramerel.pics.freecollagemodule.view.ratio;

import utils.DensityUtil;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.R;

import java.util.List;

public class NewFreeScaleView extends FrameLayout {
    private RecyclerView recyclerView;
    private RatioAdapter adapter;
    private CenterLayoutManager layoutManager;
    private Context context;
    private OnScaleChangeListener listener;
    private View confirmView;

    public NewFreeScaleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.boxfree_free_canvas_layout, this, true);

        // The inflated layout must contain iv_ratio_sure; otherwise the setOnClickListener call
        // below throws a NullPointerException.
        confirmView = findViewById(R.id.iv_ratio_sure);
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm taps made before setListener is called are ignored.
                if(listener!=null){
                    listener.onConfirm();
                }
            }
        });

        List<MediaLoader.RatioItem> sizes = MediaLoader.getInstance().getRatioItems();
        recyclerView = (RecyclerView) findViewById(R.id.scale_list);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        adapter = new RatioAdapter(context, sizes);
        // The position and item from the adapter are forwarded unchanged to onScaleSelected. The
        // listener field is read at tap time, so a later setListener takes effect at once.
        adapter.setOnItemClickListener(new RatioAdapter.OnItemClickListener () {
            @Override
            public void onItemClick(int pos, MediaLoader.RatioItem info) {
                if(listener != null) listener.onScaleSelected(pos, info);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing rule: 20 dp left of each item, or 30 dp for the item whose a() is 0. The
                // item whose a() equals Y() minus one also gets 30 dp on its right.
                int space = DensityUtil.dp2px(NewFreeScaleView.this.context, 20);
                int firstWidth = DensityUtil.dp2px(NewFreeScaleView.this.context, 30);
                int childCount = ((RecyclerView.LayoutParams) view.getLayoutParams()).a();
                outRect.left = space;
                if (childCount == 0) {
                    outRect.left = firstWidth;
                }
                if (childCount == recyclerView.getLayoutManager().Y() - 1) {
                    outRect.right = firstWidth;
                }
            }
        });
        layoutManager = new CenterLayoutManager(context, RecyclerView.HORIZONTAL, false);
        layoutManager.z2(0);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new SavePositionScrollListener());
    }

    /**
     * Both callbacks are called from click handlers, so they run on the UI thread.
     */
    public interface OnScaleChangeListener{
        void onConfirm();
        void onScaleSelected(int pos, MediaLoader.RatioItem item);
    }

    class SavePositionScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            boolean isIdleState = (newState == RecyclerView.SCROLL_STATE_IDLE);
            // Acting only at SCROLL_STATE_IDLE writes one value per completed scroll. A list with
            // no attached child returns early without writing.
            if (isIdleState && layoutManager != null) {
                View firstVisibleChild = recyclerView.getChildAt(0);
                if (firstVisibleChild == null) {
                    return;
                }
                int position = layoutManager.h0(firstVisibleChild);
                setPosition(position);
            }
        }
    }

    private void setPosition(int position) {
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so getPosition sees the new value straight away.
        getSharedPreferences().edit().putInt("position", position).apply();
    }

    public NewFreeScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewFreeScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private int getPosition() {
        return getSharedPreferences().getInt("position", -1);
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("sp_free_canvas_position", Context.MODE_PRIVATE);
    }

    public void setListener(OnScaleChangeListener listener) {
        // Replaces any earlier listener; passing null silences both callbacks.
        this.listener = listener;
    }
}

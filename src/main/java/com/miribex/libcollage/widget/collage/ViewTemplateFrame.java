/*
 * A horizontal RecyclerView of frame borders taken from a FrameBorderManager for the BASIC collage
 * type. The inner FrameAdapter draws entry 0 as a "none" item with its own layout and a selected
 * or unselected drawable, and loads the other entries' icons with Glide. It tracks one selected
 * position, redraws it on each tap, and reports the tapped entry to the registered
 * OnTemplateFrameSelectorListener. release detaches the adapter and drops the manager and list
 * references.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miribex.libcollage.R;
import com.miribex.libcollage.frame.res.FrameBorderManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenInfoUtil;

public class ViewTemplateFrame extends RelativeLayout {
    public interface OnTemplateFrameSelectorListener {
        void onFrameSelected(WBRes wBRes);
    }

    private OnTemplateFrameSelectorListener frameListener;
    private FrameBorderManager frameManager;
    /**
     * Kept for the adapter and the item decoration, which both need a Context outside the
     * constructor.
     */
    private Context context;
    private RecyclerView frameList;

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.collage_view_template_frame, this, true);
        frameList = (RecyclerView) findViewById(R.id.frameList);

        loadFrames();

    }

    public void setOnTemplateFrameSeletorListener(OnTemplateFrameSelectorListener listener) {
        frameListener = listener;
    }


    /**
     * Copies all frames into a list in manager order, then sets up the horizontal layout manager,
     * the spacing decoration and the adapter.
     */
    private void loadFrames() {
        if (frameManager == null) {
            frameManager = new FrameBorderManager(getContext(), FrameBorderManager.CollageType.BASIC);
        }
        int count = frameManager.getCount();
        List<WBRes> data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            data.add(frameManager.getRes(i));
        }
        FrameAdapter frameAdapter = new FrameAdapter(context, data);
        frameList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        frameList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Spacing unit of 5 dp in pixels. At a density of 2 this is 10 px, so every item
                // gets 20 px on the left, except the first, which gets 30 px, and the last item
                // also gets 30 px on the right.
                int size = ScreenInfoUtil.dip2px(context, 5f);

                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = size * 2;
                if (position == 0){
                    outRect.left = size * 3;
                }
                // The item count comes from the layout manager, so the extra right gap follows the
                // adapter's current size.
                if(position == frameList.getLayoutManager().getItemCount() - 1){
                    outRect.right = size * 3;
                }
            }
        });
        frameList.setAdapter(frameAdapter);
    }

    /**
     * Detaches the adapter so the RecyclerView lets go of its views, then nulls the manager and
     * list fields.
     */
    public void release(){
        if(frameManager != null){
            frameManager = null;
        }
        if(frameList != null){
            frameList.setAdapter(null);
            frameList = null;
        }
    }

    /**
     * Adapter that shows the frames and holds the selection state. Position 0 is always treated as
     * the "none" item, both for its view type and for how it is drawn.
     */
    public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<WBRes> items;
        Context context;
        /**
         * A value of -1 means nothing is selected yet; both fields are updated together on each
         * tap.
         */
        private int previousSelected = -1;
        private int selectedPosition = -1;

        public FrameAdapter(Context context, List<WBRes> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // getItem returns null when the position is out of range, and such positions bind
                // nothing.
                final WBRes object = getItem(position);
                if (object == null)
                    return;
                // The "none" item shows its selection by switching its drawable, while the other
                // items use a separate marker view.
                if (position == 0) {
                    if (selectedPosition == 0){
                        Glide.with(context)
                                .load(R.drawable.collage_border_item_none_sel)
                                .into(itemHolder.iconView);
                    }else{
                        Glide.with(context)
                                .load(R.drawable.collage_border_item_none)
                                .into(itemHolder.iconView);
                    }
                } else {
                    Glide.with(context)
                            .load(object.getIconFileName())
                            .into(itemHolder.iconView);
                }

                // The marker view is hidden for position 0 and shown for another position only
                // when that position is the selected one.
                if(position > 0){
                    if(selectedPosition == position){
                        itemHolder.selectedIconView.setVisibility(VISIBLE);
                    }else{
                        itemHolder.selectedIconView.setVisibility(GONE);
                    }
                }else {
                    itemHolder.selectedIconView.setVisibility(GONE);
                }


                // The click handler reuses the position captured at bind time. The selection
                // changes only when a listener is set.
                itemHolder.iconView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (frameListener != null) {
                            frameListener.onFrameSelected(getItem(position));

                            // Both the old and the new positions are re-bound, so that the marker
                            // and the "none" drawable move to the new selection.
                            previousSelected = selectedPosition;
                            selectedPosition = position;
                            notifyItemChanged(previousSelected);
                            notifyItemChanged(selectedPosition);
                        }
                    }
                });

            }
        }

        @Override
        public @NonNull
        RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // View type 0 comes from getItemViewType for position 0 only, and it picks the "none"
            // layout.
            if (viewType == 0) {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_collage_frame_none, parent, false);
                return new ItemViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(context).inflate(R.layout.item_collage_frame, parent, false);
                return new ItemViewHolder(itemView);
            }
        }

        /**
         * Returns null for positions outside the list rather than throwing.
         */
        public WBRes getItem(int position) {
            try {
                if (position >= 0 && position < getItemCount())
                    return items.get(position);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return 0;
            return 1;
        }

        /**
         * Both item layouts must contain iv_square_icon and iv_square_icon_sel, because
         * onBindViewHolder uses both views for every item.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            ImageView selectedIconView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                iconView = (ImageView) itemView.findViewById(R.id.iv_square_icon);
                selectedIconView = (ImageView) itemView.findViewById(R.id.iv_square_icon_sel);
            }
        }
    }
}

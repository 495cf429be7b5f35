/*
 * Binds group names to tabs whose width is (screen width − 50dp) / 5.5. If 50dp is 150px on a
 * 1080px-wide screen, each tab is 930 / 5.5 = 169px after truncation. The selected tab gets a
 * darker background, and a tap moves the highlight itself before notifying the listener.
 */
package com.bramerel.suit.square.widget.online_frame.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.widget.online_frame.SquareOnlineGroupFrameRes;

import java.util.List;

import util.DensityUtil;

/** The frame groups' tabs, five and a half across the screen after 50dp. */
public class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnGroupSelectListener {
        void onGroupSelect(int position);
    }

    private final Context context;
    private final List<SquareOnlineGroupFrameRes> groups;
    private OnGroupSelectListener listener;
    /**
     * The selection starts at 0, so the first tab is highlighted before any call.
     */
    private int selectedPosition;

    public GroupAdapter(Context context, List<SquareOnlineGroupFrameRes> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        // Only the old and new tabs are redrawn, not the whole strip.
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int w = (int) ((DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50)) / 5.5f);
        view.setLayoutParams(new RecyclerView.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(12);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        view.setText(groups.get(position).getName());
        view.setBackgroundColor(position == selectedPosition ? 0xff1b1b1b : 0xff333333);
        view.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // The adapter moves its own highlight first, so the listener does not need to call
            // setSelectedPosition.
            setSelectedPosition(pos);
            if (listener != null) {
                listener.onGroupSelect(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}

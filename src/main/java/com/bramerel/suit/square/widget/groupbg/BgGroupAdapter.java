/*
 * Lists four fixed tiles followed by the groups BgManager returns when the adapter is constructed.
 * Each tile is a 56dp coloured square with its name in a text colour chosen for contrast.
 * Positions below FIXED.length are the fixed tiles, and getItem maps higher positions back into
 * the group list. Touches report start on down and stop on up or cancel without consuming the
 * event, so the click listener still fires and reports the adapter position.
 */
package com.bramerel.suit.square.widget.groupbg;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import bgdata.BgGroupItem;
import bgdata.BgManager;
import util.DensityUtil;

/**
 * The background groups: four fixed entries (0 blur, 1 pick a blur source, 2 white, 3 black), then
 * BgManager's groups (colours, gradients, textures, the server's images).
 */
public class BgGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface BgGroupClickListener {
        void onItemClick(int position);

        void onStartTouch();

        void onStopTouch();
    }

    private static final String[] FIXED = {"Blur", "Pick", "White", "Black"};
    private static final int[] FIXED_COLORS = {0xff5c6bc0, 0xff26a69a, Color.WHITE, Color.BLACK};
    private final Context context;
    private final List<BgGroupItem> groups;
    private BgGroupClickListener listener;

    public BgGroupAdapter(Context context) {
        this.context = context;
        // The group list is fetched once here; this adapter never asks BgManager for it again.
        this.groups = BgManager.getInstance().getGroups();
    }

    public void setClickListener(BgGroupClickListener listener) {
        this.listener = listener;
    }

    /** The group at an adapter position past the fixed entries. */
    public BgGroupItem getItem(int position) {
        // The precondition is position ≥ FIXED.length: position 4 gives groups.get(0), while
        // positions 0–3 would give negative indices.
        return groups.get(position - FIXED.length);
    }

    @Override
    public int getItemCount() {
        return FIXED.length + groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        int size = DensityUtil.dip2px(context, 56);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        lp.setMargins(4, 4, 4, 4);
        view.setLayoutParams(lp);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(11);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        TextView view = (TextView) holder.itemView;
        int color;
        if (position < FIXED.length) {
            view.setText(FIXED[position]);
            color = FIXED_COLORS[position];
        } else {
            BgGroupItem item = getItem(position);
            view.setText(item.name);
            // An iconColor of 0 counts as unset and falls back to a fixed colour.
            color = item.iconColor != 0 ? item.iconColor : 0xff8d6e63;
        }
        view.setBackgroundColor(color);
        // Text is black when the channel sum passes 384 (an average above 128) and white
        // otherwise. For example, 0xff5c6bc0 sums to 92 + 107 + 192 = 391 and gets black text,
        // while 0xff26a69a sums to 38 + 166 + 154 = 358 and gets white.
        view.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 384 ? Color.BLACK : Color.WHITE);
        view.setOnTouchListener((v, event) -> {
            if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onStartTouch();
            } else if (listener != null && (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                listener.onStopTouch();
            }
            // Returning false leaves the event to the view's normal handling, so the click
            // listener below still runs after the stop callback.
            return false;
        });
        view.setOnClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }
}

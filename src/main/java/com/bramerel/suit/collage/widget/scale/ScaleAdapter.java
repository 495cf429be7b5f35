/*
 * Shows each aspect ratio as a tappable text box sized to match its ratio, and keeps a single
 * selected index in the adapter. A tap reads the row's current position and makes it the selection
 * through select. That rebinds every row so the old and new boxes repaint, and then the position
 * and item are passed to the listener. OnScaleSelectListener forwards onItemClick to
 * onScaleSelected, so either interface can be registered.
 */
package com.bramerel.suit.collage.widget.scale;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The ratio buttons: each ratio's name in a box of its shape, the selected one in the theme colour. */
public class ScaleAdapter extends RecyclerView.Adapter<ScaleAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(int position, ScaleProvider.ScaleItem item);
    }

    /** The editor's name for the same act. */
    public interface OnScaleSelectListener extends OnItemClickListener {
        void onScaleSelected(int position, ScaleProvider.ScaleItem item);

        @Override
        default void onItemClick(int position, ScaleProvider.ScaleItem item) {
            // This default links the adapter's click to the editor's callback, so an implementer
            // only has to write onScaleSelected.
            onScaleSelected(position, item);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }

    private final Context context;
    private final List<ScaleProvider.ScaleItem> items;
    private OnItemClickListener onItemClickListener;
    /**
     * -1 means nothing is selected: no row position equals it, so every row draws unselected until
     * select is called.
     */
    private int selected = -1;

    public ScaleAdapter(Context context, List<ScaleProvider.ScaleItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * The position is not range-checked. All rows are rebound because both the previous and the
     * new selection must redraw.
     */
    public void select(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(12);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        TextView view = (TextView) holder.itemView;
        ScaleProvider.ScaleItem item = items.get(position);
        float d = context.getResources().getDisplayMetrics().density;
        int longSide = (int) (44 * d);
        // The longer side is 44dp. For 4:3 (ratio 1.333), w is 44dp and h is 44 / 1.333, about
        // 33dp. For 9:16 (ratio 0.5625), h is 44dp and w is 24.75dp, truncated by the int cast.
        int w = item.getRatio() >= 1 ? longSide : (int) (longSide * item.getRatio());
        int h = item.getRatio() >= 1 ? (int) (longSide / item.getRatio()) : longSide;
        // The minimums keep narrow ratios tappable. At density 2, 9:16 gives w = 88 * 0.5625 =
        // 49px, which is raised to 60px (30dp).
        view.setLayoutParams(new RecyclerView.LayoutParams(Math.max(w, (int) (30 * d)), Math.max(h, (int) (24 * d))));
        view.setText(item.getName());
        boolean on = position == selected;
        GradientDrawable box = new GradientDrawable();
        box.setStroke((int) (2 * d), on ? 0xffda4254 : 0xff666666);
        box.setColor(on ? 0x33da4254 : Color.TRANSPARENT);
        view.setBackground(box);
        view.setTextColor(on ? 0xffda4254 : 0xff333333);
        view.setOnClickListener(v -> {
            // The position is read when the tap happens, not captured at bind time, so a row that
            // has moved reports its current index. A row being removed gives NO_POSITION and the
            // tap is ignored.
            int p = holder.getAdapterPosition();
            if (p == RecyclerView.NO_POSITION) {
                return;
            }
            select(p);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(p, items.get(p));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

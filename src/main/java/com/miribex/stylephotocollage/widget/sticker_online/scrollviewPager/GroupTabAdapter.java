/*
 * Shows one TextView tab per group, built in code, and tracks the selected index. A tap marks the
 * tapped tab and rebinds all tabs so the old one loses its highlight, then passes the index to the
 * listener.
 */
package com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miribex.stylephotocollage.R;

import java.util.List;

/** The sticker bar's group tabs: one name each, the selected one marked. */
public class GroupTabAdapter extends RecyclerView.Adapter<GroupTabAdapter.TabHolder> {

    public interface TabSelectListener {
        void onTabSelected(int index);
    }

    static class TabHolder extends RecyclerView.ViewHolder {
        TabHolder(TextView view) {
            super(view);
        }
    }

    private final Context context;
    private List<GroupRes> groups;
    private int selected = 0;
    private TabSelectListener listener;

    public GroupTabAdapter(Context context, List<GroupRes> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public TabHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tab = new TextView(context);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(context.getResources().getColor(R.color.bar_text));
        // 12 dp side padding converted to pixels; each tab wraps its text and fills the bar's
        // height.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        tab.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new TabHolder(tab);
    }

    @Override
    public void onBindViewHolder(final TabHolder holder, int position) {
        TextView tab = (TextView) holder.itemView;
        tab.setText(groups.get(position).getName());
        // A background of 0 is fully transparent, which clears any highlight left on a reused
        // holder.
        tab.setBackgroundColor(position == selected ? context.getResources().getColor(R.color.sticker_tab_selected) : 0);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so it stays current even if rows moved after
                // binding. A holder no longer in the adapter gives NO_POSITION (-1), and that
                // value is passed on as is.
                int index = holder.getAdapterPosition();
                setSelectedPosition(index);
                if (listener != null) {
                    listener.onTabSelected(index);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    public void setSelectedPosition(int position) {
        selected = position;
        // The whole set is rebound because both the old tab and the new tab change colour.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selected;
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void release() {
        listener = null;
        // With groups null, getItemCount reports 0.
        groups = null;
    }
}

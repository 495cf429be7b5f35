/*
 * Shows one tab per frame group and keeps a single selected position, which a tap both updates and
 * reports through GroupItemClickListener. setSelectedPosition also lets the owner move the mark
 * from outside, and only the old and new tabs are redrawn.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;
import com.bumptech.glide.Glide;

import java.util.List;

import util.DensityUtil;

/** The frame panel's group tabs: icon and name, the selected one marked. */
public class FrameGroupAdapter extends RecyclerView.Adapter<FrameGroupAdapter.Holder> {

    public interface GroupItemClickListener {
        void onGroupItemClick(int groupPosition);
    }

    private final Context context;
    private final List<OnlineGroupFrameRes> groups;
    private int selectedPosition;
    private GroupItemClickListener listener;

    public FrameGroupAdapter(Context context, List<OnlineGroupFrameRes> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * Rebinds just the previous and the new tab; when both are the same position that one tab is
     * redrawn twice.
     */
    public void setSelectedPosition(int position) {
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public void setOnGroupItemClickListener(GroupItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.boxfree_item_frame_group, parent, false);
        // Sizes each tab so five and a half fit across the screen once 50dp are taken off; for
        // example a 1080 px screen where 50dp is 150 px gives (1080 - 150) / 5.5 = 169 px.
        view.getLayoutParams().width = (int) ((DensityUtil.getScreenWidth(context) - DensityUtil.dip2px(context, 50)) / 5.5f);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        OnlineGroupFrameRes group = groups.get(position);
        // A local group shows its first frame's asset icon and the fixed name Local; an online
        // group shows its own icon and name.
        String icon = group.isLocalRes() ? "file:///android_asset/" + group.getFrameBorderResList().get(0).getIconFileName() : group.getIcon();
        Glide.with(context).load(icon).into(holder.icon);
        holder.name.setText(group.isLocalRes() ? "Local" : group.getName());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so the marked and reported position follows moves since
                // binding.
                int pos = holder.getAdapterPosition();
                setSelectedPosition(pos);
                if (listener != null) {
                    listener.onGroupItemClick(pos);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.frame_group_icon);
            name = view.findViewById(R.id.frame_group_name);
        }
    }
}

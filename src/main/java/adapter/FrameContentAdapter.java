/*
 * Binds each group to one row of frame cells and turns a cell tap into a selection reported to a
 * FrameContentListener. When a tapped frame's files are missing, a ResourceDownloader job starts.
 * The frame is recorded and reported only if its files exist once that job succeeds. The selection
 * is a pair of adapter position and frame index held in the adapter, so every rebind redraws which
 * single cell is marked. clearSelection resets the pair to -1, which matches no cell.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;
import com.bumptech.glide.Glide;

import java.util.List;

import download.DownloadCallback;
import download.ResourceDownloader;
import util.DensityUtil;

/**
 * The frame panel's content: one page per group with its frames. A frame not on disk downloads its
 * group's zip into frame/<uniqid>/ first; a locked group's frames show locked and apply nothing;
 * a placeholder group (no data) shows empty, with a retry.
 */
public class FrameContentAdapter extends RecyclerView.Adapter<FrameContentAdapter.Holder> {

    /**
     * onItemPositionClick fires on every unlocked tap before any download, the load callbacks
     * bracket a download, and onFrameItemClick fires only once the frame's files exist.
     */
    public interface FrameContentListener {
        void onFrameItemClick(OnlineGroupFrameRes group, int position);

        void onLoadFinish();

        void onAdjustClick();

        void onItemPositionClick(int position);

        void onLoadFail();

        void onLoadStart();

        void onReload();
    }

    private final Context context;
    private final List<OnlineGroupFrameRes> groups;
    private FrameContentListener listener;
    private int currentPosition;
    /**
     * Position of the group holding the marked frame, -1 when none; it is set together with
     * selectedIndex in select and cleared together with it in clearSelection.
     */
    private int selectedGroup = -1;
    private int selectedIndex = -1;

    public FrameContentAdapter(Context context, List<OnlineGroupFrameRes> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setFrameContentListener(FrameContentListener listener) {
        this.listener = listener;
    }

    public void clearSelection() {
        selectedGroup = -1;
        selectedIndex = -1;
        notifyDataSetChanged();
    }

    public void initSelectedPosition(int position) {
        currentPosition = position;
        notifyDataSetChanged();
    }

    public void updateCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.boxfree_item_frame_content, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        final OnlineGroupFrameRes group = groups.get(position);
        // A group counts as locked only when getIs_lock() is exactly 1; a negative data count
        // marks a placeholder group, for which the cell loop below runs zero times.
        boolean locked = group.getIs_lock() == 1;
        boolean empty = group.getData_num() < 0;
        holder.lock.setVisibility(locked ? View.VISIBLE : View.GONE);
        holder.retry.setVisibility(empty ? View.VISIBLE : View.GONE);
        holder.retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReload();
                }
            }
        });
        holder.adjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdjustClick();
                }
            }
        });
        // Holders are recycled, so the previous group's cells are removed before this group's are
        // added.
        holder.frames.removeAllViews();
        // Cells are square at this size with side margins of an eighth of it; for example 104 px
        // cells get 13 px margins.
        int size = DensityUtil.dip2px(context, 52);
        for (int i = 0; i < group.getData_num(); i++) {
            final int index = i;
            ImageView cell = new ImageView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 8, 0, size / 8, 0);
            cell.setLayoutParams(lp);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setBackgroundResource(R.drawable.boxfree_selector_frame_cell);
            cell.setAlpha(locked ? 0.4f : 1f);
            // Only the cell at the stored group position and frame index is marked.
            cell.setSelected(position == selectedGroup && i == selectedIndex);
            // A local group reads each frame's own asset icon by index, so its border list needs
            // at least getData_num entries; an online group shows the group icon in every cell.
            String icon = group.isLocalRes() ? "file:///android_asset/" + group.getFrameBorderResList().get(i).getIconFileName() : group.getIcon();
            Glide.with(context).load(icon).into(cell);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's adapter position is read at tap time, not the bound position,
                    // so the reported position follows any moves since binding.
                    onFrameClick(group, holder.getAdapterPosition(), index);
                }
            });
            holder.frames.addView(cell);
        }
    }

    private void onFrameClick(final OnlineGroupFrameRes group, final int position, final int index) {
        // Taps on a locked group, or with no listener set, do nothing.
        if (listener == null || group.getIs_lock() == 1) {
            return;
        }
        listener.onItemPositionClick(position);
        // Frame already on disk: select at once with no download.
        if (group.isResExist(context, index)) {
            select(group, position, index);
            return;
        }
        // The paths handed on are <dir>.tmp, <dir>.zip and <dir> itself, all under the app's
        // external files directory.
        String dir = context.getExternalFilesDir(null).getAbsolutePath() + "/frame/" + group.getUniqid();
        listener.onLoadStart();
        ResourceDownloader.getInstance().download(true, context, group.getData_zip(), dir + ".tmp", dir + ".zip", dir,
                new DownloadCallback() {
                    @Override
                    public void onStateChanged() {
                    }

                    @Override
                    public void onProgress(int progress, int size) {
                    }

                    @Override
                    public void onFailure() {
                        listener.onLoadFail();
                    }

                    @Override
                    public void onSuccess() {
                        listener.onLoadFinish();
                        // Success of the download alone does not select: the frame is selected
                        // only if its files now exist, otherwise the tap is reported as a failure.
                        if (group.isResExist(context, index)) {
                            select(group, position, index);
                        } else {
                            listener.onLoadFail();
                        }
                    }
                });
    }

    /**
     * Stores the pair, rebinds every row so the old mark clears and the new one draws, then
     * reports the frame index (not the adapter position) with its group.
     */
    private void select(OnlineGroupFrameRes group, int position, int index) {
        selectedGroup = position;
        selectedIndex = index;
        notifyDataSetChanged();
        listener.onFrameItemClick(group, index);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout frames;
        final View adjust;
        final TextView lock;
        final TextView retry;

        Holder(View view) {
            super(view);
            frames = view.findViewById(R.id.frame_list);
            adjust = view.findViewById(R.id.frame_adjust);
            lock = view.findViewById(R.id.frame_lock);
            retry = view.findViewById(R.id.frame_retry);
        }
    }
}

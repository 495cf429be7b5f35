/*
 * Each group is one screen-wide horizontal cell that is rebuilt on every bind. Binding checks four
 * states in order: no uniqid (Retry), locked (Unlock), not on disk (a download button), and
 * otherwise the frame thumbnails. Downloads run on a new thread through FrameResManager and post
 * their outcome back to the main thread; the downloading and failed sets track them by uniqid, and
 * each step triggers a full refresh. selectedGroup and selectedFrame mark the chosen frame and
 * decide which cell shows Adjust. setCurrentGroup records a position and forwards it to the
 * listener.
 */
package com.bramerel.suit.square.widget.online_frame.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.widget.online_frame.SquareOnlineGroupFrameRes;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import frameres.FrameResManager;
import util.DensityUtil;

/**
 * The frame panel's content: one screen-wide cell per group, holding its frames. A server group not
 * on disk shows Download (a failed download shows Retry); a locked group shows only Unlock, which
 * the panel hands on; a group whose list is not there yet shows Retry, which fetches it again.
 * Frames of the selected group carry an Adjust button.
 */
public class FrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnFrameClickListener {
        void onFrameClick(SquareOnlineGroupFrameRes frame, int position);

        void onMoreClick();

        void onPositionChanged(int position);

        void onAdjustClick();

        void onShopClick();

        void onRetryClick();

        void onUnlockClick();
    }

    private final Context context;
    private final List<SquareOnlineGroupFrameRes> groups;
    /**
     * Both sets are keyed by uniqid, and a uniqid is in at most one of them: download() moves it
     * into downloading, and completion removes it and adds it to failed only on error. Both are
     * touched only on the main thread.
     */
    private final Set<String> downloading = new HashSet<>();
    private final Set<String> failed = new HashSet<>();
    private OnFrameClickListener listener;
    private int selectedGroup = -1;
    private int selectedFrame = -1;
    private int currentGroup;

    public FrameAdapter(Context context, List<SquareOnlineGroupFrameRes> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setOnFrameClickListener(OnFrameClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedGroup(int position) {
        selectedGroup = position;
        // A full refresh is needed because both the previously selected cell and the new one
        // change their thumbnails and the Adjust button.
        notifyDataSetChanged();
    }

    public void setCurrentGroup(int position) {
        currentGroup = position;
        if (listener != null) {
            listener.onPositionChanged(position);
        }
    }

    public void clearSelection() {
        // The group stays selected, but with no frame chosen, no cell shows Adjust.
        selectedFrame = -1;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.HORIZONTAL);
        cell.setGravity(Gravity.CENTER_VERTICAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(DensityUtil.getScreenWidth(context),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new RecyclerView.ViewHolder(cell) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LinearLayout cell = (LinearLayout) holder.itemView;
        // Holders are reused across groups in different states, so the cell's children are rebuilt
        // from scratch on each bind.
        cell.removeAllViews();
        final SquareOnlineGroupFrameRes group = groups.get(position);
        final int groupPos = position;
        // A missing uniqid is checked first because the later branches use it as a key and in
        // paths.
        if (group.getUniqid() == null) {
            cell.addView(button("Retry", v -> {
                if (listener != null) {
                    listener.onRetryClick();
                }
            }));
        } else if (group.getIs_lock() == 1) {
            cell.addView(button("Unlock " + group.getName(), v -> {
                if (listener != null) {
                    listener.onUnlockClick();
                }
            }));
        } else if (!group.isResExist(context, 0)) {
            boolean busy = downloading.contains(group.getUniqid());
            String label = busy ? "Downloading" : failed.contains(group.getUniqid()) ? "Retry" : "Download";
            // While a download runs, the button gets no click listener, so repeated taps cannot
            // start a second one. A failed group reads like "Retry <name>" and takes the same
            // download path.
            cell.addView(button(label + " " + group.getName(), busy ? null : v -> download(group)));
        } else {
            // getData_num sets how many thumbnails are drawn; for local groups,
            // getFrameBorderResList is indexed with the same i, so it needs at least that many
            // entries.
            int count = group.getData_num();
            for (int i = 0; i < count; i++) {
                final int frame = i;
                ImageView thumb = new ImageView(context);
                int size = DensityUtil.dip2px(context, 60);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                lp.setMargins(6, 0, 6, 0);
                thumb.setLayoutParams(lp);
                thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The description numbers frames from 1, so frame 0 of a group is
                // frame_<uniqid>_1.
                thumb.setContentDescription("frame_" + group.getUniqid() + "_" + (i + 1));
                boolean selected = groupPos == selectedGroup && i == selectedFrame;
                thumb.setBackgroundColor(selected ? Color.WHITE : 0xff444444);
                if (group.isLocalRes()) {
                    Glide.with(context).load("file:///android_asset/" + group.getFrameBorderResList().get(i).getIconFileName()).into(thumb);
                } else {
                    // Server frames are read from frame/<uniqid>/NN/l-t.png under the external
                    // files folder, where NN is the 1-based two-digit frame number: frame 0 uses
                    // "01". Locale.US keeps the digits ASCII.
                    Glide.with(context).load(new File(context.getExternalFilesDir(null), "frame/" + group.getUniqid()
                            + "/" + String.format(Locale.US, "%02d", i + 1) + "/l-t.png")).into(thumb);
                }
                thumb.setOnClickListener(v -> {
                    selectedGroup = groupPos;
                    selectedFrame = frame;
                    // A full refresh is needed because the previous highlight may sit in another
                    // group's cell and the Adjust button moves with the selection.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onFrameClick(group, frame);
                    }
                });
                cell.addView(thumb);
            }
            // Adjust is appended after the thumbnails, and only in the selected group's cell once
            // a frame is chosen.
            if (groupPos == selectedGroup && selectedFrame >= 0) {
                cell.addView(button("Adjust", v -> {
                    if (listener != null) {
                        listener.onAdjustClick();
                    }
                }));
            }
        }
    }

    private TextView button(String text, View.OnClickListener click) {
        TextView b = new TextView(context);
        b.setText(text);
        b.setTextColor(Color.WHITE);
        b.setBackgroundColor(0xff3949ab);
        // One 10dp value serves as both the inner padding and the side margins.
        int pad = DensityUtil.dip2px(context, 10);
        b.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(pad, 0, pad, 0);
        b.setLayoutParams(lp);
        b.setOnClickListener(click);
        return b;
    }

    private void download(final SquareOnlineGroupFrameRes group) {
        final String id = group.getUniqid();
        downloading.add(id);
        failed.remove(id);
        // The immediate refresh turns the button into the busy "Downloading" label before the work
        // starts.
        notifyDataSetChanged();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // The download is a blocking call that returns success as a boolean, so it runs off
            // the main thread.
            final boolean ok = FrameResManager.getInstance(context).download(group);
            // Adapter state and notifications must change on the main thread, so the result is
            // posted there; this also keeps both sets main-thread-only.
            main.post(() -> {
                downloading.remove(id);
                if (!ok) {
                    failed.add(id);
                }
                notifyDataSetChanged();
            });
        }).start();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }
}

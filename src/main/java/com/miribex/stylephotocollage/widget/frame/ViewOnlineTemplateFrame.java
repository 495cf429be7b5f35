/*
 * Horizontal strip of frame thumbnails with a back button, used to pick a frame border. The
 * constructor inflates the layout and fills the RecyclerView once from a FrameBorderProvider,
 * copying every resource into a list held by the adapter. Tapping a thumbnail reports the frame
 * through TemplateSelectListener. An online frame not yet on disk is first downloaded through
 * ResDownloader and is reported when the download succeeds. The adapter and its view holders share
 * the selected position, which drives the marker, and release detaches the adapter.
 */
package com.miribex.stylephotocollage.widget.frame;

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

import base.res.online.download.DownloadListener;
import base.res.online.download.ResDownloader;

import com.miribex.libcollage.frame.res.FrameBorderRes;
import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.view.CircularProgressView;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.util.ScreenUtil;

public class ViewOnlineTemplateFrame extends RelativeLayout {

    private Context context;
    private RecyclerView recyclerView;
    TemplateAdapter adapter = null;
    private TemplateSelectListener listener;
    private FrameBorderProvider loader;

    public ViewOnlineTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children its own, so the findViewById calls
        // below find them. setupRecyclerView must run after the RecyclerView is found.
        inflater.inflate(R.layout.view_collage_template_frame, this, true);
        recyclerView = findViewById(R.id.recyclerview);
        setupRecyclerView();
        // The back button only forwards to the listener; without a listener the tap does nothing.
        findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onBack();
                }
            }
        });

    }

    /**
     * Scrolls to and selects a position from outside the strip. Out-of-range positions are
     * ignored, and after release, when loader is null, the failure is swallowed without effect.
     */
    public void setItemClick(int position) {
        try {
            if (position >= 0 && position < loader.getCount()) {
                recyclerView.scrollToPosition(position);
                if (adapter != null) {
                    adapter.setSelectedPosition(position);
                }
            }
        } catch (Exception e) {
        }
    }

    public void setOnTemplateFrameSeletorListener(TemplateSelectListener templateFrameSeletorListener) {
        listener = templateFrameSeletorListener;
    }

    private void setupRecyclerView() {

        // The provider is created only when absent; release clears it.
        if (loader == null) {
            loader = new FrameBorderProvider(getContext());
        }
        int count = loader.getCount();
        // The list is a snapshot taken here, so later changes in the provider are not seen by the
        // adapter.
        List<FrameBorderRes> data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            data.add(loader.getRes(i));
        }
        adapter = new TemplateAdapter(context, data);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Spacing is based on 5 dp. If dip2px gives 10 px, ordinary items get 20 px on the
                // left, the first item gets 30 px on the left, and the last item gets 30 px on the
                // right, which widens the strip's ends.
                int offset = ScreenUtil.dip2px(context, 5.0F);
                int currentPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                outRect.left = offset * 2;
                if (currentPosition == 0) {
                    outRect.left = offset * 3;
                }
                // The last-item test uses the layout manager's item count; with a single item,
                // both outer margins apply to it.
                if (currentPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                    outRect.right = offset * 3;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public class TemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * -1 means nothing is selected. Both values move together so the old and new rows can be
         * redrawn.
         */
        private int previousPosition = -1;
        private int selectedPosition = -1;
        List<FrameBorderRes> frameList;
        Context context;

        public TemplateAdapter(Context c, List<FrameBorderRes> plist) {
            frameList = plist;
            context = c;
        }

        @Override
        public int getItemCount() {
            return frameList != null ? frameList.size() : 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof TemplateViewHolder) {
                ((TemplateViewHolder) holder).bind(getItem(position), position);
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Position 0 is the only item given view type 0 and its own layout; all other items
            // share the regular item layout.
            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_collage_template_frame_0, parent, false);
                return new TemplateViewHolder(view);
            } else {
                View view = LayoutInflater.from(context).inflate(R.layout.item_collage_template_frame, parent, false);
                return new TemplateViewHolder(view);
            }
        }

        /**
         * Returns null for any position outside the list. bind then returns early, leaving the
         * holder's previous images and click handler in place.
         */
        public FrameBorderRes getItem(int position) {
            try {
                if (position >= 0 && position < getItemCount())
                    return frameList.get(position);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Redrawing both the previous and the new row moves the marker from one to the other.
         */
        public void setSelectedPosition(int position) {
            previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(position);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else
                return 1;
        }

        class TemplateViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnailView;
            ImageView selectedMarker;
            private View loadingContainer;
            private CircularProgressView progressView;
            /**
             * boundFrame is the frame most recently bound here and is read by the click handler.
             * downloadingFrame is the frame last passed to download and is the one onSuccess
             * reports.
             */
            private FrameBorderRes boundFrame;
            private FrameBorderRes downloadingFrame;

            public TemplateViewHolder(View view) {
                super(view);
                thumbnailView = view.findViewById(R.id.image);
                selectedMarker = view.findViewById(R.id.selected_marker);
                loadingContainer = view.findViewById(R.id.loading_container);
                progressView = (CircularProgressView) view.findViewById(R.id.progress_view);
            }

            // Binds the data for display in the ViewHolder
            public void bind(final FrameBorderRes frame, final int position) {
                if (frame == null) {
                    return;
                } else {
                    boundFrame = frame;
                    // Position 0 shows fixed drawables, picked by whether it is selected, instead
                    // of the frame's icon, and it never shows the marker.
                    if (position == 0) {
                        if (selectedPosition == 0) {
                            Glide.with(context).load(Integer.valueOf(R.drawable.frame_selected)).into(thumbnailView);
                        } else {
                            Glide.with(context).load(Integer.valueOf(R.drawable.frame_normal)).into(thumbnailView);
                        }
                    } else {
                        if (frame.isOnline) {
                            Glide.with(context).load(frame.onlineIcon).into(thumbnailView);
                        } else {
                            Glide.with(context).load(frame.getIcon()).into(thumbnailView);
                        }
                    }
                    // Every bind hides the progress overlay; a later start or progress callback
                    // shows it again.
                    loadingContainer.setVisibility(View.GONE);
                    if (position > 0) {
                        if (selectedPosition == position) {
                            selectedMarker.setVisibility(View.VISIBLE);
                        } else {
                            selectedMarker.setVisibility(View.GONE);
                        }
                    } else {
                        selectedMarker.setVisibility(View.GONE);
                    }

                    // A new listener is set on each bind and captures this bind's position. Clicks
                    // do nothing unless a TemplateSelectListener is set.
                    thumbnailView.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                // An online frame not yet on disk is downloaded instead of
                                // reported. The selection still moves to it right away, and
                                // onSuccess reports it later.
                                if (boundFrame.isOnline) {
                                    if (boundFrame.isDownloaded(context)) {
                                        listener.onTemplateSelected(getItem(position));
                                    } else {
                                        download(boundFrame);
                                    }
                                } else {
                                    listener.onTemplateSelected(getItem(position));
                                }
                                previousPosition = selectedPosition;
                                selectedPosition = position;
                                notifyItemChanged(previousPosition);
                                notifyItemChanged(selectedPosition);
                            }

                        }
                    });

                }

            }

            /**
             * One callback per holder. It reports on downloadingFrame, the frame of the last
             * download started from this holder.
             */
            private DownloadListener downloadCallback = new DownloadListener() {
                @Override
                public void onProgress(int p, int max) {
                    if (loadingContainer.getVisibility() == View.GONE) {
                        loadingContainer.setVisibility(View.VISIBLE);
                    }
                    // Progress is shown as a fraction: 30 of 120 gives 0.25.
                    progressView.setProgress(p / (float) max);
                }

                @Override
                public void onFailure() {
                    if (listener != null) {
                        listener.onDownloadEnd();
                    }

                    // On failure the listener is told the download ended but gets no selection.
                    // Redrawing the selected row rebinds it, which hides the overlay.
                    notifyItemChanged(selectedPosition);
                }

                @Override
                public void onStart() {
                    if (loadingContainer.getVisibility() == View.GONE) {
                        loadingContainer.setVisibility(View.VISIBLE);
                    }
                    notifyItemChanged(selectedPosition);
                }

                // Marks the frame as downloaded so a later tap selects it directly. It then
                // signals the end of the download before reporting the frame as selected.
                @Override
                public void onSuccess() {
                    notifyItemChanged(selectedPosition);
                    if (downloadingFrame != null) {
                        downloadingFrame.markDownloaded(context);

                    }
                    if (listener != null) {
                        listener.onDownloadEnd();
                    }
                    if (listener != null) {
                        listener.onTemplateSelected(downloadingFrame);
                    }

                }
            };

            public void download(FrameBorderRes frame) {
                downloadingFrame = frame;
                // Files live in frame/ under the app's files directory, and that folder is created
                // first if it is missing.
                String framePath = context.getFilesDir().getAbsolutePath() + "/frame/";
                File oldVersion = new File(framePath);
                if (!oldVersion.exists()) {
                    oldVersion.mkdirs();
                }
                // For a fileName of abc, the downloader gets frame/abc.tmp, frame/abc.zip and the
                // folder frame/abc_data/, with downloadUrl as the source.
                String tmpPath = context.getFilesDir().getAbsolutePath() + "/frame/" + frame.fileName;
                String dataFolder = context.getFilesDir().getAbsolutePath() + "/frame/" + frame.fileName + "_data/";
                ResDownloader.getInstance().download(frame.isOnline, context, frame.downloadUrl, tmpPath + ".tmp", tmpPath + ".zip", dataFolder, downloadCallback);
                // onDownloadStart is sent only after the request has been handed to ResDownloader.
                if (listener != null) {
                    listener.onDownloadStart();
                }
            }
        }

    }

    /**
     * onDownloadStart and onDownloadEnd bracket a download, onTemplateSelected receives the chosen
     * frame, and onBack reports the back button.
     */
    public interface TemplateSelectListener {
        void onDownloadStart();

        void onTemplateSelected(WBRes res);

        void onDownloadEnd();

        void onBack();
    }

    /**
     * Detaches the adapter and drops the provider and RecyclerView references; after this,
     * setItemClick does nothing.
     */
    public void release() {
        if (loader != null) {
            loader = null;
        }
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }
}

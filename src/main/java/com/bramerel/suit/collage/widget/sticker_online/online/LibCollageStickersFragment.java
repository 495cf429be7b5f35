/*
 * Shows the downloadable sticker groups from StickerOnlineRepository in a two-column staggered
 * grid, and opens CollageOnlineStickerDownloadView when one is tapped. onCreateView reads the
 * mode, start page and group name arguments. observeData then subscribes to two repository
 * streams. Group events rebuild the header offsets, the adapter and the scroll target, while item
 * events refresh single rows of the current adapter. If the repository has no loaded groups yet,
 * the first such event triggers one load request through requestLoad, and onDestroyView
 * unregisters both observers.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import util.DensityUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.widget.sticker_online.StickerOnlineRepository;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.util.List;

public class LibCollageStickersFragment extends Fragment implements View.OnClickListener {
    private Context context = null;
    private RecyclerView recyclerView;
    private StickerGroupAdapter adapter = null;
    private ProgressBar progressBar;
    private List<CollageStickerGroupRes> groups;
    private List<CollageStickerGroupRes> orderedGroups;

    /**
     * Adapter position of each group's header, rebuilt on every group event; index i matches
     * groups.get(i).
     */
    int[] groupOffsets;
    /**
     * A value of 1 launches the download screen for a result through the host activity, and 2
     * starts it as a plain activity; any other value makes taps do nothing.
     */
    private int mode = 1;
    private int initIndex = 0;
    /**
     * Display name of the group to scroll to; null or empty leaves targetPosition at -1.
     */
    private String groupName = "";
    private int targetPosition = -1;

    private int topInset = 0;
    /**
     * Set once the first load is requested, so an empty result after that hides the spinner
     * instead of requesting again.
     */
    private boolean loadRequested = false;

    /**
     * Records groupOffsets[i] as the scroll target when group i's display name equals groupName.
     * Since the loop calls this for every group, the last matching group wins, and groupOffsets[i]
     * must already be filled.
     */
    private void matchGroupPosition(int i, CollageStickerGroupRes collageStickerGroupRes) {
        if (!TextUtils.isEmpty(groupName) && groupName.equals(collageStickerGroupRes.getDisplayName())) {
            targetPosition = groupOffsets[i];
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.activity_stickers_lib, container, false);
        Bundle args = getArguments();
        // mode defaults to 1 and init_index to 0 when the arguments lack them.
        mode = args.getInt("mode", 1);
        initIndex = args.getInt("init_index");
        groupName = args.getString("group_name");
        context = getActivity();
        topInset = DensityUtil.getTopInset(context);
        bindViews(inflate);
        observeData();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Both subscriptions are tied to this fragment, so they are removed here; any
            // exception during removal is ignored.
            StickerOnlineRepository.getInstance(context).removeGroupObservers(this);
            StickerOnlineRepository.getInstance(context).removeItemObservers(this);
        } catch (Exception e) {
        }
    }


    void observeData() {
        StickerOnlineRepository.getInstance(context).observeGroups(this, new Observer<StickerOnlineRepository.StickerGroupsChangedEvent>() {
            @Override
            public void onChanged(StickerOnlineRepository.StickerGroupsChangedEvent stickerGroupsChangedEvent) {
                try {
                    groups = StickerOnlineRepository.getInstance(context).getGroups();
                    if (groups != null) {

                        // List position of each group's header: each preceding group takes its header plus its children
                        groupOffsets = new int[groups.size()];
                        // For groups with 3 and 5 children the offsets come out as 1, 5 and 11:
                        // position 0 comes before the first header, and each later header sits
                        // after the previous header and all its children.
                        for (int i = 0; i < groupOffsets.length; i++) {
                            if (i == 0) {
                                groupOffsets[i] = 1;
                            } else {
                                int count = groups.get(i - 1).getChildren().size() + 1;
                                groupOffsets[i] = groupOffsets[i - 1] + count;
                            }
                            matchGroupPosition(i, groups.get(i));
                        }

                        // groups supplies the layout offsets and orderedGroups the entries the
                        // adapter shows; an empty loaded list is treated as not yet loaded.
                        orderedGroups = StickerOnlineRepository.getInstance(context).getLoadedGroups();
                        if (orderedGroups.size() <= 0) {
                            if (!loadRequested) {
                                loadRequested = true;
                                progressBar.setVisibility(View.VISIBLE);
                                requestLoad();
                            } else {
                                progressBar.setVisibility(View.GONE);
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            // A new layout manager and adapter are built on every non-empty event,
                            // so the grid is fully reset each time.
                            StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            adapter = new StickerGroupAdapter(context, groups, orderedGroups);
                            recyclerView.setAdapter(adapter);
                            // Guarded by the count because this runs on every group event, and
                            // repeated decorations would stack their spacing; 5 dp is converted to
                            // pixels first.
                            if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new ItemSpacingDecoration(DensityUtil.dp2px(context, 5)));
                            // Scrolls to the header of the group named in the arguments, if one
                            // matched.
                            if (targetPosition != -1) {
                                gridLayoutManager.scrollToPosition(targetPosition);
                            }
                            adapter.setOnItemClickListener(new StickerGroupAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {

                                    if (mode == 1) {
                                        Intent intent = new Intent(context, CollageOnlineStickerDownloadView.class);
                                        // The tapped adapter position is passed unchanged as
                                        // group_order.
                                        intent.putExtra("group_order", position);
                                        intent.putExtra("download_into", 2);
                                        intent.putExtra("init_page", initIndex);
                                        // Started from the activity rather than the fragment, so
                                        // the result for request code 272 is delivered to the
                                        // activity's onActivityResult.
                                        getActivity().startActivityForResult(intent, 272);
                                    } else if (mode == 2) {
                                        Intent intent = new Intent(context, CollageOnlineStickerDownloadView.class);
                                        intent.putExtra("group_order", position);
                                        intent.putExtra("download_into", 3);
                                        intent.putExtra("init_page", initIndex);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    // Any failure while building the list is logged and the spinner is hidden.
                    Log.e("LibCollageStickers", "Failed to build sticker group list", e);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        StickerOnlineRepository.getInstance(context).observeItemChanges(this, new Observer<StickerOnlineRepository.StickerItemChangedEvent>() {
            @Override
            public void onChanged(StickerOnlineRepository.StickerItemChangedEvent itemChangedEvent) {
                // A position of -1 marks an event with no row to refresh.
                if (itemChangedEvent != null && itemChangedEvent.position != -1) {
                    if (adapter != null) {
                        // Shifted by one to skip adapter position 0, which groupOffsets and
                        // ItemSpacingDecoration also leave out.
                        adapter.notifyItemChanged(itemChangedEvent.position + 1);
                    }
                }
            }
        });

    }

    void bindViews(View mView) {
        progressBar = mView.findViewById(R.id.to_online_progress);
        // The spinner starts hidden and is shown only when observeData requests a load.
        progressBar.setVisibility(View.GONE);
        recyclerView = mView.findViewById(R.id.content_list);
    }


    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Asks the repository to fetch the groups; this fragment sees the outcome only through its
     * group observer.
     */
    public void requestLoad() {
        StickerOnlineRepository.getInstance(context).loadGroups(context);
    }


    /**
     * Adds equal spacing on all four sides of each item from adapter position 1 on; position 0 and
     * views without a layout position (-1) get no offset.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            if (position >= 1) {
                outRect.left = spacing;
                outRect.top = spacing;
                outRect.right = spacing;
                outRect.bottom = spacing;
            }
        }
    }


    @Override
    public void onClick(View v) {

    }
}

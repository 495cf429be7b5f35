/*
 * Fragment listing every sticker group in a two-column staggered grid, with the extra groups
 * passed to the adapter alongside. Arguments give the mode, an initial page and an optional group
 * name. Each groups event from StickerManager recomputes the adapter position where each group
 * begins, picks a scroll target for the named group and rebuilds the adapter, or requests one
 * reload while the extra groups are empty. Selection events map a group index to a grid position
 * and refresh that item. Tapping an item opens SquareOnlineStickerDownloadView.
 */
package com.bramerel.suit.square.widget.sticker_online.online;

import util.DensityUtil;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;

import java.util.List;

public class LibSquareStickersFragment extends Fragment implements View.OnClickListener {
    private Context context = null;
    private RecyclerView recyclerView;
    private List<SquareStickerGroupRes> groups;
    private List<SquareStickerGroupRes> extraStickers;
    private LibSquareStickersAdapter adapter = null;

    private ProgressBar loadingView;

    private int mode = 1;
    /**
     * groupOffsets[i] is the adapter position computed for group i; it is filled in the groups
     * observer and read by findPendingPosition and the selection observer.
     */
    int[] groupOffsets;
    private int initIndex = 0;
    private String groupName = "";
    /**
     * -1 means there is no scroll target.
     */
    private int pendingPosition = -1;
    private int screenWidth = 0;

    /**
     * Records the named group's offset as the scroll target. A null or empty name skips matching;
     * the offset for groupIndex must already be set, which the calling loop ensures.
     */
    private void findPendingPosition(int groupIndex, SquareStickerGroupRes resGroup) {
        if (TextUtils.isEmpty(groupName)) return;
        if (groupName.equals(resGroup.getGroupName())) {
            pendingPosition = groupOffsets[groupIndex];
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.square_activity_stickers_lib, container, false);
        Bundle bundle = getArguments();
        // getArguments() is dereferenced directly; missing keys give mode 1, initial index 0 and a
        // null group name.
        mode = bundle.getInt("mode", 1);
        initIndex = bundle.getInt("init_index");
        groupName = bundle.getString("group_name");
        screenWidth = DensityUtil.getScreenWidth(getActivity());
        this.context = getActivity();

        initViews(view);
        observeStickers();

        return view;
    }

    /**
     * Removes the observers registered in observeStickers; failures are ignored.
     */
    public void onDestroyView() {
        super.onDestroyView();
        try {
            StickerManager.getInstance(context).unregisterGroupsEvent(this);
            StickerManager.getInstance(context).unregisterSelectionObserver(this);
        } catch (Exception e) {

        }
    }

    private boolean emptyShown = false;

    void observeStickers() {
        StickerManager.getInstance(context).registerGroupsEvent(this, new Observer<StickerManager.GroupsEvent>() {
            @Override
            public void onChanged(StickerManager.GroupsEvent groupsEvent) {
                try {
                    groups = StickerManager.getInstance(context).getAllGroups();
                    if (groups == null) {
                        return;
                    }
                    groupOffsets = new int[groups.size()];
                    for (int i = 0; i < groupOffsets.length; i++) {
                        if (i == 0) {
                            groupOffsets[i] = 1;
                        } else {
                            // Each later offset adds the previous group's sticker count plus one.
                            // Example: sticker counts [3, 4, 2] give offsets [1, 5, 10], since 1 +
                            // 3 + 1 = 5 and 5 + 4 + 1 = 10.
                            groupOffsets[i] = groupOffsets[i - 1] + groups.get(i - 1).getStickers().size() + 1;
                        }
                        // Runs after offset i is written, since findPendingPosition reads it; if
                        // several groups share the name, the last one wins.
                        findPendingPosition(i, groups.get(i));
                    }
                    extraStickers = StickerManager.getInstance(context).getExtraGroups();

                    // 无贴纸数据时重新请求
                    if (extraStickers.size() <= 0) {
                        // Only one reload is requested on empty extra groups. emptyShown is never
                        // reset, so a later empty result hides the spinner and returns.
                        if (!emptyShown) {
                            emptyShown = true;
                            loadingView.setVisibility(View.VISIBLE);
                            requestStickers();
                        } else {
                            loadingView.setVisibility(View.GONE);
                        }

                        return;
                    }

                    loadingView.setVisibility(View.GONE);

                    // A new layout manager and adapter are made on every groups event, replacing
                    // the previous ones.
                    StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(manager);
                    adapter = new LibSquareStickersAdapter(context, groups, extraStickers);
                    recyclerView.setAdapter(adapter);

                    // Added only once, since this observer can run many times and each run would
                    // otherwise stack more spacing.
                    if (recyclerView.getItemDecorationCount() == 0) recyclerView.addItemDecoration(new LibSquareStickersFragment.ItemSpacingDecoration(DensityUtil.dip2px(context, 5.f)));

                    // 进入时自动滚动
                    if (pendingPosition != -1) {
                        // pendingPosition is never cleared here, so every later rebuild scrolls to
                        // the same group again.
                        manager.scrollToPosition(pendingPosition);
                    }

                    adapter.setOnItemClickListener(new LibSquareStickersAdapter.ItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Mode 1 opens the download screen through the host activity for a
                            // result (request code 272) with download_into 2; mode 2 starts it
                            // without a result and with download_into 3; any other mode ignores
                            // the tap. In both modes position goes out as group_order and
                            // initIndex as init_page.
                            if (mode == 1) {
                                Intent intent = new Intent(context, SquareOnlineStickerDownloadView.class);
                                intent.putExtra("group_order", position);
                                intent.putExtra("download_into", 2);
                                intent.putExtra("init_page", initIndex);
                                getActivity().startActivityForResult(intent, 272);
                            } else if (mode == 2) {
                                Intent intent = new Intent(context, SquareOnlineStickerDownloadView.class);
                                intent.putExtra("group_order", position);
                                intent.putExtra("download_into", 3);
                                intent.putExtra("init_page", initIndex);
                                startActivity(intent);
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        });

        StickerManager.getInstance(context).observeSelectionEvent(this, new Observer<StickerManager.SelectionEvent>() {
            @Override
            public void onChanged(StickerManager.SelectionEvent event) {
                if (event == null || event.groupIndex == -1) return;
                // Starts two past the group index and is moved forward by the loop below. Example
                // with offsets [1, 5, 10] and groupIndex 3: position is 5; i = 1 finds 5 >= 5 and
                // bumps it to 6; i = 2 finds 5 < 6 < 10 and stops, so item 6 is refreshed.
                int position = event.groupIndex + 2;

                try {
                    // Skip past group header rows until the position lies inside a group's range
                    if (position > 2) {
                        for (int i = 1; i < groupOffsets.length; i++) {
                            if (groupOffsets[i - 1] >= position || position >= groupOffsets[i]) {
                                position += 1;
                                continue;
                            }
                            break;
                        }
                    }

                    // Only that one item is redrawn; the adapter is not rebuilt.
                    if (adapter != null) {
                        adapter.notifyItemChanged(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    void initViews(View rootView) {
        loadingView = rootView.findViewById(R.id.to_online_progress);
        loadingView.setVisibility(View.GONE);
        recyclerView = rootView.findViewById(R.id.content_list);
    }

    @Override
    public void onClick(View v) {
    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Same load that SquareViewStickerBarView triggers; its result comes back through the groups
     * observer.
     */
    public void requestStickers() {
        StickerManager.getInstance(context).loadGroups(context);
    }


    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public ItemSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);

            // Position 0, and NO_POSITION (-1) for a view not yet laid out, get no spacing; every
            // other item gets the spacing on all four sides.
            if (position < 1) {
                return;
            }
            outRect.left = spacing;
            outRect.top = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}

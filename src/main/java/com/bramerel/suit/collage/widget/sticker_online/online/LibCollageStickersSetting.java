/*
 * Lets the user reorder the loaded sticker groups by dragging them in a DragListView. Each group
 * event from StickerOnlineRepository re-reads the loaded groups, and restoreOrder rebuilds
 * enabledGroups in the saved order. A fresh DragSortAdapter and drag listener are then installed;
 * the listener lets a row be dragged only by its sort handle and forwards exchanges to the
 * adapter. When the view is destroyed, the repository saves the order if the adapter reports a
 * change, and the observer is removed.
 */
package com.bramerel.suit.collage.widget.sticker_online.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.view.DragListView;
import com.bramerel.suit.collage.widget.sticker_online.StickerOnlineRepository;
import com.bramerel.suit.collage.widget.sticker_online.scrollviewPager.CollageStickerGroupRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dragsort.ViewPositionUtil;
import dragsort.DragSortAdapter;

public class LibCollageStickersSetting extends Fragment {
    private Context context = null;
    private DragListView dragList;
    private DragSortAdapter adapter = null;
    private List<CollageStickerGroupRes> groups;
    private List<CollageStickerGroupRes> enabledGroups = new ArrayList<>();
    /**
     * Display names parsed from the saved order string, kept in saved order and handed to the
     * adapter with enabledGroups.
     */
    private List<String> savedOrder = new ArrayList<>();

    /**
     * Clears and refills savedOrder and enabledGroups from the repository's saved string and the
     * current groups, so groups must be set first. With no saved string it returns before
     * collecting any groups, and the adapter then gets an empty list.
     */
    public void restoreOrder() {
        savedOrder.clear();
        enabledGroups.clear();
        String saved = StickerOnlineRepository.getInstance(getContext()).getSavedOrder();
        if (saved == null || saved.isEmpty() || saved.length() < 2) {
            return;
        }
        // Saved order is wrapped in one character on each side and separated by ';'
        String inner = saved.substring(1, saved.length() - 1);
        // For example "[A;B]" yields A and B. Because split drops trailing empty pieces, "[A;]"
        // yields only A, while a two-character string yields one empty name.
        if (inner.contains(";")) {
            String[] lines = inner.split(";");
            for (String line : lines) {
                savedOrder.add(line);
            }
        } else {
            savedOrder.add(inner);
        }
        for (int i = 0; i < groups.size(); i++) {
            CollageStickerGroupRes groupRes = groups.get(i);
            // Only groups whose getItemCount() returns 2 take part in the ordering.
            if (groupRes.getItemCount() == 2) {
                enabledGroups.add(groupRes);
            }
        }
        // If the counts differ, enabledGroups stays in loaded order, and savedOrder is still
        // passed to the adapter as parsed.
        if (enabledGroups.size() != savedOrder.size()) {
            return;
        }

        // Moves each saved name's group into slot j by swapping, searching only from j on so slots
        // already placed stay fixed. With enabledGroups B, A and saved order A, B, the pass for
        // j=0 swaps A into slot 0, and the pass for j=1 finds B already in place. A saved name
        // that matches no group leaves slot j as it is.
        for (int j = 0; j < savedOrder.size(); j++) {
            for (int i = j; i < enabledGroups.size(); i++) {
                if (savedOrder.get(j).equals(enabledGroups.get(i).getDisplayName())) {
                    Collections.swap(enabledGroups, j, i);
                }
            }
        }

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // setupDragList and the observer removal in onDestroyView use this stored context, while
        // restoreOrder and saveGroupOrder use getContext().
        this.context = context;
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.collage_stickers_setting, viewGroup, false);
        dragList = inflate.findViewById(R.id.content_list);
        setupDragList();
        return inflate;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each group event replaces the adapter, so only the latest adapter's change flag decides
        // whether saveGroupOrder runs; the save happens before the observer is removed.
        if (adapter != null && adapter.isOrderChanged()) {
            StickerOnlineRepository.getInstance(getContext()).saveGroupOrder();
        }
        try {
            StickerOnlineRepository.getInstance(context).removeGroupObservers(this);
        } catch (Exception e) {
        }
    }


    public void setupDragList() {

        StickerOnlineRepository.getInstance(context).observeGroups(this, new Observer<StickerOnlineRepository.StickerGroupsChangedEvent>() {
            @Override
            public void onChanged(StickerOnlineRepository.StickerGroupsChangedEvent stickerGroupsChangedEvent) {
                // Uses the loaded groups rather than getGroups, and restoreOrder reorders them
                // before a new adapter receives both lists.
                groups = StickerOnlineRepository.getInstance(context).getLoadedGroups();
                restoreOrder();
                adapter = new DragSortAdapter(context, enabledGroups, savedOrder);
                dragList.setAdapter(adapter);
                dragList.setDragItemListener(new DragListView.DragItemListener() {
                    // Written by beforeDrawingCache and read back by afterDrawingCache, so the two
                    // must be called in that order for the same row.
                    private boolean wasSelected;
                    // Reused by canDrag on every touch check instead of allocating a rect each
                    // time.
                    private Rect hitRect = new Rect();

                    @Override
                    public Bitmap afterDrawingCache(View itemView, Bitmap bitmap) {
                        try {
                            itemView.setSelected(wasSelected);
                            View sort = itemView.findViewById(R.id.sort);
                            if (sort != null) {
                                sort.setSelected(false);
                            }
                        } catch (Exception e) {
                        }
                        return bitmap;
                    }

                    @Override
                    public void beforeDrawingCache(View itemView) {
                        try {
                            this.wasSelected = itemView.isSelected();
                            View sort = itemView.findViewById(R.id.sort);
                            itemView.setSelected(true);
                            if (sort != null) {
                                sort.setSelected(true);
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public boolean canDrag(View itemView, int x, int y) {
                        try {
                            View sort = itemView.findViewById(R.id.sort);
                            if (sort != null && sort.getVisibility() == View.VISIBLE) {
                                int transX = (int) (x - ViewPositionUtil.getViewX(itemView));
                                int transY = (int) (y - ViewPositionUtil.getViewY(itemView));
                                sort.getHitRect(hitRect);
                                if (hitRect.contains(transX, transY)) {
                                    return true;
                                }
                            }
                        } catch (Exception e) {
                        }
                        return false;
                    }

                    @Override
                    public boolean onExchange(int f, int t) {
                        // Delegates the move to the adapter and returns its result to the list.
                        return adapter.moveItem(f, t);
                    }

                    @Override
                    public void onRelease() {
                        super.onRelease();
                    }

                    @Override
                    public void onDrop(int fromIndex, int toIndex, View dragView, View dragSort) {
                        super.onDrop(fromIndex, toIndex, dragView, dragSort);
                    }

                    @Override
                    public void onDragMove(int fromIndex, View dragView, int toIndex, int offsetX, int offsetY) {
                        super.onDragMove(fromIndex, dragView, toIndex, offsetX, offsetY);
                    }
                });
            }
        });

    }


    @Override
    public void onPause() {
        super.onPause();
    }

}

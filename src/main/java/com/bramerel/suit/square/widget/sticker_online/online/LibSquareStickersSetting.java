/*
 * Shows the groups that StickerManager lists as type 2 in a list the user can reorder by dragging.
 * setupDragList registers an observer. On every groups event it reloads the groups, calls
 * applySavedOrder to refill sortedGroups and sortOrder from the saved sort string, and gives both
 * lists to a new DragAdapter; the list's exchange callback then asks that adapter to swap rows. A
 * drag can only start from a row's visible sort handle. When the view is destroyed, downloads are
 * cancelled if the adapter reports changes, and the observer is unregistered.
 */
package com.bramerel.suit.square.widget.sticker_online.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.bramerel.suit.square.R;
import com.bramerel.suit.square.view.DragListView;
import com.bramerel.suit.square.widget.sticker_online.StickerManager;
import com.bramerel.suit.square.widget.sticker_online.scrollviewPager.SquareStickerGroupRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stickerui.DragAdapter;
import stickerui.ViewOffsetUtil;

public class LibSquareStickersSetting extends Fragment {
    private Context context = null;

    private DragListView contentList;
    private DragAdapter adapter = null;

    /**
     * Replaced with StickerManager's list on each groups event; applySavedOrder reads it, so it
     * must be assigned before that call.
     */
    private List<SquareStickerGroupRes> groups;

    /**
     * Handed to each new DragAdapter and cleared and refilled in place by applySavedOrder rather
     * than replaced.
     */
    private List<SquareStickerGroupRes> sortedGroups = new ArrayList<>();
    private List<String> sortOrder = new ArrayList<>();

    /**
     * The saved string holds ids between semicolons, with one extra character at each end. For
     * example ";b;a;" is trimmed to "b;a" and split into [b, a], and sortedGroups is then
     * rearranged to follow that order.
     */
    public void applySavedOrder() {
        sortOrder.clear();
        sortedGroups.clear();

        String sortString = StickerManager.from(getContext()).getSortString();
        // substring(1, length - 1) below needs at least two characters; a shorter value leaves
        // sortOrder empty and keeps the downloaded groups in their list order.
        if (sortString == null || sortString.isEmpty() || sortString.length() < 2) {
            for (SquareStickerGroupRes group : groups) {
                if (group.getType() == 2) {
                    sortedGroups.add(group);
                }
            }
            return; // 保存的顺序为空，显示原始顺序
        }
        sortString = sortString.substring(1, sortString.length() - 1);
        // A string without a semicolon, such as "b" from ";b;"... trimmed, is taken as a single
        // id.
        if (sortString.contains(";")) {
            String[] sortStrings = sortString.split(";");
            for (String sort : sortStrings) {
                sortOrder.add(sort);
            }
        }else{
            sortOrder.add(sortString);
        }
// 现在sortOrder就是保存的顺序

        for (int i = 0; i < groups.size(); i++) {
            SquareStickerGroupRes group = groups.get(i);
            if (group.getType() != 2) {
                continue;
            }
            sortedGroups.add(group);
        }

        // When the counts differ, for example a saved id whose group is gone, the saved order is
        // not applied. sortedGroups keeps the download-list order, while sortOrder still holds the
        // parsed ids.
        if (sortedGroups.size() != sortOrder.size()) {
            return;
        }

        // For each slot i, a later group whose id equals sortOrder[i] is swapped into slot i. With
        // sortOrder [b, a] and groups [a, b]: at i=0 the loop finds b at j=1 and swaps, giving [b,
        // a]; at i=1, a matches itself. An id with no match leaves its slot unchanged.
        for (int i = 0; i < sortOrder.size(); i++) {
            for (int j = i; j < sortedGroups.size(); j++) {
                if (sortOrder.get(i).equals(sortedGroups.get(j).getId())) {
                    Collections.swap(sortedGroups, i, j);
                }
            }
        }

// 现在sortedGroups就是调整后的元素列表
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    public LibSquareStickersSetting() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.square_stickers_setting, container, false);

        contentList = rootView.findViewById(R.id.content_list);
        setupDragList();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An adapter exists only after the first groups event, so before that no downloads are
        // cancelled here.
        if (adapter != null && adapter.hasChanges()) {
            StickerManager.from(getContext()).cancelDownloads();
        }
        // Any failure while unregistering is swallowed so that view teardown finishes.
        try {
            StickerManager.from(context).unregister(this);
        } catch (Exception e) {
        }
    }

    public void setupDragList() {
        // The observer can fire more than once. Each call builds a fresh adapter and a fresh drag
        // listener over the same two lists.
        StickerManager.from(context).register(this, new Observer<StickerManager.GroupsEvent>() {
            @Override
            public void onChanged(StickerManager.GroupsEvent event) {
                groups = StickerManager.from(context).getGroups();

                applySavedOrder();
                adapter = new DragAdapter(context, sortedGroups, sortOrder);
                contentList.setAdapter(adapter);
                contentList.setDragItemListener(new DragListView.DragItemListener() {
                    @Override
                    public boolean onExchange(int position, int w) {
                        return adapter.exchange(position, w);
                    }


                    @Override
                    public void onDragging(int status, View itemView, int scrollPosition, int scrollLeft, int scrollTop) {
                        super.onDragging(status, itemView, scrollPosition, scrollLeft, scrollTop);
                    }

                    @Override
                    public void onExchanged(int fromPosition, int toPosition, View fromView, View toView) {
                        super.onExchanged(fromPosition, toPosition, fromView, toView);
                    }


                    @Override
                    public void onRelease() {
                        super.onRelease();
                    }

                    // selectedState carries the row's selection state from beforeDrawingCache to
                    // afterDrawingCache, so the two calls must run as a pair around the snapshot.
                    private boolean selectedState;
                    private Rect hitRect = new Rect();

                    @Override
                    public void beforeDrawingCache(View dragView) {
                        try {
                            selectedState = dragView.isSelected();
                            View tag = dragView.findViewById(R.id.sort);
                            dragView.setSelected(true);
                            if (tag != null) {
                                tag.setSelected(true);
                            }
                        } catch (Exception e) {

                        }
                    }

                    @Override
                    public Bitmap afterDrawingCache(View itemView, Bitmap dragBitmap) {
                        try {
                            itemView.setSelected(selectedState);
                            View tag = itemView.findViewById(R.id.sort);
                            if (tag != null) {
                                tag.setSelected(false);
                            }
                        } catch (Exception e) {
                        }
                        return dragBitmap;
                    }

                    @Override
                    public boolean canDrag(View dragView, int x, int y) {
                        try {
                            View tag = dragView.findViewById(R.id.sort);
                            // A row whose sort handle is missing or not visible cannot be dragged.
                            if (tag == null || tag.getVisibility() != View.VISIBLE) {
                                return false;
                            }

                            // only the sort handle starts a drag
                            x -= ViewOffsetUtil.getOffsetX(dragView);
                            // The touch point is shifted by the row's offset before it is tested
                            // against the handle's hit rectangle.
                            y -= ViewOffsetUtil.getOffsetY(dragView);
                            tag.getHitRect(hitRect);

                            if (hitRect.contains(x, y)) {
                                return true;
                            }
                        } catch (Exception e) {
                        }
                        return false;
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

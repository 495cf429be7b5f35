/*
 * Lets the user reorder sticker groups by dragging rows in a DragListView. Each group event from
 * StickerManager reloads the sorted groups, rebuilds orderedGroups and orderedNames from the saved
 * order string, and installs a fresh StickerOrderAdapter over those two lists. It also installs a
 * drag listener that starts a drag only from a row's visible handle. When the view is destroyed,
 * the order is saved through StickerManager if the adapter reports a change. onAttach must run
 * before onCreateView, since the observer uses the context stored there.
 */
package com.miribex.stylephotocollage.widget.sticker_online.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.miribex.stylephotocollage.R;
import com.miribex.stylephotocollage.widget.sticker_online.StickerManager;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.DragListView;
import com.miribex.stylephotocollage.widget.sticker_online.scrollviewPager.GroupRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import dragsort.NetworkUtils;
import dragsort.StickerOrderAdapter;

public class LibStickersSetting extends Fragment {
    private Context context = null;
    private List<GroupRes> groups;
    private DragListView dragListView;
    private StickerOrderAdapter adapter = null;
    /**
     * Both lists are cleared and refilled in place by restoreOrder and passed to each new adapter,
     * so the adapter and this fragment share them.
     */
    private List<GroupRes> orderedGroups = new ArrayList<>();
    private List<String> orderedNames = new ArrayList<>();

    /**
     * Parses the saved order string by dropping its first and last characters and splitting on
     * ';'; for example, "[b;a]" yields names b, a. It then keeps the groups whose state is 2. If
     * the name count differs from that group count, it returns with the groups in their sorted
     * order.
     */
    public void restoreOrder(){
        orderedNames.clear();
        orderedGroups.clear();
        String ss = StickerManager.getInstance(getContext()).getGroupOrder();
        if (ss == null || ss.isEmpty()) {

            return;
        }
        if (ss.length() < 2) {

            return;
        }
        ss = ss.substring(1,ss.length() - 1);
        if (ss.contains(";")) {
            String[] limist = ss.split(";");
            for (String name : limist) {

                orderedNames.add(name);
            }
        }else {
            orderedNames.add(ss);
        }

        for (int i = 0; i < groups.size(); i++) {
            GroupRes gg = groups.get(i);
            if (gg.getState() == 2) {
                orderedGroups.add(gg);
            }
        }
        if (orderedGroups.size() != orderedNames.size()) {
            return;
        }
        for (int i = 0; i < orderedNames.size(); i++) {
            // Moves the group whose unique name matches name i into slot i, searching only
            // unfilled slots. For names [b, a] and groups [a, b], i=0 swaps b into slot 0, giving
            // [b, a], and i=1 matches in place.
            for (int j = i; j < orderedGroups.size(); j++) {
                if (orderedNames.get(i).equals(orderedGroups.get(j).getUniqueName())) {
                    Collections.swap(orderedGroups,i,j);
                }
            }
        }
    }

    public void observeStickers() {
        StickerManager.getInstance(context).observeGroups(this,
                new Observer<StickerManager.GroupsChangeEvent>() {
                    @Override
                    public void onChanged(StickerManager.GroupsChangeEvent event) {
                        groups = StickerManager.getInstance(context).getSortedGroups();
                        restoreOrder();
                        adapter = new StickerOrderAdapter(context, orderedGroups, orderedNames);
                        dragListView.setAdapter(adapter);
                        dragListView.setDragItemListener(new DragListView.DragItemListener() {
                            // Reused on every hit test to avoid allocating a Rect per touch.
                            private Rect hitRect = new Rect();
                            private boolean selected;

                            @Override
                            public Bitmap onDragImage(View draggedView, Bitmap bitmap) {
                                // Undoes the pressed look from onItemPressed: the row goes back to
                                // the selected state it had before the press, and the handle is
                                // unselected. The bitmap is returned unchanged.
                                draggedView.setSelected(selected);
                                View toggle = draggedView.findViewById(R.id.stickercell_layout);
                                if (toggle != null) {
                                    toggle.setSelected(false);
                                }
                                return bitmap;
                            }

                            @Override
                            public void onItemPressed(View pressedView) {
                                // Saves the row's selected state so onDragImage can restore it,
                                // then marks the row and its handle as selected.
                                selected = pressedView.isSelected();
                                View toggle = pressedView.findViewById(R.id.stickercell_layout);
                                pressedView.setSelected(true);
                                if (toggle != null) {
                                    toggle.setSelected(true);
                                }
                            }

                            @Override
                            public boolean isHandleHit(View v, int x, int y) {
                                View toggle = v.findViewById(R.id.stickercell_layout);
                                if (toggle != null && toggle.getVisibility() == View.VISIBLE) {
                                    // Converts the touch point into the row's own coordinates, the
                                    // space getHitRect reports the handle in. A drag starts only
                                    // when the point falls inside a visible handle.
                                    x -= NetworkUtils.getViewLeft(v);
                                    y -= NetworkUtils.getViewTop(v);
                                    toggle.getHitRect(hitRect);
                                    return hitRect.contains(x, y);
                                }
                                return false;
                            }

                            @Override
                            public boolean canMove(int position, int destination) {
                                // Whether a row may move is decided entirely by the adapter.
                                return adapter.canMove(position, destination);
                            }

                            @Override
                            public void onDragMoved(int originalPosition, View view, int position, int x, int y) {
                                super.onDragMoved(originalPosition, view, position, x, y);
                            }

                            @Override
                            public void onItemSwapped(int originalPosition, int position, View originalView, View view) {
                                super.onItemSwapped(originalPosition, position, originalView, view);
                            }

                            @Override
                            public void onDragFinished() {
                                super.onDragFinished();
                            }
                        });

                    }
                });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.onlinestickers_main_categorysetting, container, false);
        dragListView = (DragListView)view.findViewById(R.id.rv_img);
        observeStickers();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // adapter stays null if no group event arrived, in which case nothing is saved.
        if (adapter != null) {
            if (adapter.hasChanged()) {
                StickerManager.getInstance(getContext()).saveGroupOrder();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}

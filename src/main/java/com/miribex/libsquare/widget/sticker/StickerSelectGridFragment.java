/*
 * Fragment that shows a five-column grid of stickers for one type and group and reports the tapped
 * item to a listener. onAttach picks the listener. onCreateView builds a StickerGridAdapter, loads
 * the items for the stored type and group, and wires the click handler. The adapter is released
 * when the view is rebuilt and again in onDestroy.
 */
package com.miribex.libsquare.widget.sticker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.miribex.libsquare.R;

import org.obvivex.sysresource.resource.WBRes;

import sticker.StickerGridAdapter;

public class StickerSelectGridFragment extends Fragment {
    private GridView gridView;
    private StickerGridAdapter stickerAdapter;
    private int itemType;
    private int itemGroup;

    private StickerSelectListener selectListener;

    public interface StickerSelectListener {
        void onStickerSelected(WBRes res, int type);
    }

    /**
     * Call this before the view is created: onCreateView loads the grid for these once.
     */
    public void setItemType(int itemType, int itemGroup) {
        this.itemType = itemType;
        this.itemGroup = itemGroup;
    }

    public void releaseAdapter() {
        if (stickerAdapter != null) {
            stickerAdapter.release();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the listener wins over the host activity. If neither
        // implements it, selectListener stays null and taps are ignored.
        if (getParentFragment() instanceof StickerSelectListener) {
            selectListener = (StickerSelectListener) getParentFragment();
        } else if (context instanceof StickerSelectListener) {
            selectListener = (StickerSelectListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.square_sticker_grid_fragment, container, false);
        gridView = (GridView) v.findViewById(R.id.gridView);
        // Releases an adapter left from an earlier view of this fragment before replacing it.
        releaseAdapter();
        stickerAdapter = new StickerGridAdapter();
        stickerAdapter.setContext(this.getActivity());
        stickerAdapter.loadStickers(itemType,itemGroup);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Items are cast to WBRes, and the stored itemType, not a value taken from the
                // item, is passed back as the type.
                WBRes res = (WBRes) stickerAdapter.getItem(position);
                if (selectListener != null) {
                    selectListener.onStickerSelected(res, itemType);
                }
            }
        });

        gridView.setAdapter(stickerAdapter);
        gridView.setNumColumns(5);

        return v;
    }

    @Override
    public void onDestroy() {
        releaseAdapter();
        super.onDestroy();
    }
}

/*
 * Shows stickers in a five-column grid and reports each tapped sticker, together with the stored
 * item width, to a registered listener. setItemSize has to be called before the view is created,
 * because onCreateView hands the stored width and height to a new adapter. If it is not called
 * first, both sizes stay zero. The adapter is disposed each time the view is rebuilt and again
 * when the fragment is destroyed.
 */
package com.miribex.stylephotocollage.widget.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.miribex.stylephotocollage.R;

import org.obvivex.lib.resource.WBRes;

public class StickerSelectGridFragment extends Fragment {
    private GridView gridView;
    private StickerGridAdapter adapter;
    private StickerSelectListener listener;

    private int itemWidth;
    private int itemHeight;

    public interface StickerSelectListener {
        void onStickerSelected(WBRes sticker, int itemWidth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_sticker_group_grid, container, false);
        gridView = (GridView) view.findViewById(R.id.sticker_grid);
        // Disposes the adapter left from an earlier view creation before a new one replaces it.
        releaseAdapter();
        adapter = new StickerGridAdapter();
        adapter.init(getActivity());
        adapter.setItemSize(itemWidth, itemHeight);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The sticker is looked up even when no listener is set, and the click is then
            	// ignored.
            	WBRes sticker = (WBRes) adapter.getItem(position);
                if (listener != null) {
                    listener.onStickerSelected(sticker, itemWidth);
                }
            }
        });
        gridView.setAdapter(adapter);
        gridView.setNumColumns(5);
        return view;
    }

    @Override
    public void onDestroy() {
        releaseAdapter();
        super.onDestroy();
    }

    /**
     * The sizes are read only in onCreateView, so calling this after the view exists does not
     * resize the current grid.
     */
    public void setItemSize(int itemWidth, int itemHeight) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    public void setOnStickerSelectListener(StickerSelectListener listener) {
        this.listener = listener;
    }

    public void releaseAdapter() {
    	if(adapter!=null)
    		adapter.dispose();
    }
}

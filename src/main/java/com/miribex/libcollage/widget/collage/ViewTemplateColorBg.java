/*
 * A colour swatch list with a back button. The swatches come from a BackgroundColorManager and are
 * shown through an adapter with image size 40 by 40. A tap passes the manager's resource at the
 * same position to the registered OnColorBgSelectorListener, and the back button reports
 * onBackClicked so the host can remove the panel.
 */
package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.libcollage.R;
import com.miribex.libcollage.resource.background.BackgroundColorManager;

import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.resource.widget.WBResListAdapter;

public class ViewTemplateColorBg extends FrameLayout implements AdapterView.OnItemClickListener {
    public interface OnColorBgSelectorListener {
        void onBackClicked();

        void onColorSelected(WBRes wBRes);
    }
    private OnColorBgSelectorListener colorBgListener;

    WBResListAdapter colorAdapter;
    private BackgroundColorManager colorManager;

    private WBHorizontalListView colorBgList;
    private View backButton;

    /**
     * Inflates the layout, wires the back button, and then fills the list, so the list view exists
     * before loadColors uses it.
     */
    public ViewTemplateColorBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        ((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.collage_view_template_colorbg, this, true);
        colorBgList = (WBHorizontalListView) findViewById(R.id.colorbgList);
        backButton = findViewById(R.id.ly_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                colorBgListener.onBackClicked();
            }
        });
        loadColors();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WBRes res = null;
        if (colorManager != null)
            res = colorManager.getRes(position);
        if (colorBgListener != null) {
            colorBgListener.onColorSelected(res);
        }
    }


    public void setOnSizeColorBgSeletorListener(OnColorBgSelectorListener listener) {
        colorBgListener = listener;
    }

    /**
     * Creates the manager if needed, then copies its resources into an array in index order. For
     * example, with 12 colours, entries 0 to 11 map one to one to adapter positions.
     */
    private void loadColors() {
        if (colorManager == null)
            colorManager = new BackgroundColorManager();
        int count = colorManager.getCount();
        WBRes[] res = new WBRes[count];
        for (int i = 0; i < count; i++) {
            res[i] = colorManager.getRes(i);
        }
        if (colorAdapter != null)
            colorAdapter.dispose();
            colorAdapter = null;
        colorBgList.setVisibility(View.VISIBLE);
        colorAdapter = new WBResListAdapter(getContext(), res);
            // Swatch images are drawn at a fixed 40 by 40 in the adapter.
            colorAdapter.setImageSize(40, 40);
            colorBgList.setAdapter(colorAdapter);
            colorBgList.setOnItemClickListener(this);


    }


}

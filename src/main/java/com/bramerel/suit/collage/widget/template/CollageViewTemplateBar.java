/*
 * Shows the templates of a TemplateSource in a horizontal list and reports the chosen template.
 * setManager must run first, because it stores the source and builds the adapter that
 * setBorderColor, click handling and selection all rely on. A click highlights the item, fetches
 * the same position from the source, and passes its icon bitmap and the item to the
 * TemplateChangedListener. release detaches and disposes everything.
 */
package com.bramerel.suit.collage.widget.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.bramerel.suit.collage.R;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.HorizontalListAdapter;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import templates.TemplateSource;

public class CollageViewTemplateBar extends FrameLayout implements AdapterView.OnItemClickListener {

    private TemplateSource manager;
    private WBHorizontalListView templateList;
    HorizontalListAdapter adapter;

    public CollageViewTemplateBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.collage_view_collage_template, this, true);

        templateList = (WBHorizontalListView) findViewById(R.id.templateList);
    }

    /**
     * Needs manager to be set. It loads every template into an array, then releases the old
     * adapter with dispose() before making a new one.
     */
    private void refreshAdapter() {
        int count = manager.getCount();
        WBRes[] items = new WBRes[count];

        for (int i = 0; i < count; i++) {
            items[i] = manager.getTemplate(i);
        }

        if (adapter != null) {
            adapter.dispose();
        }
        adapter = null;
        adapter = new HorizontalListAdapter(this.getContext(), items);

        adapter.setItemSize(60, 55, 55);
        // Runs after the new adapter exists, since setBorderColor writes straight to the adapter.
        setBorderColor(getContext().getResources().getColor(R.color.collage_theme_color));

        templateList.setAdapter(adapter);

        templateList.setOnItemClickListener(this);
    }

    public void release() {
        if (manager != null) manager = null;

        if (templateList != null) {
            // Detaches the adapter from the list before disposing of it.
            templateList.setAdapter(null);
            templateList = null;
        }

        if (adapter != null) {
            adapter.dispose();
        }

        adapter = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection errors are swallowed, so the listener is still notified.
        try {
            adapter.setSelectPosition(position);
        } catch (Exception e) {
        }
        WBRes item = manager.getTemplate(position);

        // The icon bitmap is created only when a listener is set, since the arguments are
        // evaluated inside the null check.
        if (changedListener != null) changedListener.onTemplateChanged(item.createIconBitmap(), item);
    }

    public void setManager(TemplateSource value) {
        // A null source is ignored, keeping the current source and adapter.
        if (value == null) return;

        manager = value;
        refreshAdapter();
    }


    public void selectDefault() {
        // Highlights the first item; any failure, such as no adapter yet, is silently ignored.
        try {
            adapter.setSelectPosition(0);
        } catch (Exception e) {
        }
    }

    public void setBorderColor(int borderColor) {
        // Needs an adapter, so it only works after setManager.
        adapter.setItemColor(borderColor);
    }

    public interface TemplateChangedListener {

        void onTemplateChanged(Bitmap itemBitmap, WBRes item);
    }

    public TemplateChangedListener changedListener;

    public void setOnTemplateChangedListener(TemplateChangedListener value) {
        changedListener = value;
    }
}

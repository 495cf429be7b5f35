/*
 * Links tabs to sticker sets by enum ordinal, so TABS[i] is the tab for the StickerType whose
 * ordinal is i. showSet marks the chosen tab, builds a fresh manager for that set, and replaces
 * both the grid's adapter and its click handler. The screen starts on EMOJI, and a tap on a
 * sticker finishes the screen with that sticker's name and its set number.
 */
package com.miribex.stylephotocollage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.miribex.lib.sticker.enumoperations.StickerTypeOperation;
import com.miribex.lib.sticker.enumoperations.StickerTypeOperation.StickerType;
import com.miribex.lib.sticker.resource.manager.CommonStickersManager;
import com.miribex.stylephotocollage.R;

/**
 * The sticker picker: a tab per sticker set (emoji, heart, cute) over a grid of its stickers. A
 * tapped sticker is returned as "stickerResName" (its name) and "stickerType" ("1" emoji, "2"
 * heart, "3" cute); Back returns nothing.
 */
public class MyStickerActivity extends FullSizeScreenActivity {

    /**
     * Must follow the order of StickerType; a type whose ordinal is past the end of this array
     * would throw when its tab is looked up.
     */
    private static final int[] TABS = {R.id.sticker_tab_emoji, R.id.sticker_tab_heart, R.id.sticker_tab_cute};

    private GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sticker);
        grid = findViewById(R.id.sticker_grid);
        findViewById(R.id.sticker_back).setOnClickListener(v -> finish());
        // Each tab's lambda captures its own type.
        for (final StickerType type : StickerType.values()) {
            findViewById(TABS[type.ordinal()]).setOnClickListener(v -> showSet(type));
        }
        showSet(StickerType.EMOJI);
    }

    private void showSet(final StickerType type) {
        for (StickerType t : StickerType.values()) {
            // The chosen tab gets button_back_1 and every other tab gets button_back, so only one
            // tab looks selected.
            findViewById(TABS[t.ordinal()]).setBackgroundResource(t == type ? R.drawable.button_back_1 : R.drawable.button_back);
        }
        // A new manager is made and initialised on every tab switch, before the adapter reads its
        // count or resources.
        final CommonStickersManager manager = new StickerTypeOperation(this).getCommonStickerManagerByStickType(type);
        manager.init();
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return manager.getCount();
            }

            @Override
            public Object getItem(int position) {
                return manager.getRes(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new ImageView is made and its icon decoded on every call; convertView is not
                // reused.
                ImageView item = new ImageView(MyStickerActivity.this);
                int size = getResources().getDimensionPixelSize(R.dimen.sticker_item);
                item.setLayoutParams(new GridView.LayoutParams(size, size));
                item.setImageBitmap(manager.getRes(position).getIconBitmap(MyStickerActivity.this));
                return item;
            }
        });
        // Replaced on every switch, so a tap always reads the manager and type of the set being
        // shown.
        grid.setOnItemClickListener((parent, view, position, id) -> {
            Intent data = new Intent();
            data.putExtra("stickerResName", manager.getRes(position).getName());
            // The number sent is the ordinal plus one; the type with ordinal 2 is sent as "3".
            data.putExtra("stickerType", String.valueOf(type.ordinal() + 1));
            setResult(RESULT_OK, data);
            finish();
        });
    }
}

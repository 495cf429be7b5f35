package com.bramerel.suit.collage.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.miribex.stylephotocollage.widget.collage.TemplateTopBar;

/** The collage editor's top bar: the editors' TemplateTopBar, its listener under this editor's name. */
public class LibCollageTopBar extends TemplateTopBar {

    public interface TopBarListener extends OnTemplateTopBarListener {
        @Override
        void onTopBarClick(TemplateTopBarType type);
    }

    public LibCollageTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.miribex.libcollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;

/** The editors' top bar (Back, Share) in the middle-generation editor's layout. */
public class TemplateTopBar extends com.miribex.stylephotocollage.widget.collage.TemplateTopBar {

    public TemplateTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

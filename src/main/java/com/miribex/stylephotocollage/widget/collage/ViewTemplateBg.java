package com.miribex.stylephotocollage.widget.collage;

import android.content.Context;
import android.util.AttributeSet;

import com.miribex.frame.widget.ViewFrameBg;

/**
 * The template editor's background panel: the frame editor's strip of none, colours, gradients and
 * textures, heard under the template editor's listener name.
 */
public class ViewTemplateBg extends ViewFrameBg {

    public interface OnTemplateBgSeletorListener extends OnFrameBgSeletorListener {
    }

    public ViewTemplateBg(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTemplateBgSeletorListener(OnTemplateBgSeletorListener listener) {
        setOnFrameBgSeletorListener(listener);
    }
}

package com.miribex.stylephotocollage.manager.resource;

import android.graphics.RectF;

import org.obvivex.sysresource.resource.WBRes;

import java.util.List;

/**
 * A collage template: one cell per photo, each a rectangle in fractions of the collage (0 to 1
 * across and down), photo i in cell i.
 */
public class TemplateRes extends WBRes {

    private final List<RectF> cells;

    public TemplateRes(String name, List<RectF> cells) {
        setName(name);
        this.cells = cells;
    }

    public List<RectF> getCells() {
        return cells;
    }
}

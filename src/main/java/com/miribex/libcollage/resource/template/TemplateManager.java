/*
 * Copies each template the base manager reports, in index order, into a CollageTemplateRes with
 * the same name and cells, and serves getRes from that copy. Both constructors let the base set
 * itself up before wrap reads from it.
 */
package com.miribex.libcollage.resource.template;

import android.content.Context;

import com.miribex.stylephotocollage.manager.resource.TemplateRes;

import org.obvivex.lib.collagelib.resource.CollageTemplateRes;

import java.util.ArrayList;
import java.util.List;

/** The app's templates for a number of photos, as the middle-generation editor's CollageTemplateRes. */
public class TemplateManager extends com.miribex.stylephotocollage.manager.resource.collage.TemplateManager {

    private final List<CollageTemplateRes> templates = new ArrayList<>();

    public TemplateManager(Context context, int count) {
        super(context, count);
        wrap();
    }

    public TemplateManager(Context context, int count, int width, int height) {
        super(context, count, width, height);
        wrap();
    }

    private void wrap() {
        for (int i = 0; i < super.getCount(); i++) {
            TemplateRes res = super.getRes(i);
            templates.add(new CollageTemplateRes(res.getName(), res.getCells()));
        }
    }

    /** The template at index; null past the end. */
    @Override
    public CollageTemplateRes getRes(int index) {
        // An out-of-range index gives null instead of throwing: with three templates, getRes(3)
        // and getRes(-1) are both null.
        return index >= 0 && index < templates.size() ? templates.get(index) : null;
    }
}

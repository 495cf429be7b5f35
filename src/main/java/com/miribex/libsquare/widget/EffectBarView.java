/*
 * Builds one FilterRes for each GPUFilterType, in the enum's declaration order, and hands the list
 * to FilterBarView, which makes one named cell per filter.
 */
package com.miribex.libsquare.widget;

import android.content.Context;

import org.obvivex.instafilter.filter.gpu.GPUFilterType;
import org.obvivex.instafilter.resource.FilterRes;

import java.util.ArrayList;
import java.util.List;

/** The square editor's effects: every colour filter, "none" first. */
public class EffectBarView extends FilterBarView {

    public EffectBarView(Context context) {
        super(context, effects(context));
    }

    private static List<FilterRes> effects(Context context) {
        List<FilterRes> list = new ArrayList<FilterRes>();
        for (GPUFilterType type : GPUFilterType.values()) {
            FilterRes res = new FilterRes();
            res.setContext(context);
            res.setFilterType(type);
            // The display name is the constant with only its first letter upper case, so a
            // constant ABC_DEF reads "Abc_def".
            String n = type.name().toLowerCase();
            res.setName(n.substring(0, 1).toUpperCase() + n.substring(1));
            list.add(res);
        }
        return list;
    }
}

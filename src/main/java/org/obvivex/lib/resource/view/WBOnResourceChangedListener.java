package org.obvivex.lib.resource.view;

import org.obvivex.lib.resource.WBRes;

/** Hears that a resource of a list was chosen: the resource, a tag, the list's size and its position. */
public interface WBOnResourceChangedListener {
    void onResourceChanged(WBRes res, String type, int size, int position);
}

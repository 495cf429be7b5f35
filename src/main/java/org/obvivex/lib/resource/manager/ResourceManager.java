package org.obvivex.lib.resource.manager;

import org.obvivex.lib.resource.WBRes;

/** A list of resources. */
public interface ResourceManager {
    int getCount();

    WBRes getRes(int index);
}

package com.miribex.lib.resource.manager;

import com.miribex.lib.resource.WBRes;

/** A list of resources, reached by position or by name. */
public interface WBManager {

    int getCount();

    WBRes getRes(int index);

    WBRes getRes(String name);

    boolean isRes(String name);
}

package com.miribex.stylephotocollage.widget.groupbg;

import android.content.Context;

/** Holds the app context for the background groups, set once at start. */
public class GroupBgManager {

    private static GroupBgManager instance;
    private Context context;

    public static synchronized GroupBgManager getInstance() {
        if (instance == null) {
            instance = new GroupBgManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}

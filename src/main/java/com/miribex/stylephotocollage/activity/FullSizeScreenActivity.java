package com.miribex.stylephotocollage.activity;

import android.os.Bundle;
import android.view.WindowManager;

import org.obvivex.lib.activity.FragmentActivityTemplate;

/**
 * Base of the older screens: full screen, with the progress dialog of the FragmentActivityTemplate
 * chain (showProcessDialog, dismissProcessDialog). The subclasses set their own content.
 */
public class FullSizeScreenActivity extends FragmentActivityTemplate {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}

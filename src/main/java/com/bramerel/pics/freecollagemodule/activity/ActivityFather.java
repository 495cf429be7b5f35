package com.bramerel.pics.freecollagemodule.activity;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

/** Base of the scrapbook editor: the FragmentActivityTemplate with its loading dialog. */
public class ActivityFather extends FragmentActivityTemplate {
}

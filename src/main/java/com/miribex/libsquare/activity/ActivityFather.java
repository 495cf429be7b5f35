package com.miribex.libsquare.activity;

import android.view.View;

import com.miribex.libsquare.R;

import org.obvivex.sysutillib.activity.FragmentActivityTemplate;

/**
 * Base of the square editor: showProgress and hideProgress are the template's progress dialog;
 * showTextEditor and hideTextEditor show and hide the text editor's root (text_root).
 */
public class ActivityFather extends FragmentActivityTemplate {

    protected boolean isSaving = false;

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void showTextEditor() {
        View root = findViewById(R.id.text_root);
        if (root != null) {
            root.setVisibility(View.VISIBLE);
        }
    }

    public void hideTextEditor() {
        View root = findViewById(R.id.text_root);
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }
}

package org.obvivex.sysutillib.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the editors and pickers: a FragmentActivity with one progress dialog. The subclasses
 * name showing and hiding it in several ways; every name leads to the same dialog.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    private static final String PROCESS_TAG = "process_dialog";

    private ProcessDialogFragment loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored with a recreated activity is the one that showing and hiding act on.
        loadingDialog = (ProcessDialogFragment) getSupportFragmentManager().findFragmentByTag(PROCESS_TAG);
    }

    public void showLoading() {
        if (loadingDialog != null || isFinishing()) {
            return;
        }
        loadingDialog = new ProcessDialogFragment();
        getSupportFragmentManager().beginTransaction().add(loadingDialog, PROCESS_TAG).commitAllowingStateLoss();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismissAllowingStateLoss();
            loadingDialog = null;
        }
    }

    public void showLoadingDialog() {
        showLoading();
    }

    public void dismissLoadingDialog() {
        hideLoading();
    }

    public void dismissLoading() {
        hideLoading();
    }

    public void dismissProgress() {
        hideLoading();
    }

    public void showProcessDialog() {
        showLoading();
    }

    public void dismissProcessDialog() {
        hideLoading();
    }
}

package org.obvivex.lib.activity;

/**
 * The older editors' base. It is the same activity as the sysutillib one, so a host of either
 * kind can be cast to that one; these are the older names of its progress dialog.
 */
public class FragmentActivityTemplate extends org.obvivex.sysutillib.activity.FragmentActivityTemplate {

    public void showProcessDialog() {
        showLoading();
    }

    public void dismissProcessDialog() {
        hideLoading();
    }

    public void showProcessing() {
        showProcessDialog();
    }

    public void dismissProcessing() {
        dismissProcessDialog();
    }
}

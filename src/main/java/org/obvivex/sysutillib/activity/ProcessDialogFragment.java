/*
 * Wraps an indeterminate progress dialog in a DialogFragment, so the fragment manager handles
 * showing and dismissing it; it cannot be cancelled, and its message is the app's loading string.
 */
package org.obvivex.sysutillib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Modal "please wait" dialog shown by {@link FragmentActivityTemplate} while work runs.
 */
public class ProcessDialogFragment extends DialogFragment {

    public ProcessDialogFragment() {
        // Set in the constructor so it holds from the start; for a DialogFragment this stops the
        // back key from dismissing the dialog.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(getString(com.miribex.stylephotocollage.R.string.loading));
        dialog.setIndeterminate(true);
        // The fragment is already not cancelable, and this line stops touches outside the box from
        // closing it too.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}

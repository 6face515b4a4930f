/*
 * Shows a non-cancelable, untitled progress dialog with the message given to setMessage before
 * creation, or "Loading..." when none was set.
 */
package com.blogspot.lanlaro.spherodance.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class LoadingFragment extends DialogFragment {
    public static final String LOADING_FRAGMENT_TAG = "LoadingFragmentTag";

    private String mMessage;

    public void setMessage(String message) {
        mMessage = message;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dlg = new ProgressDialog(getActivity());
        setStyle(STYLE_NO_TITLE, getTheme());
        dlg.setMessage(mMessage == null ? "Loading..." : mMessage);
        // The user cannot dismiss it, so it stays until closed in code.
        dlg.setCancelable(false);
        return dlg;
    }
}

/*
 * Concrete alert dialog that gives the base class a small-text layout and finds its title, body,
 * cancel and OK button views by id.
 */
package com.blogspot.lanlaro.spherodance.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.blogspot.lanlaro.spherodance.R;

public class AppAlertDialogSmallText extends AppAlertDialog {

    public static final String FRAGMENT_TAG = "AppAlertDialogSmallText";
    public static final String LOGGING_TAG = "AppAlertDialogSmallText";

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public AppAlertDialogSmallText() {
    }

    public AppAlertDialogSmallText(boolean justOkButton, String title, String body) {
        super(justOkButton, title, body);
    }

    public AppAlertDialogSmallText(String title, String body, String cancelButtonText, String submitButtonText) {
        super(title, body, cancelButtonText, submitButtonText);
    }

    @Override
    public View createRootView(LayoutInflater inflater) {
        // Inflated without a parent, and the base class returns this view as the dialog's content.
        return inflater.inflate(R.layout.app_alert_dialog_small_text, null);
    }

    @Override
    public TextView createTitleTextView(View root) {
        // Any lookup returns null if the layout lacks that id, and the base class then skips that
        // view.
        return (TextView) root.findViewById(R.id.app_alert_title);
    }

    @Override
    public TextView createBodyTextView(View root) {
        return (TextView) root.findViewById(R.id.app_alert_body);
    }

    @Override
    public Button createCancelButton(View root) {
        return (Button) root.findViewById(R.id.app_alert_cancel_button);
    }

    @Override
    public Button createSubmitButton(View root) {
        return (Button) root.findViewById(R.id.app_alert_ok_button);
    }
}

/*
 * Base dialog fragment that builds its content by asking subclasses for a root view, title and
 * body text views, and cancel and submit buttons, then fills them with the constructor's strings.
 * onCreateView calls the factory methods in that order and skips any that return null. It routes
 * button clicks and a back-press cancel to one listener. The single-button mode and fixed scroll
 * height are applied only inside onCreateView, so they must be set before the view is created.
 */
package com.blogspot.lanlaro.spherodance.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blogspot.lanlaro.spherodance.R;

public abstract class AppAlertDialog extends DialogFragment {

    public static final String FRAGMENT_TAG = "whistler.modal.AppAlertDialog";
    public static final String LOGGING_TAG = "whistler.modal.AppAlertDialog";

    public interface AppAlertDialogOKListener {
        // When the default cancel or submit buttons are clicked the onCancelButtonClicked or
        // onSubmitButtonClicked listeners are notified respectively.
        void onSubmitButtonClicked();
        void onCancelButtonClicked();
    }

    /**
     * With justOkButton true, the cancel button and its divider are hidden once the view is built,
     * and button labels keep the layout's text.
     */
    public AppAlertDialog(boolean justOkButton, String title, String body) {
        mTitle = title;
        mBody = body;
        mJustOkButton = justOkButton;
    }

    /**
     * Chains with justOkButton false, so both buttons stay visible, and supplies their labels.
     */
    public AppAlertDialog(String title, String body, String cancelButtonText, String submitButtonText) {
        this(false, title, body);
        mCancelText = cancelButtonText;
        mSubmitText = submitButtonText;
    }

    /**
     * Title and body are later set to null, which shows them empty, while the buttons keep their
     * layout labels.
     */
    public AppAlertDialog() {
        // default constructor
    }

    private View mRoot;
    private String mTitle,
            mBody,
            mCancelText, mSubmitText;

    private TextView mTitleTextView,
            mBodyTextView;

    private Button mSubmitButton,
            mCancelButton;

    private AppAlertDialogOKListener mClickListener;

    /**
     * Height in pixels for the body scroll view. A value of 0 or less keeps the layout's own
     * height.
     */
    private int mHeightOverride = 0;
    private boolean mJustOkButton;

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getBodyTextView() {
        return mBodyTextView;
    }

    public Button getCancelButton() {
        return mCancelButton;
    }

    public Button getSubmitButton() {
        return mSubmitButton;
    }

    public abstract View createRootView(LayoutInflater inflater);
    public abstract TextView createTitleTextView(View root);
    public abstract TextView createBodyTextView(View root);
    public abstract Button createCancelButton(View root);
    public abstract Button createSubmitButton(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Drops the system title bar because the layout supplies its own title. The feature has to
        // be requested before window content is set, so it comes first.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mRoot = createRootView(inflater);

        mTitleTextView = createTitleTextView(mRoot);
        if (mTitleTextView != null) {
            mTitleTextView.setText(mTitle);
        }

        mBodyTextView = createBodyTextView(mRoot);
        if (mBodyTextView != null) {
            mBodyTextView.setText(mBody);
        }

        mCancelButton = createCancelButton(mRoot);
        if (mCancelButton != null) {
            if (mCancelText != null) mCancelButton.setText(mCancelText);
            // Clicks only notify the listener. Nothing in this class dismisses the dialog, so the
            // listener is left to do that.
            mCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onCancelButtonClicked();
                    }
                }
            });
        }

        mSubmitButton = createSubmitButton(mRoot);
        if (mSubmitButton != null) {
            if (mSubmitText != null) mSubmitButton.setText(mSubmitText);
            mSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onSubmitButtonClicked();
                    }
                }
            });
        }

        // Only the cancel button is hidden here. The divider is looked up by id, and layouts
        // without one are skipped.
        if (mJustOkButton && mCancelButton != null) {
            mCancelButton.setVisibility(View.GONE);
            View v = mRoot.findViewById(R.id.app_alert_button_divider);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }

        overrideHeight();

        return mRoot;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // If the user presses the back button, just process it as a cancel button click.
        if (mClickListener != null) {
            mClickListener.onCancelButtonClicked();
        }
    }

    public void setScrollHeight(int pixels) {
        mHeightOverride = pixels;
    }

    private void overrideHeight() {
        // Example: setScrollHeight(400) before showing makes the body scroll view exactly 400
        // pixels tall. The layout must then contain app_alert_body_scroll.
        if (mHeightOverride > 0) {
            ScrollView scroll = (ScrollView)mRoot.findViewById(R.id.app_alert_body_scroll);
            ViewGroup.LayoutParams params = scroll.getLayoutParams();
            params.height = mHeightOverride;
            scroll.setLayoutParams(params);
        }
    }

    public void setOnClickListener(AppAlertDialogOKListener listener) {
        mClickListener = listener;
    }
}

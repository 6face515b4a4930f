/*
 * Base class for the app's Robolectric tests. Before each test the host is prepared and stored
 * preferences are cleared. A test calls launch, drives the app with click and back, and inspects
 * it through screen and alert. After the test, the activity is torn down.
 */
package com.blogspot.lanlaro.spherodance;

import android.bluetooth.BluetoothDevice;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.blogspot.lanlaro.spherodance.fragments.AppAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A fresh install on the host that the start prepares; the app started by a test is closed after
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected BluetoothDevice mRobotDevice;
    protected ActivityController<MainActivity> mController;

    @Before
    public void prepareHost() {
        mRobotDevice = AppStart.prepareHost();
        AppPreferences.getInstance().clearAllData();
    }

    @After
    public void closeApp() {
        if (mController != null) {
            // Runs only when the test launched the app, taking the activity through its lifecycle
            // in order.
            mController.pause().stop().destroy();
        }
    }

    protected MainActivity launch() {
        mController = AppStart.launch();
        return mController.get();
    }

    protected AppAlertDialog alert() {
        // Returns null when no dialog with that tag is in the fragment manager, and alertTitle
        // then throws NullPointerException.
        return (AppAlertDialog) mController.get().getSupportFragmentManager()
                .findFragmentByTag(AppAlertDialog.FRAGMENT_TAG);
    }

    protected String alertTitle() {
        return alert().getTitleTextView().getText().toString();
    }

    protected Fragment screen() {
        return mController.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    protected void back() {
        MainActivity activity = mController.get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling for 0 runs the tasks that the key events left due, so the result is visible when
        // this returns.
        AppStart.idle(0);
    }

    protected void click(int viewId) {
        View view = mController.get().findViewById(viewId);
        view.performClick();
        // performClick runs the listener at once, and idle(0) then runs whatever tasks it left
        // due.
        AppStart.idle(0);
    }
}

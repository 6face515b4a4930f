/*
 * Plays one of two prebuilt dances on a robot in time with a song: a button click picks the dance,
 * starts its song through AudioUtils, then schedules the dance's macros one per measure on a
 * Handler. Each click, stop or pause bumps mNumberOfClicks and removes the pending runnable, and
 * each scheduled step carries the count it was started with, so a step from an earlier run returns
 * instead of continuing. When the dance runs out of macros, or on stop, the robot is reset to a
 * neutral state. The media player is released in onDestroy.
 */
package com.blogspot.lanlaro.spherodance.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.AppPreferences;
import com.blogspot.lanlaro.spherodance.MainActivity;
import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.dance.library.macros.dance.BluesDance;
import com.blogspot.lanlaro.spherodance.dance.library.macros.dance.Dance;
import com.blogspot.lanlaro.spherodance.dance.library.macros.dance.DiscoDance;
import com.blogspot.lanlaro.spherodance.dance.library.utils.AudioUtils;
import com.blogspot.lanlaro.spherodance.view.CalibrationView;
import com.blogspot.lanlaro.spherodance.view.NoSpheroDebugView;

import orbotix.macro.MacroObject;
import orbotix.robot.base.AbortMacroCommand;
import orbotix.sphero.Sphero;

/**
 * This Fragment controls the Premade Dances.
 */
public class PreMadeDanceFragment extends Fragment {
    private static final String LOGGING_TAG = "PreMadeDanceFragment";
    private static final String FRAGMENT_TAG = "PreMadeDanceFragment";
    /**
     * Null when built with the no-argument constructor; every robot call checks for null and a
     * connection first, so a dance still plays its song and steps through its macros without a
     * robot.
     */
    public Sphero mSphero;
    private CalibrationView mCalibrationView;
    private NoSpheroDebugView mDebugView;
    private DiscoDance mDiscoDance;
    private BluesDance mBluesDance;
    /**
     * Points at whichever of mDiscoDance or mBluesDance was started last; playSample and the
     * scheduling methods read it, so it must be set before playSample runs.
     */
    private Dance mDance;
    private Handler mHandler;
    /**
     * Holds only the most recently posted step, which is enough for removeCallbacks because each
     * step posts its successor only when it runs.
     */
    private Runnable mDoDanceRunnable;
    /**
     * Run counter: steps scheduled under an older value stop as soon as they see it has changed.
     */
    private int mNumberOfClicks;
    private View mDiscoButton;
    private View mBluesButton;
    private View mRootView;

    /**
     * Leaves the robot null, so setupCalibrationView skips the calibration view and
     * interpretMotionEvent never touches it.
     */
    public PreMadeDanceFragment() {
        mSphero = null;
    }

    public PreMadeDanceFragment(Sphero sphero) {
        this.mSphero = sphero;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_premade_dance, null);
        // Must exist before any button click, since cancelAllRunnables and the schedulers post to
        // it.
        mHandler = new Handler();

        // This stays false when no robot is connected. Otherwise a main application version
        // starting with "1." counts as the older model.
        boolean isSphero2 = false;
        if (mSphero != null && mSphero.isConnected()) {
            isSphero2 = !mSphero.getVersion().getMainApplicationVersion().startsWith("1.");
        }

        // Both dances are built once per view creation with the same model flag.
        mDiscoDance = new DiscoDance(isSphero2);
        mDiscoButton = mRootView.findViewById(R.id.button_disco_dance);
        mDiscoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel first so a dance already playing stops scheduling before the new one
                // resets mDance.
                cancelAllRunnables();
                disableButton(mDiscoButton);
                startDiscoDance();
            }
        });

        mBluesDance = new BluesDance(isSphero2);
        mBluesButton = mRootView.findViewById(R.id.button_blues_dance);
        mBluesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAllRunnables();
                disableButton(mBluesButton);
                startBluesDance();
            }
        });

        mRootView.findViewById(R.id.button_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAllRunnables();
                AudioUtils.stopMediaPlayer();
                resetSphero();
                // Passing null re-enables both dance buttons.
                disableButton(null);
            }
        });

        setupCalibrationView();

        AudioUtils.createMediaPlayer(getActivity());

        // Set Title
        ((MainActivity) getActivity()).setTitle(getString(R.string.dances));

        // The introduction dialog is shown once; the preference is cleared right after showing it.
        if (isFirstLaunch()) {
            showAlertDialog(getString(R.string.first_launch_dance), getString(R.string.first_launch_dance_msg));
            AppPreferences.getInstance().setBoolean(AppPreferences.SHARED_PREF_KEY_FIRST_LAUNCH_DANCE, false);
        }

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioUtils.releaseMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioUtils.abandonAudioFocus();
        AudioUtils.stopMediaPlayer();
        // Re-enables both buttons so a dance can be started again after resuming.
        disableButton(null);
        cancelAllRunnables();
    }

    @Override
    public void onResume() {
        super.onResume();
        AudioUtils.setDefaultAudioVolume(getActivity());
    }

    private boolean isFirstLaunch() {
        return AppPreferences.getInstance().getBoolean(AppPreferences.SHARED_PREF_KEY_FIRST_LAUNCH_DANCE, true);
    }

    /**
     * Enables both buttons, then disables only the given one, so at most one is disabled at a
     * time; null leaves both enabled.
     */
    private void disableButton(View button) {
        mDiscoButton.setEnabled(true);
        mBluesButton.setEnabled(true);

        if (button != null) {
            button.setEnabled(false);
        }
    }

    private void resetSphero() {
        if (mSphero != null && mSphero.isConnected()) {
            // Aborts any running macro before the settings below, so a macro in progress can no
            // longer change the color or motion afterwards.
            AbortMacroCommand.sendCommand(mSphero);
            mSphero.enableStabilization(true);
            mSphero.setColor(255, 255, 255);
            mSphero.setBackLEDBrightness(0.0f);
            mSphero.stop();
        }
    }

    private void startDiscoDance() {
        ((MainActivity) getActivity()).trackEvent(
                "app",
                "ui_action",
                "dance_disco_button",
                null);

        mDance = mDiscoDance;
        mDance.reset();
        AudioUtils.requestAudioFocus(getActivity(), 2);
        playSample();
    }

    private void startBluesDance() {
        ((MainActivity) getActivity()).trackEvent(
                "app",
                "ui_action",
                "dance_blues_button",
                null);

        mDance = mBluesDance;
        mDance.reset();
        AudioUtils.requestAudioFocus(getActivity(), 2);
        playSample();
    }

    private void playSample() {
        // Stops the previous song before the next one starts on the same player.
        AudioUtils.stopMediaPlayer();
        mDance.reset();

        startSongWithoutDetector();
    }

    private void startSongWithoutDetector() {
        AudioUtils.playWithMediaPlayer(getActivity(), mDance.getSongResId());
        // The current time becomes the start of measure zero, and the current run count tags every
        // step of this run.
        checkForStartOffsetBeforeRunning(System.currentTimeMillis(), mNumberOfClicks);
    }

    private void checkForStartOffsetBeforeRunning(final long startTime,
                                                  final int numberOfClicks) {

        // With a positive start offset this holds right after the song starts, so the first step
        // waits; for example, an offset of 500 ms with start T posts the first step for T + 500,
        // and measures are then timed from T + 500.
        if (System.currentTimeMillis() < startTime + mDance.getStartOffset()) {
            stallUntilSongShouldStart(0, startTime + mDance.getStartOffset(), numberOfClicks);
        } else {
            runNextDanceMove(0, startTime, mNumberOfClicks);
        }
    }

    private void cancelAllRunnables() {
        // Incrementing also invalidates a step that is already executing or was posted outside
        // mDoDanceRunnable.
        mNumberOfClicks++;
        mHandler.removeCallbacks(mDoDanceRunnable);
    }

    private void runNextDanceMove(final int measureIndex,
                                  final long startTime,
                                  final int numberOfClicks) {

        // A stop or another dance was started after this run began, so this step ends the chain.
        if (mNumberOfClicks != numberOfClicks) {
            return;
        }

        MacroObject macro = mDance.nextDanceMacro();

        if (macro != null) {
            // The macro is taken from the dance even without a robot, so the timing keeps
            // advancing.
            if (mSphero != null && mSphero.isConnected()) {
                mSphero.executeMacro(macro);
            }

            final int newMeasureIndex = measureIndex + 1;
            // Each target is measured from the fixed start, not from the previous step, so
            // lateness does not add up; with a 2000 ms whole note and start T, steps fall due at T
            // + 2000, T + 4000 and so on, and a step that ran late gets a shorter delay.
            long targetTime = startTime + (mDance.getNotes().getWhole() * newMeasureIndex);
            mDoDanceRunnable = new Runnable() {
                @Override
                public void run() {
                    runNextDanceMove(newMeasureIndex, startTime, numberOfClicks);
                }
            };
            mHandler.postDelayed(mDoDanceRunnable, targetTime - System.currentTimeMillis());
        } else {
            // The dance has no more macros, so the robot is returned to its neutral state and no
            // further step is posted.
            resetSphero();
        }
    }

    private void stallUntilSongShouldStart(final int measureIndex,
                                           final long startTime,
                                           final int numberOfClicks) {

        AppLog.d(LOGGING_TAG, "Stalling for " + (startTime - System.currentTimeMillis()));
        mDoDanceRunnable = new Runnable() {
            @Override
            public void run() {
                runNextDanceMove(measureIndex, startTime, numberOfClicks);
            }
        };

        // Delay runs from now until the offset-adjusted start, where measure zero begins.
        mHandler.postDelayed(mDoDanceRunnable, startTime - System.currentTimeMillis());
    }

    private void setupCalibrationView() {
        // Without a robot mCalibrationView stays null.
        if (mSphero != null) {
            mCalibrationView = (CalibrationView) mRootView.findViewById(R.id.calibration_view);
            mCalibrationView.setRobot(mSphero);
            mCalibrationView.setColor(getResources().getColor(R.color.theme_button_normal), 0);
        }
    }

    public void interpretMotionEvent(MotionEvent event) {
        // The robot check also guards the calibration view, which is only set up when a robot was
        // given.
        if (mSphero != null && mSphero.isConnected()) {
            mCalibrationView.interpretMotionEvent(event);
        }
    }

    private void showAlertDialog(String title, String msg) {
        final AppAlertDialog appAlertDialog = new AppAlertDialogSmallText(true, title, msg);
        // Both dialog buttons just close it; dismissAllowingStateLoss avoids an exception if state
        // was already saved.
        AppAlertDialog.AppAlertDialogOKListener listener = new AppAlertDialog.AppAlertDialogOKListener() {
            @Override
            public void onSubmitButtonClicked() {
                appAlertDialog.dismissAllowingStateLoss();
            }

            @Override
            public void onCancelButtonClicked() {
                appAlertDialog.dismissAllowingStateLoss();
            }
        };

        appAlertDialog.setOnClickListener(listener);

        ((MainActivity) getActivity()).showDialogFragment(appAlertDialog, AppAlertDialog.FRAGMENT_TAG);
    }
}

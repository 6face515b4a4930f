/*
 * Shows a looping splash animation while a robot connects: a SplashDance's macros are fed one per
 * measure to a CircleSplashView rather than a robot, timed against the song played through
 * AudioUtils. Playback starts in onResume, and a completion listener restarts the song and dance
 * each time the song ends, so the animation loops. onPause stops the song, drops the listener,
 * removes the pending step and stops the view and title loading indicator; onDestroy releases the
 * player.
 */
package com.blogspot.lanlaro.spherodance.fragments;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.MainActivity;
import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;
import com.blogspot.lanlaro.spherodance.dance.library.macros.dance.Dance;
import com.blogspot.lanlaro.spherodance.dance.library.macros.dance.SplashDance;
import com.blogspot.lanlaro.spherodance.dance.library.utils.AudioUtils;
import com.blogspot.lanlaro.spherodance.view.CircleSplashView;

import orbotix.macro.MacroObject;

/**
 * This fragment is shown while connecting, playing the splash dance animation in time with
 * the song.
 */
public class SpheroConnectingFragment extends Fragment {
    private static final String LOGGING_TAG = "SpheroConnectingFragment";
    private static final String FRAGMENT_TAG = "SpheroConnectingFragment";

    private ColorPalette mColorPalette;
    private CircleSplashView mCircleSplashView;
    private Dance mDance;
    private Handler mHandler;
    /**
     * Holds only the latest posted step, which suffices for removeCallbacks because each step
     * posts the next only when it runs.
     */
    private Runnable mDoSplashAnimationRunnable;
    /**
     * Restarts song and dance from the beginning whenever the song finishes, which is what makes
     * the splash loop.
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener =
            new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AppLog.d(LOGGING_TAG, "Media Player Finished Song, Starting Again");
                    playSample();
                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_sphero_connection, null);

        mCircleSplashView =
                (CircleSplashView) rootView.findViewById(R.id.splash_color_changing_background);
        mDance = new SplashDance(false);
        // The fade delay is a sixty-fourth of the song's whole note; a 2000 ms whole note gives
        // roughly 31 ms.
        mCircleSplashView.setFadeDelay(mDance.getNotes().getWhole() / 64);
        mCircleSplashView.setImageView((ImageView) rootView.findViewById(R.id.splash_logo));

        // The debug skip button from the shared layout is hidden here.
        rootView.findViewById(R.id.button_debug_skip).setVisibility(View.GONE);

        mHandler = new Handler();
        mColorPalette = ColorPalette.createRainbowColorPalette();

        AudioUtils.createMediaPlayer(getActivity());

        // Set Title ("Connecting")
        ((MainActivity) getActivity()).setTitle(getString(R.string.connecting));
        ((MainActivity) getActivity()).startTitleLoading();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppLog.d(LOGGING_TAG, "onResume()");

        // The listener is attached before playback so the first song end already triggers a
        // restart.
        AudioUtils.setMediaPlayerOnCompletionListener(mOnCompletionListener);
        playSample();
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d(LOGGING_TAG, "onPause()");

        AudioUtils.stopMediaPlayer();
        AudioUtils.setMediaPlayerOnCompletionListener(null);
        ((MainActivity) getActivity()).stopTitleLoading();
        // Removes the pending step so the animation does not keep running after the song stops.
        mHandler.removeCallbacks(mDoSplashAnimationRunnable);
        mCircleSplashView.forceStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AudioUtils.releaseMediaPlayer();
    }

    private void playSample() {
        // Resetting makes nextDanceMacro begin again from the first macro on every loop.
        mDance.reset();
        AudioUtils.playWithMediaPlayer(getActivity(), mDance.getSongResId());
        checkForStartOffsetBeforeRunning(System.currentTimeMillis());
    }

    private void checkForStartOffsetBeforeRunning(final long startTime) {
        // With a positive start offset the first step is posted for start plus offset, and
        // measures are counted from there; otherwise it runs at once.
        if (System.currentTimeMillis() < startTime + mDance.getStartOffset()) {
            stallUntilSongShouldStart(0, startTime + mDance.getStartOffset());
        } else {
            runNextDanceMove(0, startTime);
        }
    }

    private void runNextDanceMove(final int measureIndex,
                                  final long startTime) {
        MacroObject macro = mDance.nextDanceMacro();

        // When the macros run out no step is posted, and the view idles until the completion
        // listener restarts everything.
        if (macro != null) {
            mCircleSplashView.doMacro(macro);

            final int newMeasureIndex = measureIndex + 1;
            // Targets come from the fixed start time, so a late step shortens the next delay
            // instead of shifting every later measure.
            long targetTime = startTime + (mDance.getNotes().getWhole() * newMeasureIndex);
            mDoSplashAnimationRunnable = new Runnable() {
                @Override
                public void run() {
                    runNextDanceMove(newMeasureIndex, startTime);
                }
            };
            mHandler.postDelayed(mDoSplashAnimationRunnable, targetTime - System.currentTimeMillis());
        }
    }

    private void stallUntilSongShouldStart(final int measureIndex,
                                           final long startTime) {

        AppLog.d(LOGGING_TAG, "Stalling for " + (startTime - System.currentTimeMillis()));
        mDoSplashAnimationRunnable = new Runnable() {
            @Override
            public void run() {
                runNextDanceMove(measureIndex, startTime);
            }
        };
        mHandler.postDelayed(mDoSplashAnimationRunnable, startTime - System.currentTimeMillis());
    }
}

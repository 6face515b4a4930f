/*
 * Derives a beat from taps on a button and drives a DancePlayer whose callbacks update an
 * on-screen beat counter. The first tap after a quiet spell restarts the player and sets the beat
 * start; each later tap adds the gap since the previous tap to a history and sets the player's
 * beat delay to the mean gap. Each tap also posts a delayed runnable that clears the history once
 * FIRST_TAP_TIMEOUT passes with no newer tap, making the next tap a first tap again. The player is
 * shut down on pause.
 */
package com.blogspot.lanlaro.spherodance.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.dance.library.DancePlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * This Fragment allows the user to tap a beat. The DancePlayer then keeps this beat,
 * shown by the beat counter.
 */
public class TapDanceFragment extends Fragment {
    private static final String LOGGING_TAG = "TapDanceFragment";
    private static final String FRAGMENT_TAG = "TapDanceFragment";
    /**
     * Marks that no earlier tap is remembered.
     */
    private static final int UNASSIGNED = -1;
    /**
     * Milliseconds of silence after which the tap history is discarded.
     */
    private static long FIRST_TAP_TIMEOUT = 3000L;
    private View mRootView;
    /**
     * Gaps in milliseconds between consecutive taps since the last reset.
     */
    private List<Long> mTapDelays = new ArrayList<Long>();
    private TextView mBeatCounterView;
    private DancePlayer mDancePlayer;
    private int mBeatCtr;
    private long mLastBpmTapTime = UNASSIGNED;
    /**
     * Number of reset runnables still pending, one per tap.
     */
    private int mFirstTapCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_tapdance, null);

        mBeatCounterView = (TextView) mRootView.findViewById(R.id.text_beat_counter);

        setupTapButton();

        return mRootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        shutdownDancePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void shutdownDancePlayer() {
        // The player is only created on the first tap, so it can still be null here.
        if (mDancePlayer != null) {
            mDancePlayer.shutdown();
        }
    }

    private void startupDancePlayer() {
        mDancePlayer = new DancePlayer(new Handler());
        mDancePlayer.setOnNextDanceMoveListener(new DancePlayer.OnNextDoDanceMoveListener() {
            @Override
            public void doNextDanceMove(boolean isMainBeat) {
                // A main beat restarts the count at 1 and other beats add one, so main, off, off
                // shows 1, 2, 3.
                mBeatCtr = isMainBeat ? 1 : mBeatCtr + 1;
                int textColor = isMainBeat ? Color.RED : Color.WHITE;

                mBeatCounterView.setText("" + mBeatCtr);
                mBeatCounterView.setTextColor(textColor);
            }
        });

        mDancePlayer.start();
    }

    private void setupTapButton() {
        Button bpmButton = (Button) mRootView.findViewById(R.id.button_bpm_tap);
        bpmButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press counts as a tap; returning false leaves the event unconsumed for
                // the button's own handling.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    long curTime = System.currentTimeMillis();
                    // This only schedules a future reset, so mLastBpmTapTime below still reflects
                    // the previous tap.
                    checkForFirstTap(curTime);

                    if (mLastBpmTapTime != UNASSIGNED) {
                        // Taps at 0, 500 and 1000 ms add gaps of 500 and 500, giving a beat delay
                        // of 500.
                        mTapDelays.add(curTime - mLastBpmTapTime);
                        long averageTapDelay = computeTapAverage();
                        updateDancePlayerBeatDelay(averageTapDelay);
                    } else {
                        // First tap of a series: a fresh player is started and this tap sets the
                        // beat start.
                        mBeatCtr = 1;
                        shutdownDancePlayer();
                        startupDancePlayer();
                        updateDancePlayerBeatStartTime(curTime);
                    }

                    mLastBpmTapTime = curTime;
                }

                return false;
            }
        });
    }

    private long computeTapAverage() {
        long total = 0;

        for (long tapDelay : mTapDelays) {
            total += tapDelay;
        }

        // Only called right after a gap is added, so the list is never empty; integer division
        // truncates, so gaps of 500 and 501 give 500.
        return total / mTapDelays.size();
    }

    private void updateDancePlayerBeatDelay(long averageTapDelay) {
        if (mDancePlayer != null) {
            mDancePlayer.setBeatDelay(averageTapDelay);
        }
    }

    private void updateDancePlayerBeatStartTime(long startTime) {
        if (mDancePlayer != null) {
            mDancePlayer.setBeatStart(startTime);
        }
    }

    private void checkForFirstTap(long curTime) {
        // Each tap adds one here and its runnable later subtracts one, so only the runnable of the
        // last tap brings the count to zero; taps at 0 and 1000 ms reset the history at 4000 ms,
        // not 3000.
        mFirstTapCount++;

        // Resets the tap history once no tap has come for FIRST_TAP_TIMEOUT
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFirstTapCount--;
                if (mFirstTapCount <= 0) {
                    mLastBpmTapTime = UNASSIGNED;
                    mTapDelays.clear();
                }
            }
        }, FIRST_TAP_TIMEOUT);
    }
}

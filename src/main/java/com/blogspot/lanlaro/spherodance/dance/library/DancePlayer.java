/*
 * Runs a dedicated thread that busy-polls the clock and, each time the current time passes the
 * next computed beat, posts a dance-move callback to the given Handler so the listener runs on
 * that Handler's thread. Other threads feed the beat start time and beat delay through atomic
 * fields, while the t-prefixed fields are used only by the dance thread. start may be called only
 * once, because a Thread cannot be restarted, and shutdown makes the loop exit on its next pass.
 */
package com.blogspot.lanlaro.spherodance.dance.library;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.AppLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class DancePlayer {
    /**
     * Marks a start time or delay that has not been set; the loop schedules nothing until both are
     * set.
     */
    private static final long UNASSIGNED = -1l;
    private static final String LOGGING_TAG = "DancePlayer";
    /**
     * Beats per bar used to pick the main beat: with 4, beat counts 4, 8, 12 and so on are main
     * beats.
     */
    private int mSignature = 4;

    private Handler mMainThreadHandler;
    private OnNextDoDanceMoveListener mNextDanceMoveListener;
    private AtomicLong mStartBeatTime;
    private AtomicLong mBeatDelay;
    private AtomicBoolean mShouldRun;

    private long tNextBeatTime = UNASSIGNED,
                 tLastBeatDelay = UNASSIGNED,
                 tLastStartBeat = UNASSIGNED,
                 tCurrentTime = UNASSIGNED,
                 tStartBeatTime = UNASSIGNED,
                 tBeatDelay = UNASSIGNED;
    private boolean tMainBeat;

    private Thread mDanceThread = new Thread(new Runnable() {
        @Override
        public void run() {
            threadSafeLog("Thread started");
            while(mShouldRun.get()) {

                tCurrentTime = System.currentTimeMillis();
                tStartBeatTime = mStartBeatTime.get();
                tBeatDelay = mBeatDelay.get();

                // Recompute the schedule only when both values are set and at least one has
                // changed since the previous pass; otherwise keep the already scheduled beat.
                if(tStartBeatTime != UNASSIGNED && tBeatDelay != UNASSIGNED
                        && (tLastBeatDelay != tBeatDelay || tLastStartBeat != tStartBeatTime)) {
                    tNextBeatTime = computeNextBeatTime();
                    threadSafeLog("Reset next beat time to " + (tCurrentTime - tNextBeatTime) + "ms from now.");
                }

                // Fires once the clock is strictly past the beat, then schedules from the current
                // time, so the beat count moves forward by at least one.
                if(tNextBeatTime != UNASSIGNED && tCurrentTime > tNextBeatTime) {
                    doNextDanceMove(tMainBeat);
                    tNextBeatTime = computeNextBeatTime();
                }

                // Remember what was seen this pass so the change check above only triggers on a
                // new value.
                tLastBeatDelay = tBeatDelay;
                tLastStartBeat = tStartBeatTime;

            }
            threadSafeLog("Thread stopped");
        }
    });

    public DancePlayer(Handler mainThreadHandler) {
        mMainThreadHandler = mainThreadHandler;
        mShouldRun = new AtomicBoolean(false);
        mStartBeatTime = new AtomicLong(UNASSIGNED);
        mBeatDelay = new AtomicLong(UNASSIGNED);
    }

    public void setBeatDelay(long beatDelay) {
        mBeatDelay.set(beatDelay);
    }
    public void setBeatStart(long beatStartTime) {
        mStartBeatTime.set(beatStartTime);
    }
    public void setOnNextDanceMoveListener(OnNextDoDanceMoveListener listener) {
        mNextDanceMoveListener = listener;
    }
    public void shutdown() {
        mShouldRun.set(false);
    }
    public void start() {
        mShouldRun.set(true);
        // A Thread can only be started once, so a second call to start throws
        // IllegalThreadStateException.
        mDanceThread.start();
    }

    private long computeNextBeatTime() {
        // Counts whole beats since the start and adds one to get the next beat; the delay must be
        // nonzero because it divides. Example: start 1000, delay 500, now 2200 gives (1200 / 500)
        // + 1 = 3, next beat 2500, and 3 % 4 != 0, so it is not a main beat.
        long beatCount = ((tCurrentTime - tStartBeatTime) / tBeatDelay) + 1l;
        if(beatCount % mSignature == 0) {
            tMainBeat = true;
        } else {
            tMainBeat = false;
        }
        return tStartBeatTime + (tBeatDelay * beatCount);
    }

    private void doNextDanceMove(final boolean mainBeat) {
        // mainBeat is captured as a final copy because tMainBeat is overwritten by the next
        // computeNextBeatTime before the posted Runnable runs.
        mMainThreadHandler.post(new Runnable(){
            @Override
            public void run() {
                if(mNextDanceMoveListener != null) {
                    mNextDanceMoveListener.doNextDanceMove(mainBeat);
                }
            }
        });
    }

    /**
     * Logging is posted to the Handler, so AppLog is only called from that Handler's thread.
     */
    private void threadSafeLog(final String logText) {
        mMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                AppLog.d(LOGGING_TAG, logText);
            }
        });
    }

    public interface OnNextDoDanceMoveListener {
        void doNextDanceMove(boolean isMainBeat);
    }
}

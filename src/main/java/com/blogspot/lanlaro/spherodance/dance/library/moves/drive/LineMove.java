/*
 * Runs a four-step cycle, one step per start call: drive straight at heading 0, stop, begin
 * calibration with the back LED on and rotate 180, then end calibration and turn the LED off. Each
 * call posts the current step, blocks further calls until that step's delay passes, and advances
 * the index, so repeated starts walk the ball back and forth along a line.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.drive;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import java.util.ArrayList;
import java.util.List;

import orbotix.sphero.Sphero;

public class LineMove extends Move {

    private static final long DRIVE_DELAY = 1000;
    private static final long STOP_DELAY = 800;
    private static final long CALIBRATE_DELAY = 500;

    private Sphero mSphero;

    private boolean mIsRunning;
    
    /**
     * The index into this list picks the step, and getRunnableDelay and the delayed check rely on
     * this order.
     */
    private List<Runnable> mRunnables = new ArrayList<Runnable>();
    private int mRunnableIndex;

    private Runnable lineRunnable = new Runnable() {
        @Override
        public void run() {
            mSphero.drive(0, mMoveParameters.getSpeed());
        }
    };

    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            mSphero.stop();
        }
    };

    private Runnable startTurnRunnable = new Runnable() {
        @Override
        public void run() {
            mSphero.setBackLEDBrightness(1.0f);
            mSphero.startCalibration();
            mSphero.rotate(180);
        }
    };

    private Runnable stopTurnRunnable = new Runnable() {
        @Override
        public void run() {
            mSphero.setBackLEDBrightness(0.0f);
            mSphero.stopCalibration(true);
        }
    };

    public LineMove(Handler handler, MoveParameters moveParameters) {
        super(handler, moveParameters);
        
        mRunnables.add(lineRunnable);
        mRunnables.add(stopRunnable);
        mRunnables.add(startTurnRunnable);
        mRunnables.add(stopTurnRunnable);
        
        mRunnableIndex = 0;
        mIsRunning = false;
    }

    @Override
    public void start(Sphero sphero) {
        mSphero = sphero;
        
        if (!mIsRunning) {
            mIsRunning = true;
            
            mHandler.post(mRunnables.get(mRunnableIndex));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The index has already advanced, so 1 means the drive step just ran; the ball
                    // stops after its 1000 ms.
                    if (mRunnableIndex == 1) {
                        mSphero.stop();
                    }
                    mIsRunning = false;
                }
            }, getRunnableDelay());
            
            mRunnableIndex = (mRunnableIndex + 1) % mRunnables.size();
        }
    }

    private long getRunnableDelay() {
        // The fallback is never used, since the modulo keeps the index between 0 and 3.
        long delay = CALIBRATE_DELAY;
       
        if (mRunnableIndex == 0) {
            delay = DRIVE_DELAY;
        } else if (mRunnableIndex == 1) {
            delay = STOP_DELAY;
        } else if (mRunnableIndex == 2) {
            delay = CALIBRATE_DELAY;
        } else if (mRunnableIndex == 3) {
            delay = CALIBRATE_DELAY;
        }
        
        return delay;
    }

    @Override
    public void stop(Sphero sphero) {
        // Fires completion only; it neither stops the ball nor removes pending posts.
        fireCompletedCallback();
    }

}

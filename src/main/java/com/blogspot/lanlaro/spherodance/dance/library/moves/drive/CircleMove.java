/*
 * Drives the ball in circles by turning its heading every 20 ms, with the heading derived from the
 * time elapsed since the current rotation began. start resets the rotation state, picks the speed
 * and rotation duration from the area and speed settings, then begins a loop that reposts itself
 * on the handler. Each step continues the circle, wraps to a new rotation, or after the set count
 * optionally stops the ball and fires the completion callback.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.drive;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.sphero.Sphero;

public class CircleMove extends Move {

    private static int CIRCLE_INTERVAL_DELAY = 20;

    protected boolean mToTheRight = true;
    protected int mRotations = 4;
    /**
     * Duration in milliseconds of one full rotation, set by setupParameters.
     */
    protected long mGoal;
    protected int mRotationCounter;

    protected long mStartTime;

    protected float mSpeed;

    /**
     * When false the ball keeps rolling after the last rotation, so another circle can follow
     * straight on.
     */
    public boolean mShouldStop = true;

    public CircleMove(Handler handler, MoveParameters moveParameters) {
        super(handler, moveParameters);
    }

    public void setToTheRight(boolean toTheRight) {
        mToTheRight = toTheRight;
    }

    public void setRotations(int rotations) {
        mRotations = rotations;
    }

    public void setShouldStop(boolean shouldStop) {
        mShouldStop = shouldStop;
    }

    @Override
    public void start(Sphero sphero) {
        mRotationCounter = 0;
        mStartTime = System.currentTimeMillis();

        setupParameters();

        doNextDriveMove(sphero);
    }

    private void doNextDriveMove(final Sphero sphero) {
        int heading = calculateHeading();

        // Only a heading past 360 ends a rotation, so 360 itself is still driven; the timer
        // restarts and the heading wraps to 0.
        if (heading > 360) {
            mRotationCounter++;
            mStartTime = System.currentTimeMillis();

            heading = 0;

            if (mRotationCounter >= mRotations) {
                if (mShouldStop) {
                    sphero.stop();
                }

                fireCompletedCallback();
                return;
            }
        }

        // Checked after the completion branch, so a finished circle fires its callback even with
        // the ball disconnected; otherwise a disconnected ball ends the loop with no callback.
        if (sphero == null || !sphero.isConnected()) {
            return;
        }

        if (!mToTheRight) {
            // Mirrors the heading for a left circle, so 90 becomes 270 and the heading counts
            // down.
            heading = 360 - heading;
        }

        sphero.drive(heading, mSpeed);

        mRunnable = new Runnable() {
            @Override
            public void run() {
                doNextDriveMove(sphero);
            }
        };

        // Each step posts the next one; the loop ends only by returning before this point.
        mHandler.postDelayed(mRunnable, CIRCLE_INTERVAL_DELAY);
    }

    // Picks the drive speed and the duration of one rotation from area and speed settings
    private void setupParameters() {

        // Lower speed caps for the Sphero 2
        float MAX_SPEED_SMALL_AREA = mMoveParameters.isSphero2() ? 0.4f : 0.5f;
        float MIN_SPEED_SMALL_AREA = mMoveParameters.isSphero2() ? 0.3f : 0.5f;

        // If it's a very small game area
        if (mMoveParameters.getArea() < 0.3f) {

            // and the player selected a slow speed
            if (mMoveParameters.getSpeed() < 0.4f) {
                // Example: area 0.2 and speed 0.3 on a Sphero 2 give min(0.3, 0.3) = 0.3 and a
                // 2000 ms rotation.
                mSpeed = Math.min(MIN_SPEED_SMALL_AREA, mMoveParameters.getSpeed());
                mGoal = 2000;

                // if it's a small game area with a high speed
            } else {
                mSpeed = MAX_SPEED_SMALL_AREA;
                mGoal = 2500;
            }

            // If it's a medium sized game area
        } else if (mMoveParameters.getArea() < 0.7f) {

            // and a slow speed
            if (mMoveParameters.getSpeed() < 0.5f) {
                mSpeed = Math.min(MIN_SPEED_SMALL_AREA, mMoveParameters.getSpeed());
                mGoal = 4000;

            } else if (mMoveParameters.getSpeed() < 0.8f) {
                mSpeed = mMoveParameters.getSpeed();
                mGoal = 3000;

            } else {
                mSpeed = 0.8f;
                mGoal = 3000;
            }

            // Big game area,
        } else {

            // with a slower speed
            if (mMoveParameters.getSpeed() < 0.5f) {
                mSpeed = Math.min(MIN_SPEED_SMALL_AREA, mMoveParameters.getSpeed());
                mGoal = 5000;

            } else if (mMoveParameters.getSpeed() < 0.8f) {
                mSpeed = mMoveParameters.getSpeed();
                mGoal = 3000;

            } else {
                mSpeed = mMoveParameters.getSpeed();
                mGoal = 4000;
            }
        }
    }

    private int calculateHeading() {
        long time = System.currentTimeMillis() - mStartTime;
        // Example: 1500 ms into a 3000 ms rotation gives 0.5, so a heading of 180; the cast
        // truncates.
        float percent = (float) time / (float) mGoal;

        return (int) (360f * percent);
    }

    @Override
    public void stop(Sphero sphero) {
        // We don't stop circles, instead they're setup to end softly
    }
}

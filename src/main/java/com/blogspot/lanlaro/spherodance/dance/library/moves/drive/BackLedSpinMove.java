/*
 * Spins the ball in place by driving its two motors in opposite directions with stabilization off,
 * picking the direction at random on each start. Motor power is scaled from the move's speed
 * setting, and stop brakes only once the spin has lasted longer than the minimum delay.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.drive;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.robot.base.RawMotorCommand;
import orbotix.sphero.Sphero;

public class BackLedSpinMove extends Move {

    /**
     * Milliseconds that must pass after start before stop will brake the motors; an earlier stop
     * leaves the spin running.
     */
    private static final int DELAY_BEFORE_CAN_STOP = 3000;

    private static final int MAX_SPEED = 120;
    private static final int MIN_SPEED = 15;

    private long mStartTime;

    public BackLedSpinMove(Handler handler, MoveParameters moveParameters) {
        super(handler, moveParameters);

        mStartThreshold = 3.0f;
    }

    @Override
    public void start(Sphero sphero) {
        // Recorded so stop can measure how long the spin has lasted.
        mStartTime = System.currentTimeMillis();
        sphero.enableStabilization(false);

        double randomNum = Math.random();
        if (randomNum < 0.5) {
            spinRight(sphero);
        } else {
            spinLeft(sphero);
        }
    }

    // Motor modes: 1 = forward, 2 = reverse, 3 = brake
    private void spinRight(Sphero sphero) {
        RawMotorCommand.sendCommand(sphero,
                1, calculateSpeed(),
                2, calculateSpeed());
    }

    private void spinLeft(Sphero sphero) {
        RawMotorCommand.sendCommand(sphero,
                2, calculateSpeed(),
                1, calculateSpeed());
    }

    private void stopSpinning(Sphero sphero) {
        RawMotorCommand.sendCommand(sphero,
                3, calculateSpeed(),
                3, calculateSpeed());
    }

    @Override
    public void stop(Sphero sphero) {
        super.stop(sphero);

        long time = System.currentTimeMillis();
        if (time - mStartTime > DELAY_BEFORE_CAN_STOP) {
            stopSpinning(sphero);
        }
    }

    private int calculateSpeed() {
        // Maps speed 0 to 15 and speed 1 to 120 linearly; speed 0.5 gives (int) 52.5 + 15 = 67.
        return (int) (mMoveParameters.getSpeed() * (MAX_SPEED - MIN_SPEED)) + MIN_SPEED;
    }

}

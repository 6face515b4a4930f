/*
 * Starts a random wiggle with the back LED at full brightness and stabilization off: about a third
 * of the time both motors brake, otherwise they run in opposite directions one way or the other.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.drive;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.robot.base.RawMotorCommand;
import orbotix.sphero.Sphero;

public class BackLedWiggleMove extends Move {

    public BackLedWiggleMove(Handler handler, MoveParameters moveParameters) {
        super(handler, moveParameters);
    }

    @Override
    public void start(Sphero sphero) {
        sphero.setBackLEDBrightness(1.0f);
        sphero.enableStabilization(false);

        // Motor modes: 1 = forward, 2 = reverse, 3 = brake
        double randomNum = Math.random();
        if (randomNum < 0.3333) {
            RawMotorCommand.sendCommand(sphero,
                    3, calculateSpeed(),
                    3, calculateSpeed());
        } else if (randomNum < 0.6666) {
            RawMotorCommand.sendCommand(sphero,
                    1, calculateSpeed(),
                    2, calculateSpeed());
        } else {
            RawMotorCommand.sendCommand(sphero,
                    2, calculateSpeed(),
                    1, calculateSpeed());
        }
    }

    @Override
    public void stop(Sphero sphero) {
        // Only delegates, so the motors keep their last raw command.
        super.stop(sphero);
    }

    private int calculateSpeed() {
        // Raw motor power from the speed setting: 0 gives 55, 0.5 gives 155 and 1 gives 255.
        return (int) (mMoveParameters.getSpeed() * 200) + 55;
    }
}

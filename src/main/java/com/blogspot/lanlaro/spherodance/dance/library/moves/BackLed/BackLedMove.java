/*
 * Turns the back LED fully on at start and off at stop. The LED is dimmed only if the move was
 * running, so a second stop sends no command. The base stop always fires the completed callback.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.BackLed;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.sphero.Sphero;

public class BackLedMove extends Move
{
    public BackLedMove(Handler handler, MoveParameters moveParameters)
    {
        super(handler, moveParameters);
    }

    @Override
    public void start(Sphero sphero)
    {
        mIsRunning = true;

        sphero.setBackLEDBrightness(1);
    }

    @Override
    public void stop(Sphero sphero)
    {
        super.stop(sphero);

        if (mIsRunning == true) {
            sphero.setBackLEDBrightness(0);
        }
        mIsRunning = false;
    }
}

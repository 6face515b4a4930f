/*
 * Sets the robot to the palette's next color on start and back to the palette's base color on
 * stop. The color is reset only if the move was running, so a repeated stop sends nothing.
 * backToBaseColor can also be called on its own and leaves mIsRunning unchanged.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.color;

import android.graphics.Color;
import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.sphero.Sphero;

public class FlashColorMove extends Move
{
    public FlashColorMove(Handler handler, MoveParameters moveParameters)
    {
        super(handler, moveParameters);
    }

    @Override
    public void start(Sphero sphero)
    {
        mIsRunning = true;
        int color = mMoveParameters.getColorPalette().nextColor();
        sphero.setColor(Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public void stop(Sphero sphero)
    {
        super.stop(sphero);
        if (mIsRunning) {
            backToBaseColor(sphero);
        }
        mIsRunning = false;
    }

    public void backToBaseColor(Sphero sphero)
    {
        int color = mMoveParameters.getColorPalette().getBaseColor();
        sphero.setColor(Color.red(color), Color.green(color), Color.blue(color));
    }
}

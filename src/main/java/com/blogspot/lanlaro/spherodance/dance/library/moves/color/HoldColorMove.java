/*
 * Sets the robot to the palette's next color on start and leaves it there. stop fires the
 * completion callback through the base stop and clears the flag without changing the color, unlike
 * FlashColorMove.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.color;

import android.graphics.Color;
import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.sphero.Sphero;

public class HoldColorMove extends Move
{
    public HoldColorMove(Handler handler, MoveParameters moveParameters)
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
        mIsRunning = false;
    }
}

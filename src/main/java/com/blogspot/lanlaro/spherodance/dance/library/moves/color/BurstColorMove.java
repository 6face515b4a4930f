/*
 * On start, builds a single macro of BURST_COUNT color commands, each followed by a BURST_DELAY
 * delay, and sends it to the robot in one executeMacro call. Each color comes from the palette's
 * nextColor, so one start calls it ten times. The move fires no completion by itself; stop uses
 * the base stop and then clears the flag.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.color;

import android.graphics.Color;
import android.os.Handler;

import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.macro.Delay;
import orbotix.macro.MacroObject;
import orbotix.macro.RGB;
import orbotix.sphero.Sphero;

public class BurstColorMove extends Move
{
    /**
     * Ten bursts with a delay of 20 after each add up to 200 of delay per macro.
     */
    private static int BURST_DELAY = 20, BURST_COUNT = 10;

    public BurstColorMove(Handler handler, MoveParameters moveParameters)
    {
        super(handler, moveParameters);
    }

    @Override
    public void start(Sphero sphero)
    {
        mIsRunning = true;

        MacroObject macroObject = new MacroObject();
        macroObject.setMode(MacroObject.MacroObjectMode.Normal);

        //queue the color bursts, each followed by a short delay
        for (int i = 0; i < BURST_COUNT; i++)
        {
            addRGB(macroObject);
            macroObject.addCommand(new Delay(BURST_DELAY));
        }
        sphero.executeMacro(macroObject);
    }

    @Override
    public void stop(Sphero sphero)
    {
        super.stop(sphero);

        mIsRunning = false;
    }

    private void addRGB(MacroObject macroObject)
    {
        int nextColor = mMoveParameters.getColorPalette().nextColor();
        // Color.red, green and blue unpack the palette's packed int color into separate channel
        // values for the RGB command.
        macroObject.addCommand(new RGB(Color.red(nextColor), Color.green(nextColor), Color.blue(nextColor), 0));
    }
}

/*
 * Runs a device-side color fade from the palette's current color to its next one. It also posts a
 * runnable after FADE_LENGTH ms that fires the completed callback and clears mIsRunning. start
 * returns early while a fade is running, so fades never overlap. stop is empty. forceStop removes
 * the pending runnable, fires the callback and, if connected, aborts the macro still running on
 * the robot.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.color;

import android.graphics.Color;
import android.os.Handler;

import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.macro.Delay;
import orbotix.macro.Fade;
import orbotix.macro.MacroObject;
import orbotix.robot.base.AbortMacroCommand;
import orbotix.sphero.Sphero;

public class FadeColorMove extends Move
{
    /**
     * The same 1500 ms is used for the fade command and for the handler delay, so the completion
     * callback comes about when the fade ends.
     */
    private static int FADE_LENGTH = 1500, FADE_INTERVAL_DELAY = 50;
    private final static String LOGGING_TAG = "FadeColorMove";

    private long mGoal;
    private long mStartTime;
    private int mStartColor, mEndColor;

    public FadeColorMove(Handler handler, MoveParameters moveParameters)
    {
        super(handler, moveParameters);
    }

    @Override
    public void start(final Sphero sphero)
    {
        // Ignores a start while the previous fade's runnable has not yet cleared the flag.
        if (mIsRunning)
        {
            return;
        }

        mIsRunning = true;
        mStartTime = System.currentTimeMillis();
        // The current color is read before nextColor is called, so the fade begins from what the
        // palette held before this start.
        mStartColor = mMoveParameters.getColorPalette().getCurrentColor();
        mEndColor = mMoveParameters.getColorPalette().nextColor();

        mGoal = FADE_LENGTH;
        AppLog.d(LOGGING_TAG, "Starting new fade color from " + mStartColor + " to end " + mEndColor);
        mIsRunning = true;

        MacroObject macroObject = new MacroObject();
        macroObject.setMode(MacroObject.MacroObjectMode.Normal);
        macroObject.addCommand(new Fade(Color.red(mEndColor), Color.green(mEndColor), Color.blue(mEndColor), FADE_LENGTH));
        // After the fade command the macro holds two delays, 1500 and 15000, adding 16500 of
        // delay.
        macroObject.addCommand(new Delay(FADE_LENGTH));
        macroObject.addCommand(new Delay(FADE_LENGTH * 10));
        sphero.executeMacro(macroObject);

        //mark the move complete once the fade is done
        mRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Completion fires before the flag is cleared, so a listener that restarts the
                // move inside onComplete hits the early return in start.
                fireCompletedCallback();
                mIsRunning = false;

                if (sphero == null || sphero.isConnected() == false)
                {
                    return;
                }
            }
        };
        mHandler.postDelayed(mRunnable, FADE_LENGTH);
    }

    @Override
    public void stop(Sphero sphero)
    {

    }

    @Override
    public void forceStop(Sphero sphero)
    {
        // The base forceStop cancels the pending runnable, fires the callback and clears the flag
        // before the device macro is aborted.
        super.forceStop(sphero);
        if (sphero != null && sphero.isConnected()) {
            // Cancel the device's Macro, if one is running
            AbortMacroCommand.sendCommand(sphero);
        }
    }
}

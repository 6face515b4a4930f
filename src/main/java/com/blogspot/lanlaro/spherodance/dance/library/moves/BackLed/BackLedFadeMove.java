/*
 * Fades the robot's back LED linearly between off and full brightness over FADE_LENGTH ms,
 * reversing direction on every start. start swaps the start and end values, records the start time
 * and calls doNextFadeColor. Each step computes the elapsed fraction, sets the brightness, stores
 * a runnable in mIsRunnable's sibling mRunnable and reposts it on the inherited handler every
 * FADE_INTERVAL_DELAY ms. Once the fraction passes 1 it fires the completed callback and clears
 * mIsRunning. stop is empty, so only forceStop removes the pending step.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves.BackLed;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;

import orbotix.sphero.Sphero;

public class BackLedFadeMove extends Move
{
    /**
     * 2000 ms spread over 100 ms steps gives about 20 brightness updates per fade.
     */
    private static int FADE_LENGTH = 2000, FADE_INTERVAL_DELAY = 100;
    private final static String LOGGING_TAG = "BackLedFadeMove";

    private float mStartValue = 0f;
    private float mEndValue = 1f;

    private long mGoal;
    private long mStartTime;

    public BackLedFadeMove(Handler handler, MoveParameters moveParameters)
    {
        super(handler, moveParameters);
    }

    @Override
    public void start(final Sphero sphero)
    {
        mIsRunning = true;
        mStartTime = System.currentTimeMillis();

        // Both values start as 0 and 1, so the first start fades from 1 down to 0 and the next one
        // fades from 0 up to 1.
        float temp = mEndValue;
        mEndValue = mStartValue;
        mStartValue = temp;

        mGoal = FADE_LENGTH;

        doNextFadeColor(sphero);
    }

    @Override
    public void stop(Sphero sphero)
    {
    }

    private void doNextFadeColor(final Sphero sphero)
    {
        if (!mIsRunning)
        {
            return;
        }

        long now = System.currentTimeMillis();

        float intensity = 0f;
        // Elapsed fraction of the fade; for example, 500 ms after start gives 500 / 2000 = 0.25.
        float completed = (float) (now - mStartTime) / mGoal;

        //exit condition
        if (completed > 1f)
        {
            fireCompletedCallback();
            mIsRunning = false;
        }
        else
        {
            //make sure we can do it
            if (sphero == null || sphero.isConnected() == false)
            {
                return;
            }
            AppLog.d(LOGGING_TAG, "Done %" + (completed * 100.0f));

            intensity = calculateIntensity(completed);

            sphero.setBackLEDBrightness(intensity);

            //schedule next brightness step
            mRunnable = new Runnable()
            {
                @Override
                public void run()
                {
                    doNextFadeColor(sphero);
                }
            };
            mHandler.postDelayed(mRunnable, FADE_INTERVAL_DELAY);
        }
    }

    private float calculateIntensity(float completed)
    {
        // When fading toward 0, the fraction is inverted; for example, 0.25 gives brightness 0.75.
        float intensity = completed;
        if (mEndValue < .5f)
        {
            intensity = 1 - completed;
        }
        return intensity;
    }
}

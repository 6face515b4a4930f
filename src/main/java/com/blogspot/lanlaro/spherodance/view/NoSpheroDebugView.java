/*
 * Plays a macro's command list on screen by changing this layout's background color. doMacro
 * cancels any running playback and walks the commands through doNextCmd, which uses one Handler to
 * schedule timed steps. RGBDebug colors are timed from the macro's start, Delay pauses from the
 * moment they are reached, and Fade starts doFade, which repaints every 10 ms while later commands
 * keep running. mLastColor holds the color shown last and seeds each fade; the BackLedView inner
 * class also reads it when drawing.
 */
package com.blogspot.lanlaro.spherodance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.blogspot.lanlaro.spherodance.dance.library.macros.RGBDebug;

import java.util.List;

import orbotix.macro.Delay;
import orbotix.macro.Fade;
import orbotix.macro.MacroCommand;
import orbotix.macro.MacroObject;

public class NoSpheroDebugView extends RelativeLayout {
    private static final String LOGGING_TAG = "NoSpheroDebugView";
    /**
     * Created in initView on the constructing thread, so scheduled steps run on that thread's
     * looper.
     */
    private Handler mHandler;
    /**
     * Starts as white, so a fade reached before any RGB step fades from white.
     */
    private int[] mLastColor = new int[] { 255, 255, 255 };
    /**
     * Checked only by doNextCmd; once set, a command chain ends at its next step.
     */
    private boolean mForceStop = false;
    private long mStartTime;
    private Runnable mRunnable;

    public NoSpheroDebugView(Context context) {
        super(context);
        initView(context);
    }

    public NoSpheroDebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoSpheroDebugView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mHandler = new Handler();
    }

    /**
     * forceStop runs before the flag is cleared, so callbacks of the previous macro are removed
     * and cannot continue its chain.
     */
    public void doMacro(MacroObject macro) {
        forceStop();
        mStartTime = System.currentTimeMillis();
        mForceStop = false;
        List<MacroCommand> cmds = macro.getCommands();
        doNextCmd(0, cmds);
    }

    private void doNextCmd(final int index, final List<MacroCommand> cmds) {
        final long currentTime = System.currentTimeMillis();
        // The end of the list or a stop request ends the chain; nothing further is posted from
        // here.
        if (index >= cmds.size() || this.mForceStop) {
            return;
        }
        MacroCommand cmd = cmds.get(index);
        if (cmd instanceof RGBDebug) {
            final RGBDebug rgb = (RGBDebug) cmd;
            final int[] colors = rgb.getColor();
            // A zero delay applies the color and moves on in the same call, so runs of such steps
            // recurse without waiting.
            if (rgb.getDelay() == 0) {
                changeRgbColor(colors);
                doNextCmd(index + 1, cmds);
                return;
            }
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    changeRgbColor(colors);
                    doNextCmd(index + 1, cmds);
                }
            };
            // The real delay is measured from the start of the macro
            long actualDelay = rgb.getRealDelay() - (currentTime - this.mStartTime);
            // For example, a step due 500 ms into the macro and reached 120 ms in is posted 380 ms
            // ahead; an overdue step gets a delay of zero or less.
            this.mHandler.postDelayed(this.mRunnable, actualDelay);
        } else if (cmd instanceof Fade) {
            Fade fade = (Fade) cmd;
            // The fade is not awaited: the next command is handled at once, so later steps overlap
            // with the fade's repaints.
            doFade(this.mLastColor, fade.getColor(), currentTime, fade.getDuration(), index, cmds);
            doNextCmd(index + 1, cmds);
        } else if (cmd instanceof Delay) {
            Delay delay = (Delay) cmd;
            this.mRunnable = new Runnable() {
                @Override
                public void run() {
                    doNextCmd(index + 1, cmds);
                }
            };
            // Unlike RGBDebug, this pause counts from now, not from the macro's start.
            this.mHandler.postDelayed(this.mRunnable, delay.getDelay());
        } else {
            doNextCmd(index + 1, cmds);
        }
    }

    private void doFade(final int[] startColor, final int[] endColor, final long startTime,
            final int duration, final int index, final List<MacroCommand> cmds) {
        // For example, 250 ms into a 1000 ms fade gives 0.25. Past 1.0, and for a duration of 0
        // (Infinity or NaN), the end color is drawn and the fade ends.
        float percentDone = (float) (System.currentTimeMillis() - startTime) / duration;
        if (percentDone <= 1.0f) {
            int[] colors = new int[] {
                    calculateInterpolatedRed(startColor, endColor, percentDone),
                    calculateInterpolatedGreen(startColor, endColor, percentDone),
                    calculateInterpolatedBlue(startColor, endColor, percentDone)
            };
            changeRgbColor(colors);
            this.mRunnable = new Runnable() {
                @Override
                public void run() {
                    doFade(startColor, endColor, startTime, duration, index, cmds);
                }
            };
            // Each repaint reposts this method with the same start time, so progress is recomputed
            // from the clock rather than counted per tick.
            this.mHandler.postDelayed(this.mRunnable, 10);
        } else {
            changeRgbColor(endColor);
        }
    }

    /**
     * Linear blend of one channel; for example, red going from 0 to 200 at 0.25 gives 50. The cast
     * truncates toward zero.
     */
    private int calculateInterpolatedRed(int[] startColor, int[] endColor, float percent) {
        return (int) (startColor[0] + (endColor[0] - startColor[0]) * percent);
    }

    private int calculateInterpolatedGreen(int[] startColor, int[] endColor, float percent) {
        return (int) (startColor[1] + (endColor[1] - startColor[1]) * percent);
    }

    private int calculateInterpolatedBlue(int[] startColor, int[] endColor, float percent) {
        return (int) (startColor[2] + (endColor[2] - startColor[2]) * percent);
    }

    private void changeRgbColor(int[] colors) {
        // Later updates replace this field rather than change the array, so a running fade keeps
        // the start color it captured.
        mLastColor = colors;
        int color = Color.argb(255, colors[0], colors[1], colors[2]);
        setBackgroundColor(color);
    }

    public void forceStop() {
        this.mForceStop = true;
        // Every pending step goes, a running fade's included, not only the one stored last.
        this.mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Draws a circle of radius 50 centered at (50, 50): in the last shown color when its intensity
     * is at most 0.01, and otherwise in blue with alpha of intensity times 255, so 0.5 gives 127.
     */
    private class BackLedView extends View {
        private float mIntensity;

        public BackLedView(Context context) {
            super(context);
            setIntensity(0.0f);
        }

        private void setIntensity(float intensity) {
            this.mIntensity = intensity;
            invalidate();
        }

        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Paint p = new Paint();
            if (this.mIntensity <= 0.01f && mLastColor != null) {
                p.setColor(Color.argb(255, mLastColor[0], mLastColor[1],
                        mLastColor[2]));
            } else {
                p.setColor(Color.argb((int) (this.mIntensity * 255.0f), 0, 0, 255));
            }
            p.setStyle(Paint.Style.FILL);
            canvas.drawCircle(50.0f, 50.0f, 50.0f, p);
        }
    }
}

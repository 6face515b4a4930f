/*
 * Draws a filled circle and previews a macro on it by replaying the macro's commands over time.
 * doMacro resets the start time and walks the command list through doNextCmd: RGB debug commands
 * set the circle color at once or at a time measured from the macro's start; Fade steps the color
 * from the last drawn one toward its target every mFadeDelay milliseconds; Delay postpones the
 * rest of the list; and RotateOverTime spins an attached ImageView. Immediate commands recurse
 * straight to the next index, while timed ones post Runnables on one Handler, which forceStop
 * clears while setting mForceStop.
 */
package com.blogspot.lanlaro.spherodance.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.blogspot.lanlaro.spherodance.R;
import com.blogspot.lanlaro.spherodance.dance.library.macros.RGBDebug;

import java.util.List;

import orbotix.macro.Delay;
import orbotix.macro.Fade;
import orbotix.macro.MacroCommand;
import orbotix.macro.MacroObject;
import orbotix.macro.RotateOverTime;

public class CircleSplashView extends View {
	
	// ===========================================================
	// Constants
	// ===========================================================

	private static final String LOGGING_TAG = "CircleSplashView";

	// ===========================================================
	// Fields
	// ===========================================================
	
	private Paint mCirclePaint;
	/**
	 * Created in initView with the no-argument constructor, so it posts to the looper of the
	 * thread that builds the view.
	 */
	private Handler mHandler;
	/**
	 * Holds only the most recently posted step; cancelling goes through forceStop rather than
	 * through this field.
	 */
	private Runnable mRunnable;
	private ImageView mImageView;
	/**
	 * Set by doMacro; timed RGB steps are measured from it.
	 */
	private long mStartTime;
	/**
	 * Milliseconds between fade steps; 50 gives about 20 color updates per second.
	 */
	private int mFadeDelay = 50;
	private boolean mForceStop = false;
	/**
	 * The last color drawn, read as the start color of the next Fade.
	 */
	private int[] mLastColor;

	// ===========================================================
	// 1. Lifecycle Methods
	// ===========================================================

	public CircleSplashView(Context context) {
		super(context);
		initView();
	}

	public CircleSplashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CircleSplashView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	// ===========================================================
	// 2. Getters/Setters
	// ===========================================================

	public void setFadeDelay(int fadeDelay) {
		mFadeDelay = fadeDelay;
	}

	// ===========================================================
	// 3. Public Api
	// ===========================================================

	private void initView() {
		mHandler = new Handler();

		mCirclePaint = new Paint();
		// Starts in the theme background color until a macro changes it.
		mCirclePaint.setColor(getContext().getResources().getColor(R.color.theme_background));
		mCirclePaint.setStyle(Paint.Style.FILL);
	}

	public void forceStop() {
		mForceStop = true;
		// Every pending step goes, the fade's included, not only the one stored last.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void doMacro(MacroObject macro) {
		// Cancels the pending steps of any earlier macro before taking a new start time. The flag
		// is cleared only afterwards, so the new chain can run.
		forceStop();
		mStartTime = System.currentTimeMillis();
		mForceStop = false;

		final List<MacroCommand> cmds = macro.getCommands();
		doNextCmd(0, cmds);
	}

	private void doNextCmd(final int index, final List<MacroCommand> cmds) {
		long currentTime = System.currentTimeMillis();

		// Checked before each step, so a stopped chain ends at its next step even if a step was
		// already under way.
		if (index >= cmds.size() || mForceStop) {
			return;
		}

		MacroCommand cmd = cmds.get(index);
		if (cmd instanceof RGBDebug) {
			final RGBDebug rgb = (RGBDebug) cmd;
			final int[] colors = rgb.getColor();
			// A zero delay applies the color and moves on within the same call.
			if (rgb.getDelay() == 0) {
				changeRgbColor(colors);
				doNextCmd(index + 1, cmds);
			} else {
				mRunnable = new Runnable() {
					@Override
					public void run() {
						changeRgbColor(colors);
						doNextCmd(index + 1, cmds);
					}
				};

				// Measured from the macro start, not from this step: with a real delay of 500 and
				// 120 ms already gone since doMacro, the post waits 380 ms, so time spent on
				// earlier steps does not add up.
				long realDelay = rgb.getRealDelay() - (currentTime - mStartTime);
				mHandler.postDelayed(mRunnable, realDelay);
			}
		} else if (cmd instanceof Fade) {
			Fade fade = (Fade) cmd;
			// The fade starts from mLastColor as it is now and continues through its own posted
			// steps, while the next command runs at once, so later commands overlap the fade.
			doFade(mLastColor, fade.getColor(), currentTime, fade.getDuration(), index, cmds);
			doNextCmd(index + 1, cmds);
		} else if (cmd instanceof Delay) {
			Delay delay = (Delay) cmd;
			mRunnable = new Runnable() {
				@Override
				public void run() {
					doNextCmd(index + 1, cmds);
				}
			};
			// Unlike the RGB case, this delay is taken as given and counted from now.
			mHandler.postDelayed(mRunnable, delay.getDelay());
		} else if (cmd instanceof RotateOverTime) {
			RotateOverTime rotateOverTime = (RotateOverTime) cmd;
			// Requires setImageView to have been called with a view.
			doRotateOverTime(rotateOverTime.getAngle(), rotateOverTime.getDuration(), currentTime);
			doNextCmd(index + 1, cmds);
		} else {
			// Unrecognised command types are passed over.
			doNextCmd(index + 1, cmds);
		}
	}

	private void doFade(final int[] startColor, final int[] endColor, final long startTime,
			final int duration, final int index, final List<MacroCommand> cmds) {
		// For example, duration 1000 with 250 ms elapsed gives 0.25. The first step past 1.0 draws
		// the end color and ends the fade.
		float percentDone = (float) (System.currentTimeMillis() - startTime) / (float) duration;
		if (percentDone <= 1.0f) {
			int[] colors = new int[] {
					calculateInterpolatedRed(startColor, endColor, percentDone),
					calculateInterpolatedGreen(startColor, endColor, percentDone),
					calculateInterpolatedBlue(startColor, endColor, percentDone) };
			// Each step redraws and reschedules itself with the same start time, so the number of
			// steps depends on mFadeDelay as well as on duration.
			changeRgbColor(colors);

			mRunnable = new Runnable() {
				@Override
				public void run() {
					doFade(startColor, endColor, startTime, duration, index, cmds);
				}
			};
			mHandler.postDelayed(mRunnable, mFadeDelay);
		} else {
			changeRgbColor(endColor);
		}
	}

	private void doRotateOverTime(int degrees, int duration, long startTime) {
		// A rotation already in progress is left alone, and this command then has no effect.
		if (mImageView.getAnimation() == null || mImageView.getAnimation().hasEnded()) {
			// Rotates from 0 to the given angle about the image centre, computed from the image's
			// size at this moment.
			RotateAnimation anim = new RotateAnimation(0.0f, degrees, mImageView.getWidth() / 2, mImageView.getHeight() / 2);
			anim.setInterpolator(new LinearInterpolator());
			anim.setRepeatCount(0);
			anim.setDuration(duration);
			mImageView.startAnimation(anim);
		}
	}

	private int calculateInterpolatedRed(int[] startColor, int[] endColor, float percentDone) {
		// Linear blend with truncation: start 0 and end 200 at 0.25 give 50; the green and blue
		// versions below work the same way.
		return (int) (startColor[0] + (endColor[0] - startColor[0]) * percentDone);
	}

	private int calculateInterpolatedGreen(int[] startColor, int[] endColor, float percentDone) {
		return (int) (startColor[1] + (endColor[1] - startColor[1]) * percentDone);
	}

	private int calculateInterpolatedBlue(int[] startColor, int[] endColor, float percentDone) {
		return (int) (startColor[2] + (endColor[2] - startColor[2]) * percentDone);
	}

	private void changeRgbColor(int[] color) {
		// Stores the array itself, so the next Fade starts from exactly this color.
		mLastColor = color;
		// Alpha is fixed at 255, so the circle is fully opaque.
		int colorInt = Color.argb(255, color[0], color[1], color[2]);
		setCircleColor(colorInt);
	}

	public void setImageView(ImageView imageView) {
		mImageView = imageView;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		// The radius is half the canvas width and the centre sits at (radius, radius); with width
		// 200 and left padding 10 the circle has centre (100, 100) and radius 90. Height is not
		// consulted.
		int radius = width / 2;
		canvas.drawCircle(radius, radius, radius - getPaddingLeft(), mCirclePaint);
	}
	
	public void setCircleColor(int color) {
		mCirclePaint.setColor(color);
		// invalidate schedules onDraw, which repaints with the new paint color.
		invalidate();
	}

}

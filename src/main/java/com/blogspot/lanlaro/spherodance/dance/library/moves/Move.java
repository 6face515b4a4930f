/*
 * Base class for a move. It holds the handler, parameters, thresholds, a Doable and a running
 * flag. Subclasses implement start, may post mRunnable on mHandler and call fireCompletedCallback
 * when done. stop and forceStop both remove the pending mRunnable and fire the listener; only
 * forceStop also clears mIsRunning, so subclasses that keep the base stop must clear the flag
 * themselves.
 */
package com.blogspot.lanlaro.spherodance.dance.library.moves;

import android.os.Handler;

import orbotix.sphero.Sphero;

/**
 * Moves are generic moves that Sphero might do
 */
public abstract class Move
{
    protected MoveParameters mMoveParameters;

    protected Handler mHandler;
    /**
     * Only the runnable most recently stored here is cancelled by stop and forceStop, so
     * subclasses overwrite it each time they post.
     */
    protected Runnable mRunnable;
    protected boolean mIsRunning;
    protected Doable mDoable;
    /**
     * Both default to 1.0 and are only stored and returned here.
     */
    protected float mStartThreshold, mStopThreshold;

    private OnCompletedListener mOnCompletedListener;

    public interface OnCompletedListener {
        void onComplete();
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    public MoveParameters getMoveParameters() {
        return mMoveParameters;
    }

    public void setMoveParameters(MoveParameters moveParameters) {
        this.mMoveParameters = moveParameters;
    }

    public float getStartThreshold() {
        return mStartThreshold;
    }

    public void setStartThreshold(float threshold) {
        this.mStartThreshold = threshold;
    }

    public float getStopThreshold() {
        return mStopThreshold;
    }

    public void setStopThreshold(float threshold) {
        this.mStopThreshold = threshold;
    }

    public void setDoable(Doable doable) {
        this.mDoable = doable;
    }

    public Doable getDoable() {
        return mDoable;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public Move(Handler handler, MoveParameters moveParameters) {
        super();
        this.mHandler = handler;
        this.mMoveParameters = moveParameters;

        this.mStartThreshold = 1.0f;
        this.mStopThreshold = 1.0f;
        this.mIsRunning = false;
        // The default Doable returns false for every input, so a move never reports that it should
        // be done until setDoable replaces it.
        this.mDoable = new Doable()
        {
            @Override
            public boolean shouldDo(Frequency frequency, float intensity, boolean isBeat)
            {
                return false;
            }
        };
    }

    public abstract void start(Sphero sphero);

    /**
     * Leaves mIsRunning untouched; overriding subclasses clear it after calling this.
     */
    public void stop(Sphero sphero) {
        mHandler.removeCallbacks(mRunnable);
        fireCompletedCallback();
    }

    public void forceStop(Sphero sphero) {
        mHandler.removeCallbacks(mRunnable);
        // The listener runs before the flag is cleared, so it still sees isRunning() return true.
        fireCompletedCallback();
        mIsRunning = false;
    }

    //utilities

    protected void fireCompletedCallback() {
        // With no listener set, completion is silently ignored.
        if (mOnCompletedListener != null) {
            mOnCompletedListener.onComplete();
        }
    }

    //setters/getter

    public void setOnCompletedListener(OnCompletedListener onCompletedListener) {
        mOnCompletedListener = onCompletedListener;
    }
}

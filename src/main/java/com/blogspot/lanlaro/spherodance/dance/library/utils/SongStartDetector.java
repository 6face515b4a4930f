package com.blogspot.lanlaro.spherodance.dance.library.utils;

import android.media.audiofx.Visualizer;
import android.os.Handler;

import com.blogspot.lanlaro.spherodance.AppLog;

/**
 * Finds when audio output actually begins by watching waveform captures. It reports the estimated
 * start time, or a timeout if no sound shows up in time.
 */
public class SongStartDetector {

    private static final String LOGGING_TAG = "SongStartDetector";

    private boolean mIsRunning;

    private long mTimeoutDelay;
    private Handler mHandler;
    private Runnable mVisualizerCallbackCheckRunnable;
    private OnAudioStartedListener mOnAudioStartedListener;

    public void setOnAudioStartedListener(OnAudioStartedListener l) {
        mOnAudioStartedListener = l;
    }

    public void setTimeoutDelay(long timeoutDelay) {
        mTimeoutDelay = timeoutDelay;
    }

    public long getTimeoutDelay() {
        return mTimeoutDelay;
    }

    public SongStartDetector(long timeoutDelay) {
        mTimeoutDelay = timeoutDelay;
        // A Handler built with no Looper binds to the calling thread. The constructor must
        // therefore run on a Looper thread, and the timeout and delay runnables run there.
        mHandler = new Handler();
    }

    private Visualizer.OnDataCaptureListener mCaptureListener = new Visualizer.OnDataCaptureListener() {

        @Override
        public void onWaveFormDataCapture(final Visualizer visualizer, final byte[] waveform, final int samplingRate) {
            // Captures that arrive after detection, timeout or stop are ignored.
            if (!mIsRunning) {
                return;
            }
            final long currentTime = System.currentTimeMillis();

            // Since I don't have direct access to when the media player is outputting wave glyphs,
            // I'll need to reflect against the wave data.
            for (int i = 0; i < waveform.length; ++i) {
                byte b = waveform[i];
                // Waveform samples are unsigned 8-bit with silence at 0x80, which a Java byte
                // reads as -128. Any other value counts as sound.
                if (b > -128) {
                    // Stop checking for the media callback now
                    mIsRunning = false;
                    mHandler.removeCallbacks(mVisualizerCallbackCheckRunnable);

                    // This code might be tough to follow.
                    // sampling rate is a value in milliHertz so, 44100000 milliHertz
                    // (1000f / samplingRate) * 1000f is the number of milliseconds per sample,
                    // then I multiple by the number of bytes left to read in the captured bytes (capture array size - current index)
                    final long offset = (long) ((1000f / samplingRate * 1000f) * (waveform.length - i));
                    AppLog.d(LOGGING_TAG, "Media Player byte index " + i + " gets Offset " + offset);

                    final long startTime = currentTime - offset;

                    AppLog.d(LOGGING_TAG, "Start Time - current time = " + (startTime - currentTime));
                    fireAudioStartedCallback(startTime);
                    disableVisualizerAfterDelay();

                    // Explicitly exit the loop
                    i = waveform.length;
                }
            }
        }

        @Override
        public void onFftDataCapture(final Visualizer visualizer, final byte[] fft, final int samplingRate) {
            // not implemented
        }
    };

    public void start() {
        // Start listening for wave forms

        AudioUtils.enableVisualizer(mCaptureListener, false);
        mIsRunning = true;
        // Rebuilt on every start, so stop and the detection path remove the timeout that belongs
        // to the current run.
        mVisualizerCallbackCheckRunnable = new Runnable() {
            @Override
            public void run() {
                // kill the visualizer listener
                fireAudioStartTimeoutCallback();
                stop();
            }
        };
        mHandler.postDelayed(mVisualizerCallbackCheckRunnable, mTimeoutDelay);
    }

    public void stop() {
        // Stop listening for wave forms

        AudioUtils.disableVisualizer();
        mHandler.removeCallbacks(mVisualizerCallbackCheckRunnable);
        mIsRunning = false;
    }

    private void disableVisualizerAfterDelay() {
        // Disable the visualizer after a small delay
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AudioUtils.disableVisualizer();
            }
        }, 100);
    }

    private void fireAudioStartedCallback(final long audioStartTime) {
        if (mOnAudioStartedListener != null) {
            mOnAudioStartedListener.onAudioStarted(audioStartTime);
        }
    }

    private void fireAudioStartTimeoutCallback() {
        if (mOnAudioStartedListener != null) {
            mOnAudioStartedListener.onAudioStartTimeout();
        }
    }

    public interface OnAudioStartedListener {
        /**
         * audioStartTime is on the System.currentTimeMillis clock.
         */
        void onAudioStarted(final long audioStartTime);
        void onAudioStartTimeout();
    }
}

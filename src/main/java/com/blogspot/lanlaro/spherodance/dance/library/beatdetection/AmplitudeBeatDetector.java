/*
 * Detects beats from overall loudness: a Visualizer waveform listener is registered through
 * AudioUtils, each captured waveform is handed to a SimpleBeatComputer, and that computer's beat
 * start and end events are forwarded to the listener set here. BPM estimates from the computer are
 * dropped. Call release to disable the visualizer.
 */
package com.blogspot.lanlaro.spherodance.dance.library.beatdetection;

import android.media.audiofx.Visualizer;

import com.blogspot.lanlaro.spherodance.dance.library.utils.AudioUtils;

public class AmplitudeBeatDetector {
    private static final String TAG = "AmplitudeBeatDetector";

    private Visualizer mVisualizer = null;
    private SimpleBeatComputer mBeatDetector;
    private OnBeatDetectedListener mBeatDetectedListener = null;

    public AmplitudeBeatDetector() {
        init();
    }

    public void setOnBeatDetectedListener(OnBeatDetectedListener listener) {
        mBeatDetectedListener = listener;
    }

    private void init() {
        mBeatDetector = new SimpleBeatComputer();
        // Only beat start and end events are relayed; the bpm callback is left empty.
        mBeatDetector.setOnBeatDetectedListener(new OnBeatDetectedListener() {
            @Override
            public void onBeatDetected(boolean onBeatDetected, float intensity) {
                fireBeatDetected(onBeatDetected, intensity);
            }

            @Override
            public void onBpmEstimate(int bpm) {}
        });
        // mCaptureListener is already assigned here, because field initializers run before the
        // constructor body calls init, even though it is declared further down.
        AudioUtils.enableVisualizer(mCaptureListener, false);
    }

    public void release() {
        AudioUtils.disableVisualizer();
    }

    private void updateWaveData(byte [] waveData) {
        mBeatDetector.addSample(waveData);
    }

    private void fireBeatDetected(boolean onBeatDetected, float intensity) {
        if(mBeatDetectedListener != null)
            mBeatDetectedListener.onBeatDetected(onBeatDetected, intensity);
    }

    private Visualizer.OnDataCaptureListener mCaptureListener = new Visualizer.OnDataCaptureListener() {

        // Raw waveform bytes go straight to the beat computer, which turns them into an average
        // energy.
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                          int samplingRate) {
            updateWaveData(bytes);
        }

        public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                     int samplingRate) {
        }
    };
}

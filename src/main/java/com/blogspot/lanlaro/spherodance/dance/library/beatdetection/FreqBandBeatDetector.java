/*
 * Splits each Visualizer FFT capture into low, mid and high band energies and gives each band its
 * own SimpleBeatComputer. Each computer compares its band energy with its running average and
 * reports beat start and end, which is routed to the matching method of one listener. Bands can be
 * swapped through the setters at any time, and the next capture uses them. release disables the
 * visualizer.
 */
package com.blogspot.lanlaro.spherodance.dance.library.beatdetection;

import android.media.audiofx.Visualizer;

import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.dance.library.utils.AudioUtils;

public class FreqBandBeatDetector {
    private static final String LOGGING_TAG = "FreqBandBeatDetector";

    private SimpleBeatComputer mLowFreq, mMidFreq, mHighFreq;
    private OnFreqBeatDetectedListener mFreqBeatDetectedListener = null;

    /**
     * These are the shared static instances of FreqBand, so changing thresholds on a band returned
     * by a getter changes the defaults for every detector still using them.
     */
    private FreqBand mLowFreqBand = FreqBand.LOW_FREQUENCY_DEFAULT;
    private FreqBand mMidFreqBand = FreqBand.MID_FREQUENCY_DEFAULT;
    private FreqBand mHighFreqBand = FreqBand.HIGH_FREQUENCY_DEFAULT;

    public FreqBand getLowFreqBand() {
        return mLowFreqBand;
    }

    public void setLowFreqBand(FreqBand lowFreqFreqBand) {
        mLowFreqBand = lowFreqFreqBand;
    }

    public FreqBand getMidFreqBand() {
        return mMidFreqBand;
    }

    public void setMidFreqBand(FreqBand midFreqFreqBand) {
        mMidFreqBand = midFreqFreqBand;
    }

    public FreqBand getHighFreqBand() {
        return mHighFreqBand;
    }

    public void setHighFreqBand(FreqBand highFreqFreqBand) {
        mHighFreqBand = highFreqFreqBand;
    }

    /**
     * An interface that must be implemented to receive the beat outcome.
     */
    public interface OnFreqBeatDetectedListener {
        /**
         * intensity is the band energy divided by its average when a beat starts, and 0 when the
         * beat ends.
         */
        public void onBeatDetectedLow(boolean onBeatDetected, float intensity);
        public void onBeatDetectedMid(boolean onBeatDetected, float intensity);
        public void onBeatDetectedHigh(boolean onBeatDetected, float intensity);
    }

    /**
     * Constructor for a Frequency band beat detector
     */
    public FreqBandBeatDetector() {
        init();
    }

    /**
     * Supplied an OnFreqBeatDetectedListener, the matching listener method will fire for detected beats.
     * @param listener OnFreqBeatDetectedListener The supplied listener.
     */
    public void setOnBeatDetectedListener(OnFreqBeatDetectedListener listener) {
        mFreqBeatDetectedListener = listener;
    }

    private void init() {
        mLowFreq = new SimpleBeatComputer("Lows");
        mLowFreq.setOnBeatDetectedListener(new OnBeatDetectedListener() {
            @Override
            public void onBeatDetected(boolean onBeatDetected, float intensity) {
                fireBeatDetectedLowEvent(onBeatDetected, intensity);
            }

            @Override
            public void onBpmEstimate(int bpm) {}
        });
        mMidFreq = new SimpleBeatComputer("Mids");
        mMidFreq.setOnBeatDetectedListener(new OnBeatDetectedListener() {
            @Override
            public void onBeatDetected(boolean onBeatDetected, float intensity) {
                fireBeatDetectedMidEvent(onBeatDetected, intensity);
            }

            @Override
            public void onBpmEstimate(int bpm) {}
        });
        mHighFreq = new SimpleBeatComputer("Highs");
        mHighFreq.setOnBeatDetectedListener(new OnBeatDetectedListener() {
            @Override
            public void onBeatDetected(boolean onBeatDetected, float intensity) {
                fireBeatDetectedHighEvent(onBeatDetected, intensity);
            }

            @Override
            public void onBpmEstimate(int bpm) {}
        });
        // Works during construction because field initializers have already assigned
        // mCaptureListener before init runs.
        AudioUtils.enableVisualizer(mCaptureListener, true);
    }

    public void release() {
        AudioUtils.disableVisualizer();
    }

    /**
     * The Visualizer reports samplingRate in milliHertz, so dividing by 2000 gives the Nyquist
     * frequency in Hz. Bin k of the n/2 bins sits at k * nyquist / (n / 2). Example: 1024 bytes at
     * 44100000 mHz gives samplingHz 22050 and about 43 Hz per bin, so bins 1 to 6 land in the
     * default 0 to 300 Hz low band.
     */
    private void updateFftData(byte [] fftBytes, int samplingRate) {
        AppLog.d(LOGGING_TAG, "Analyzing FFT Data");
        int modifier = 1;
        double numberOfHz = fftBytes.length / 2;
        int samplingHz = samplingRate / 2000;
        double freqOfElement = (1 * samplingHz * modifier) / numberOfHz;
        // In Visualizer FFT output, byte 0 is the real part at 0 Hz and byte 1 is the real part at
        // the Nyquist frequency, so they seed the low and high sums directly; the remaining bytes
        // are real and imaginary pairs from bin 1 up.
        int lowSum = Math.abs(fftBytes[0]);
        int midSum = 0;
        int highSum = Math.abs(fftBytes[1]);

        for(int i = 2; i < fftBytes.length; i+=2) {
            double realSquared = fftBytes[i] * fftBytes[i];
            double imaginarySquared = fftBytes[i+1] * fftBytes[i+1];
            double magnitude = Math.sqrt(realSquared + imaginarySquared);

            // Band limits are exclusive, so a bin exactly on 300 Hz is counted in no default band,
            // and overlapping custom bands count a bin in each. The compound += truncates each
            // double magnitude to int.
            if(mLowFreqBand.contains(freqOfElement))
                lowSum += magnitude;
            if(mMidFreqBand.contains(freqOfElement))
                midSum += magnitude;
            if(mHighFreqBand.contains(freqOfElement))
                highSum += magnitude;

            // frequency of the next element pair
            freqOfElement = (((i + 2) / 2) * samplingHz * modifier) / numberOfHz;
        }

        // Each sum is one energy reading per capture; each computer judges it against its own
        // running average.
        mLowFreq.addAverage(lowSum);
        mMidFreq.addAverage(midSum);
        mHighFreq.addAverage(highSum);
    }

    private void fireBeatDetectedLowEvent(boolean onBeatDetected, float intensity) {
        if(mFreqBeatDetectedListener != null)
            mFreqBeatDetectedListener.onBeatDetectedLow(onBeatDetected, intensity);
    }

    private void fireBeatDetectedMidEvent(boolean onBeatDetected, float intensity) {
        if(mFreqBeatDetectedListener != null)
            mFreqBeatDetectedListener.onBeatDetectedMid(onBeatDetected, intensity);
    }

    private void fireBeatDetectedHighEvent(boolean onBeatDetected, float intensity) {
        if(mFreqBeatDetectedListener != null)
            mFreqBeatDetectedListener.onBeatDetectedHigh(onBeatDetected, intensity);
    }

    private Visualizer.OnDataCaptureListener mCaptureListener = new Visualizer.OnDataCaptureListener() {

        // Waveform captures are ignored; only FFT data is used.
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes,
                                          int samplingRate) {
        }

        public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
                                     int samplingRate) {
            updateFftData(bytes, samplingRate);
        }
    };
}

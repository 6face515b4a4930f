package com.blogspot.lanlaro.spherodance.dance.library.beatdetection;

import com.blogspot.lanlaro.spherodance.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A Simple beat computer used to find the peaks of a sound wave samples to determine the
 * position of beats in a music wave. Should be used through another class like a BeatDetector
 * mostly.
 */
public class SimpleBeatComputer {
    private static final String LOGGING_TAG = "SimpleBeatComputer";

    /**
     * The time in between sample analysis
     */
    public static final long AVERAGE_COMPUTATION_TIME = 2000l;

    private static final long AVERAGE_BEAT_COLLECTION_TIME = 5000l;

    /**
     * The amount a beat intensity needs to be relative to the average to count as a beat
     */
    private float mBeatThreshold = 1f;

    /**
     * The listener that receives the beat outcome from an instance of this class.
     */
    private OnBeatDetectedListener mOnBeatDetectedListener;

    /**
     * The name of this instance
     */
    private String mTitle;

    /**
     * The last time of a collected sample
     */
    private long mLastSampleTime;

    /**
     * The last time of a computed average
     */
    private long mLastAverageSampleTime;

    /**
     * The last time a beat analysis was computed
     */
    private long mLastBeatAnalysisTime;

    /**
     * A boolean indicating whether the average sound energy has been set in this object
     */
    private boolean mInitialized;

    /**
     * A running count of the samples that have been gathered so far.
     */
    private int mRunningSampleCount;

    /**
     * A running sum of the sound energies that have been average.
     */
    private int mRunningAvg;

    /**
     * An average of the last AVERAGE_COMPUTATION_TIME of sound energy
     */
    private int mAverage;

    /**
     * A list of delays measured as the difference in time between peaks in sound energy.
     */
    private List<Long> mBeatDelays;

    /**
     * Is the source sound in a beat or not?
     */
    private boolean mInBeat;

    /**
     * All timers start here, so the first average is formed on the first sample more than 2 s
     * after construction, even if samples start late.
     */
    public SimpleBeatComputer(String title) {
        mTitle = title;
        mLastSampleTime = System.currentTimeMillis();
        mLastAverageSampleTime = System.currentTimeMillis();
        mLastBeatAnalysisTime = System.currentTimeMillis();
        mInitialized = false;
        mRunningSampleCount = 0;
        mRunningAvg = 0;
        mAverage = 0;
        mBeatDelays = new ArrayList<Long>();
        mInBeat = false;
    }

    /**
     * Sets the distance needed from the average to compute as an beat.
     * values >= 1, the higher the value gets, the more important a beat peak needs to be
     * higher than the average.
     * @param beatThreshold - The threshold to set the beat be
     */
    public void setBeatThreshold(float beatThreshold) {
        AppLog.d(LOGGING_TAG, "Setting beat threhold to " + beatThreshold);
        this.mBeatThreshold = beatThreshold;
    }

    public void setOnBeatDetectedListener(OnBeatDetectedListener onBeatDetectedListener) {
        this.mOnBeatDetectedListener = onBeatDetectedListener;
    }

    public SimpleBeatComputer() {
        this("Default");
    }

    /**
     * Compares each value with the previous window's average before adding it to the current
     * window. Only edges are reported: one true on entering a beat, one false on leaving it.
     */
    public void addAverage(double sampleAvg) {
        long currentTime = System.currentTimeMillis();
        if(mInitialized) {
            // Example: average 40 and threshold 1.5 make 60 the cut-off, and a value of 80 reports
            // intensity 2.0. After a silent window the average is 0, so any positive value is a
            // beat and the ratio is infinite.
            if(sampleAvg > (mAverage * mBeatThreshold)) {
                if(!mInBeat)
                fireOnBeatDetected(true, (float) sampleAvg / mAverage);
                mInBeat = true;
            } else {
                if(mInBeat) fireOnBeatDetected(false, 0);
                mInBeat = false;
            }
        }

        // Compound += into an int truncates the fractional part.
        mRunningAvg += sampleAvg;
        mRunningSampleCount++;
        // The window closes on the first call after more than 2000 ms. The count is at least 1
        // here, so the division cannot be by zero.
        if(currentTime - mLastAverageSampleTime > AVERAGE_COMPUTATION_TIME) {
            mAverage = mRunningAvg / mRunningSampleCount;
            mRunningSampleCount = 0;
            mRunningAvg = 0;
            mLastAverageSampleTime = currentTime;
            mInitialized = true;
        }

        if(currentTime - mLastBeatAnalysisTime > AVERAGE_BEAT_COLLECTION_TIME) {
            mLastBeatAnalysisTime = currentTime;
        }

        mLastSampleTime = currentTime;
    }

    public void addSample(byte[] sample) {
        int sampleAvg = computeAverageSoundEnergy(sample);
        addAverage(sampleAvg);
    }

    /**
     * Computes the current average sound energy of a give sound sample.
     * @param sample A byte array of sound wave recently sampled.
     * @return The current computed average sound energy.
     */
    private int computeAverageSoundEnergy(byte[] sample) {
        // An empty capture yields 0 rather than dividing by zero.
        if(sample.length == 0) return 0;

        int runningTotal = 0;
        for(byte aByte : sample) {
            // Waveform bytes are unsigned with silence at 0x80, so each byte adds its distance
            // from 0x80, 0 to 128.
            runningTotal += Math.abs((aByte & 0xFF) - 128);
        }
        return runningTotal / sample.length;
    }

    private void computeBpm() {
    }

    private void fireOnBeatDetected(boolean onBeatDetected, float intensity) {
        if(mOnBeatDetectedListener != null)
            mOnBeatDetectedListener.onBeatDetected(onBeatDetected, intensity);
    }

    private void fireOnBpmEstimate(int bpm) {
        if(mOnBeatDetectedListener != null)
            mOnBeatDetectedListener.onBpmEstimate(bpm);
    }
}

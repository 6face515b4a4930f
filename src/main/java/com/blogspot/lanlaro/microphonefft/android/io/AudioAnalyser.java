/*
 * measureStart and measureStop bracket one recording thread, and the volatile mIsRunning is the
 * only signal between them. Start sets it before launching the thread, stop clears it and joins,
 * and the thread clears it itself when a read fails, so isRunning turns false in every case. The
 * thread fills a 512-sample block, and analyse turns each full block into three band sums through
 * fft. The Handler ties callbacks to the thread that built the analyser, so that thread needs a
 * Looper.
 */
package com.blogspot.lanlaro.microphonefft.android.io;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import com.blogspot.lanlaro.microphonefft.utils.Bitwise;
import com.blogspot.lanlaro.microphonefft.utils.Log;
import com.blogspot.lanlaro.spherodance.dance.library.beatdetection.FreqBand;
import com.blogspot.lanlaro.spherodance.dance.library.beatdetection.FreqBandBeatDetector;
import com.blogspot.lanlaro.spherodance.dance.library.beatdetection.OnBeatDetectedListener;
import com.blogspot.lanlaro.spherodance.dance.library.beatdetection.SimpleBeatComputer;

/**
 * Records the microphone on its own thread, runs each block of samples through an FFT and sums
 * the bins' magnitudes per default frequency band. Each band's sum goes to its own
 * SimpleBeatComputer, whose beat start and end events reach the listener on the thread that
 * created this analyser.
 */
public class AudioAnalyser {
    private static final String LOGGING_TAG = "AudioAnalyser";

    /**
     * Samples per analysed block. At 16000 Hz a block is 32 ms long and its bins are 31.25 Hz
     * apart.
     */
    private static final int BLOCK_SIZE = 512;

    /**
     * Band indices that each beat computer's callback carries back into fireBeatDetected to pick
     * the listener method.
     */
    private static final int LOW = 0, MID = 1, HIGH = 2;

    /**
     * The same three methods as the Visualizer's band beat detector.
     */
    public interface OnFreqBeatDetectedListener extends FreqBandBeatDetector.OnFreqBeatDetectedListener {
    }

    private int mSampleRate;
    private Handler mHandler;
    private OnFreqBeatDetectedListener mListener;
    /**
     * One per band, each fed one value per block by analyse, and each calling back into
     * fireBeatDetected with its own band index.
     */
    private SimpleBeatComputer mLowFreq, mMidFreq, mHighFreq;
    /**
     * Volatile because the recording thread reads it on every loop while the caller's thread sets
     * and clears it.
     */
    private volatile boolean mIsRunning;
    private Thread mThread;

    public AudioAnalyser(int sampleRate) {
        mSampleRate = sampleRate;
        // Handler() binds to the current thread's Looper, and every listener call is later posted
        // to that thread.
        mHandler = new Handler();
        mLowFreq = createBeatComputer("Lows", LOW);
        mMidFreq = createBeatComputer("Mids", MID);
        mHighFreq = createBeatComputer("Highs", HIGH);
    }

    public void setOnBeatDetectedListener(OnFreqBeatDetectedListener listener) {
        mListener = listener;
    }

    public boolean isRunning() {
        return mIsRunning;
    }

    public void measureStart() {
        // A second start while recording is ignored, so only one thread ever reads the microphone.
        if (mIsRunning) {
            return;
        }
        // Each 16-bit sample takes two bytes, so this buffer holds at least one full 512-sample
        // block even when the platform minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), BLOCK_SIZE * 2);
        final AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // On failure the recorder is released and no thread starts, so isRunning stays false.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Log.e(LOGGING_TAG, "Unable to open the microphone at " + mSampleRate + " Hz");
            audioRecord.release();
            return;
        }
        // Set before the thread starts so that its loop does not exit on its first check.
        mIsRunning = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                record(audioRecord);
            }
        }, LOGGING_TAG);
        mThread.start();
    }

    /**
     * Returns once the recording thread has ended and released the microphone.
     */
    public void measureStop() {
        // The loop sees this at its next check. join then waits for any read in progress and for
        // the release in record's finally block.
        mIsRunning = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag for the caller instead of swallowing it.
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
    }

    private void record(AudioRecord audioRecord) {
        short[] block = new short[BLOCK_SIZE];
        int filled = 0;
        try {
            audioRecord.startRecording();
            Log.d(LOGGING_TAG, "Recording at " + mSampleRate + " Hz");
            while (mIsRunning) {
                // A read may return fewer samples than asked for, so filled keeps the position and
                // the next read continues the same block. For example, reads of 300 and then 212
                // samples complete one block.
                int read = audioRecord.read(block, filled, BLOCK_SIZE - filled);
                // Negative values are AudioRecord error codes; the loop ends and the finally block
                // releases the recorder.
                if (read < 0) {
                    Log.e(LOGGING_TAG, "Microphone read failed: " + read);
                    break;
                }
                filled += read;
                // A block is analysed only when it is full, so a partial block left at stop is
                // dropped.
                if (filled == BLOCK_SIZE) {
                    analyse(block);
                    filled = 0;
                }
            }
        } finally {
            // Cleared here as well so that isRunning reports false after a read error, not only
            // after measureStop.
            mIsRunning = false;
            audioRecord.stop();
            audioRecord.release();
            Log.d(LOGGING_TAG, "Recording stopped");
        }
    }

    private void analyse(short[] block) {
        // The samples become the real parts and the imaginary parts start at zero; fft overwrites
        // both arrays with the spectrum.
        double[] real = new double[block.length];
        double[] imaginary = new double[block.length];
        for (int i = 0; i < block.length; i++) {
            real[i] = block[i];
        }
        fft(real, imaginary);

        double lowSum = 0, midSum = 0, highSum = 0;
        // Bins above half the block mirror those below it.
        for (int i = 1; i < block.length / 2; i++) {
            // Centre frequency of bin i. At 16000 Hz, bin 10 is 10 * 16000 / 512 = 312.5 Hz. Bin
            // 0, the constant offset, is skipped by starting at 1.
            double freq = (double) i * mSampleRate / block.length;
            // Scaled by the block length, so a full-scale tone gives about 16384 in its bin.
            double magnitude = Math.sqrt(real[i] * real[i] + imaginary[i] * imaginary[i]) / block.length;
            // Each band is tested on its own, so a bin inside two overlapping bands counts in
            // both, and a bin outside all three is ignored.
            if (FreqBand.LOW_FREQUENCY_DEFAULT.contains(freq))
                lowSum += magnitude;
            if (FreqBand.MID_FREQUENCY_DEFAULT.contains(freq))
                midSum += magnitude;
            if (FreqBand.HIGH_FREQUENCY_DEFAULT.contains(freq))
                highSum += magnitude;
        }

        // Each beat computer gets exactly one new value per 512-sample block.
        mLowFreq.addAverage(lowSum);
        mMidFreq.addAverage(midSum);
        mHighFreq.addAverage(highSum);
    }

    /**
     * In-place radix-2 FFT: the input is put in bit-reversed order, then combined in butterflies
     * of doubling size.
     */
    static void fft(double[] real, double[] imaginary) {
        int n = real.length;
        // Both arrays must share this power-of-two length; any other length is rejected before
        // either array is changed.
        if (!Bitwise.isPowerOf2(n)) {
            throw new IllegalArgumentException("FFT size is not a power of 2: " + n);
        }
        // This is log2 of n, for example 9 for 512.
        int bits = Integer.numberOfTrailingZeros(n);
        for (int i = 0; i < n; i++) {
            int j = Bitwise.bitrev(i, bits);
            // Swapping only when j > i moves each pair once. For n = 8, index 1 (001) swaps with 4
            // (100) and 3 (011) swaps with 6 (110), while 0, 2, 5 and 7 stay in place.
            if (j > i) {
                double temp = real[i];
                real[i] = real[j];
                real[j] = temp;
                temp = imaginary[i];
                imaginary[i] = imaginary[j];
                imaginary[j] = temp;
            }
        }
        // Each pass merges pairs of transforms of size/2. For 512 points there are 9 passes, with
        // size going from 2 to 512.
        for (int size = 2; size <= n; size <<= 1) {
            int half = size / 2;
            // The negative angle makes this the forward transform. The results are not divided by
            // n here; analyse does that division.
            double angleStep = -2 * Math.PI / size;
            for (int start = 0; start < n; start += size) {
                for (int k = 0; k < half; k++) {
                    double cos = Math.cos(angleStep * k);
                    double sin = Math.sin(angleStep * k);
                    int a = start + k;
                    int b = a + half;
                    // t is element b rotated by the twiddle factor. Then a becomes a + t and b
                    // becomes a - t, and b is written first so that it uses a before a is
                    // overwritten.
                    double tReal = real[b] * cos - imaginary[b] * sin;
                    double tImaginary = real[b] * sin + imaginary[b] * cos;
                    real[b] = real[a] - tReal;
                    imaginary[b] = imaginary[a] - tImaginary;
                    real[a] += tReal;
                    imaginary[a] += tImaginary;
                }
            }
        }
    }

    /**
     * band is captured so that each computer's events are tagged with its own index.
     */
    private SimpleBeatComputer createBeatComputer(String title, final int band) {
        SimpleBeatComputer beatComputer = new SimpleBeatComputer(title);
        beatComputer.setOnBeatDetectedListener(new OnBeatDetectedListener() {
            @Override
            public void onBeatDetected(boolean onBeatDetected, float intensity) {
                fireBeatDetected(band, onBeatDetected, intensity);
            }

            @Override
            public void onBpmEstimate(int bpm) {}
        });
        return beatComputer;
    }

    private void fireBeatDetected(final int band, final boolean onBeatDetected, final float intensity) {
        // Posting moves the call from the recording thread to the handler's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // mListener is read when the posted task runs, so a listener set or cleared later
                // takes effect. With no listener, the event is dropped.
                if (mListener == null) {
                    return;
                }
                if (band == LOW) {
                    mListener.onBeatDetectedLow(onBeatDetected, intensity);
                } else if (band == MID) {
                    mListener.onBeatDetectedMid(onBeatDetected, intensity);
                } else {
                    mListener.onBeatDetectedHigh(onBeatDetected, intensity);
                }
            }
        });
    }
}

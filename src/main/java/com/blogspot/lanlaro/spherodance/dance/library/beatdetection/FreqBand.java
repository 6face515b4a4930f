package com.blogspot.lanlaro.spherodance.dance.library.beatdetection;

/**
 * A frequency range in hertz with both bounds exclusive. The defaults meet at 300 and 2500, so
 * those exact frequencies, and 0, fall in no default band.
 */
public class FreqBand {

    /**
     * A default low frequency band.
     * AKA a boom.
     */
    public static final FreqBand LOW_FREQUENCY_DEFAULT = new FreqBand(0, 300);

    /**
     * A default middle frequency band
     * AKA a non-low male voice.
     */
    public static final FreqBand MID_FREQUENCY_DEFAULT = new FreqBand(300, 2500);

    /**
     * A default high frequency band.
     * AKA a tsssss.
     */
    public static final FreqBand HIGH_FREQUENCY_DEFAULT = new FreqBand(2500, 10000);

    /**
     * Get the lower threshold of this band.
     */
    public int getLowThreshold() {
        return mLowThreshold;
    }

    /**
     * Set the lower threshold of this band.
     */
    public void setLowThreshold(int threshold) {
        // Setters change the band in place; on a shared default instance this affects every user
        // of it.
        mLowThreshold = threshold;
    }

    /**
     * Get the higher threshold of this band.
     */
    public int getHighThreshold() {
        return mHighThreshold;
    }

    /**
     * Set the higher threshold of this band.
     */
    public void setHighThreshold(int threshold) {
        mHighThreshold = threshold;
    }

    /**
     * Construct a frequency band with a given lower and higher frequency.
     * @param lowThreshold int The lower threshold of the freq band.
     * @param highThreshold int The higher threshold of the freq band.
     */
    public FreqBand(int lowThreshold, int highThreshold) {
        mLowThreshold = lowThreshold;
        mHighThreshold = highThreshold;
    }

    /**
     * Returns if a given freq is in this band.
     * @param freq int The freq to check for.
     * @return boolean True if the given freq is in this band, otherwise false.
     */
    public boolean contains(int freq) {
        // FreqBand(0, 300) contains 1 to 299 but neither 0 nor 300.
        return mLowThreshold < freq && freq < mHighThreshold;
    }

    /**
     * Returns if a given freq is in this band.
     * @param freq double The freq to check.
     * @return boolean True if the given freq is in this band, otherwise false.
     */
    public boolean contains(double freq) {
        // Same rule for fractional values: 299.9 is inside, 300.0 is not.
        return mLowThreshold < freq && freq < mHighThreshold;
    }

    private int mLowThreshold;
    private int mHighThreshold;
}

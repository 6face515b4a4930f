/*
 * Represents a time signature as beats per measure and note value, defaulting to 4/4, and derives
 * the signature ratio and the beats per minute for a given measure length.
 */
package com.blogspot.lanlaro.spherodance.dance.library;

public class Signature {
    public Signature() {
        this.mBeatsPerMeasure = 4;
        this.mNoteValue = 4;
    }

    public Signature(int beats, int noteValue) {
        this.mBeatsPerMeasure = beats;
        this.mNoteValue = noteValue;
    }

    public int getBeatsPerMeasure() {
        return mBeatsPerMeasure;
    }

    public void setBeatsPerMeasure(int mBeatsPerMeasure) {
        this.mBeatsPerMeasure = mBeatsPerMeasure;
    }

    public int getNoteValue() {
        return mNoteValue;
    }

    public void setNoteValue(int mNoteValue) {
        this.mNoteValue = mNoteValue;
    }

    /**
     * Example: 6/8 gives 0.75; a note value of 0 makes float division yield Infinity or NaN rather
     * than throw.
     */
    public float getSignatureRatio() {
        return (float)mBeatsPerMeasure / (float)mNoteValue;
    }

    // Beats per minute = (1 / (measureLengthMillis / beatsPerMeasure / 1000f / 60f))
    public int getBeatsPerMinute(float measureLength) {
        // Measure length is in milliseconds: 4 beats over 2000 ms gives 60000 * 4 / 2000 = 120
        // BPM, truncated toward zero by the int cast.
        return (int)(60000f * this.getBeatsPerMeasure() / measureLength);
    }

    private int mBeatsPerMeasure, mNoteValue;

}

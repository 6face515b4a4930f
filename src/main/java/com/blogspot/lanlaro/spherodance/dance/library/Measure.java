/*
 * Holds a time signature paired with a measure length; the no-argument constructor gives length 0
 * and a 4/4 signature.
 */
package com.blogspot.lanlaro.spherodance.dance.library;

public class Measure {
    public Signature getSignature() {
        return mSignature;
    }

    public void setSignature(Signature signature) {
        this.mSignature = signature;
    }

    public int getMeasureLength() {
        return mMeasureLength;
    }

    public void setMeasureLength(int measureLength) {
        this.mMeasureLength = measureLength;
    }

    public Measure() {

        mMeasureLength = 0;
        mSignature = new Signature();
    }

    /**
     * Stores the given signature reference as is, with no null check.
     */
    public Measure(Signature signature, int measureLength) {
        this.mSignature = signature;
        this.mMeasureLength = measureLength;
    }

    private int mMeasureLength;
    private Signature mSignature;
}

/*
 * Extends the macro RGB command so that its three color values and its delay can be read back.
 * getColor returns the same array on every call, so changes to that array persist.
 */
package com.blogspot.lanlaro.spherodance.dance.library.macros;

import orbotix.macro.RGB;

/**
 * An RGB macro command that the on-screen views can replay: it keeps its color and its delay as
 * given.
 */
public class RGBDebug extends RGB {
    private int[] mColor;
    private int mRealDelay;

    public RGBDebug(int red, int green, int blue, int delay) {
        super(red, green, blue, delay);
        mColor = new int[] { red, green, blue };
        mRealDelay = delay;
    }

    public int[] getColor() {
        return mColor;
    }

    public int getRealDelay() {
        return mRealDelay;
    }
}

/*
 * Divides a whole-note length into shorter note lengths using integer division, which truncates.
 * For example, a 1000 ms whole note gives a 62 ms sixteenth and a 31 ms thirty-second.
 */
package com.blogspot.lanlaro.spherodance.dance.library.macros;

/**
 * Note lengths in milliseconds, all taken from the length of a whole note. For example, a 2000 ms
 * whole note gives a 500 ms quarter.
 */
public class Notes {
    private int mWhole;

    public Notes(int wholeNoteMs) {
        mWhole = wholeNoteMs;
    }

    public int getWhole() {
        return mWhole;
    }

    public int getHalf() {
        return mWhole / 2;
    }

    public int getQuarter() {
        return mWhole / 4;
    }

    public int getEighth() {
        return mWhole / 8;
    }

    public int getSixteenth() {
        return mWhole / 16;
    }

    public int getThirtySecond() {
        return mWhole / 32;
    }
}

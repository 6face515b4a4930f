/*
 * Static bit helpers: a power-of-two test and reversal of an integer's low bits.
 */
package com.blogspot.lanlaro.microphonefft.utils;

public class Bitwise {
    private Bitwise() {}

    public static final boolean isPowerOf2(int x) {
        return (x > 0) && ((x & (x - 1)) == 0);
    }

    /**
     * Example: bitrev(6, 3) reverses 110 to 011, giving 3.
     */
    public static final int bitrev(int inValue, int numBits) {
        int outValue = 0;
        for (int i = 0; i < numBits; i++) {
            outValue = (outValue << 1) | (inValue & 1);
            inValue >>= 1;
        }
        return outValue;
    }
}

package com.blogspot.lanlaro.spherodance.dance.library.moves;

/**
 * A predicate on a frequency band, an intensity and a beat flag that decides whether to do a move.
 */
public interface Doable
{
    enum Frequency
    {
        LOW,
        MID,
        HIGH
    }

    boolean shouldDo(Frequency frequency, float intensity, boolean isBeat);
}

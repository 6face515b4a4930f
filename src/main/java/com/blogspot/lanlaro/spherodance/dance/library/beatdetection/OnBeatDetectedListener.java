/*
 * Callback for beat start and end events with an intensity, plus a bpm estimate.
 */
package com.blogspot.lanlaro.spherodance.dance.library.beatdetection;

public interface OnBeatDetectedListener {
    public void onBeatDetected(boolean onBeatDetected, float intensity);
    public void onBpmEstimate(int bpm);
}

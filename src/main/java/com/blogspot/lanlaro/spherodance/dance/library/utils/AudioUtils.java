/*
 * Keeps one process-wide media player, visualizer and audio-focus listener in static fields and
 * drives them through static calls. Callers create the player and visualizer first, then play raw
 * resources and attach completion or capture listeners, and finally stop and release. The play and
 * visualizer methods use the fields without null checks, so those create calls must have run
 * first. Audio focus is requested separately and given back on any loss.
 */
package com.blogspot.lanlaro.spherodance.dance.library.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;

import com.blogspot.lanlaro.spherodance.AppLog;
import com.blogspot.lanlaro.spherodance.R;

import java.io.IOException;

public class AudioUtils {

    private static final String LOGGING_TAG = "AudioUtils";

    private static MediaPlayer sMediaPlayer;
    private static AudioManager sAudioManager;
    private static AudioManager.OnAudioFocusChangeListener sAfChangeListener;
    private static Visualizer sVisualizer;

    private static final float DEFAULT_VOLUME = 0.5f;

    public static void createVisualizer() {
        if (sVisualizer == null) {
            // Session 0 attaches to the global output mix, so capture sees whatever the player is
            // outputting.
            sVisualizer = new Visualizer(0);

        }
    }

    public static void destroyVisualizer() {
        if (sVisualizer != null) {
            sVisualizer.setEnabled(false);
            sVisualizer.release();

            sVisualizer = null;
        }
    }

    public static void createMediaPlayer(final Context context) {
        if (sMediaPlayer == null) {
            AppLog.d(LOGGING_TAG, "Create Media Player");
            // The player starts out prepared with one fixed raw track, and each
            // playWithMediaPlayer call replaces that track.
            sMediaPlayer = MediaPlayer.create(context, R.raw.aurea_carmina);
        }
    }

    public static void playWithMediaPlayer(final Context context, final int audioId) {
        AssetFileDescriptor afd;
        afd = context.getResources().openRawResourceFd(audioId);
        try {
            // Reset returns the player to idle so a new source can be set from any prior state.
            // The player must already exist, or this throws outside the catches.
            sMediaPlayer.reset();
            // Offset and declared length are needed because the raw resource sits inside the
            // package file, not in a file of its own.
            sMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            sMediaPlayer.prepare();
            sMediaPlayer.start();
        } catch (IllegalArgumentException e) {
            AppLog.e(LOGGING_TAG, "Unable to play audio queue do to exception: " + e.getMessage());
        } catch (IllegalStateException e) {
            AppLog.e(LOGGING_TAG, "Unable to play audio queue do to exception: " + e.getMessage());
        } catch (IOException e) {
            AppLog.e(LOGGING_TAG, "Unable to play audio queue do to exception: " + e.getMessage());
        } finally {
            try {
                afd.close(); // close afd stream
            } catch (IOException e) {
                AppLog.e(LOGGING_TAG, "Unable to close afd stream: " + e.getMessage());
            }
        }
    }

    public static void releaseMediaPlayer() {
        if (sMediaPlayer != null) {
            AppLog.d(LOGGING_TAG, "Released Media Player");
            sMediaPlayer.release();
            sMediaPlayer = null;
        }
    }

    public static void stopMediaPlayer() {
        if (sMediaPlayer != null) {
            AppLog.d(LOGGING_TAG, "Stopped Media Player");
            sMediaPlayer.stop();
        }
    }

    public static void setMediaPlayerOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        if (sMediaPlayer != null) {
            sMediaPlayer.setOnCompletionListener(listener);
        }
    }

    public static void enableVisualizer(final Visualizer.OnDataCaptureListener captureListener, final boolean fft) {
        // The capture size may only change while the visualizer is disabled, so it is switched off
        // first. This also lets repeat calls swap listeners.
        sVisualizer.setEnabled(false);
        sVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);

        // Rates are in milliHertz, so this asks for half the fastest capture rate the device
        // allows.
        final int rate = Visualizer.getMaxCaptureRate() / 2;

        // Waveform capture is on when fft is false, and FFT capture is on when it is true.
        sVisualizer.setDataCaptureListener(captureListener, rate, !fft, fft);
        sVisualizer.setEnabled(true);
    }

    public static void disableVisualizer() {
        sVisualizer.setEnabled(false);
    }

    public static void setDefaultAudioVolume(final Context context) {
            // Make sure the audio volume is set a default level so it will be loud enough.
            final AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            final int maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final int currentVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);

            // Example: with a maximum of 15 the threshold is 7.5. A current volume of 3 is raised
            // to (int) 7.5 = 7, while 8 or more is left alone.
            if (currentVolume < maxVolume * DEFAULT_VOLUME) {
                final int newVolume = (int) (maxVolume * DEFAULT_VOLUME);
                audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
            }
    }

    public static void requestAudioFocus(final Context context, int flag) {
        sAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Each call replaces the stored listener, so abandonAudioFocus later gives up only the
        // focus tied to the most recent request.
        sAfChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                // On a transient or permanent loss the listener gives up focus, and regaining
                // focus does nothing.
                if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                    sAudioManager.abandonAudioFocus(this);
                } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {

                } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                    sAudioManager.abandonAudioFocus(this);

                }
            }
        };

        int result = sAudioManager.requestAudioFocus(sAfChangeListener, AudioManager.STREAM_MUSIC, flag);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // Could not gain focus.
        }
    }

    public static void abandonAudioFocus() {
        if (sAfChangeListener != null && sAudioManager != null) {
            sAudioManager.abandonAudioFocus(sAfChangeListener);
        }
    }
}

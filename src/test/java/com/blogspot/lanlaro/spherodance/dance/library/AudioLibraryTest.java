/*
 * Tests the audio analysis classes against a shadowed Visualizer rather than live output.
 * DeviceVisualizer fixes the capture limits. createVisualizer reaches the Visualizer that
 * AudioUtils made and feeds it from mFft and mWaveform. Each test writes those arrays and calls
 * triggerDataCapture to push a capture to the detectors. Listener events collect as strings in
 * mEvents and are compared once at the end. The last test installs MediaStoreProvider as the media
 * store to check that a Song finds its file by name, plays it, and closes every query.
 */
package com.blogspot.lanlaro.spherodance.dance.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.provider.MediaStore;

import com.blogspot.lanlaro.spherodance.AppStart;
import com.blogspot.lanlaro.spherodance.dance.library.beatdetection.AmplitudeBeatDetector;
import com.blogspot.lanlaro.spherodance.dance.library.beatdetection.FreqBandBeatDetector;
import com.blogspot.lanlaro.spherodance.dance.library.beatdetection.OnBeatDetectedListener;
import com.blogspot.lanlaro.spherodance.dance.library.utils.AudioUtils;
import com.blogspot.lanlaro.spherodance.dance.library.utils.SongStartDetector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioLibraryTest.DeviceVisualizer.class)
public class AudioLibraryTest {
    /** The device's part of the Visualizer: the capture sizes and rates that it allows. */
    @Implements(Visualizer.class)
    public static class DeviceVisualizer extends ShadowVisualizer {
        /**
         * Capture sizes may run from 128 to 1024 samples.
         */
        @Implementation
        protected static int[] getCaptureSizeRange() {
            return new int[] {128, 1024};
        }

        /**
         * Visualizer capture rates are in milliHertz, so this allows at most 20 captures a second.
         */
        @Implementation
        protected static int getMaxCaptureRate() {
            return 20000;
        }
    }

    /** What the audio output plays: FFT bytes and waveform bytes, both changed by a test. */
    private byte[] mFft = new byte[1024];
    /**
     * Both arrays start as all zero bytes, which in the unsigned waveform is the lowest level, not
     * silence.
     */
    private byte[] mWaveform = new byte[1024];
    private ShadowVisualizer mVisualizer;
    /**
     * Listener callbacks append here; each test compares the whole list, so a missing or an extra
     * event fails.
     */
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void createVisualizer() throws Exception {
        // The Visualizer sits in the private static field sVisualizer, so reflection reaches it
        // for its shadow. createVisualizer must run first so that the field holds the instance.
        AudioUtils.createVisualizer();
        java.lang.reflect.Field field = AudioUtils.class.getDeclaredField("sVisualizer");
        field.setAccessible(true);
        mVisualizer = shadowOf((Visualizer) field.get(null));
        mVisualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getSamplingRate() {
                // Visualizer sampling rates are in milliHertz, so this is 44.1 kHz.
                return 44100000;
            }

            @Override
            public int getFft(byte[] fft) {
                // Copies only as much as both arrays hold, so a smaller capture gets the first
                // bytes and a larger one keeps its own tail.
                System.arraycopy(mFft, 0, fft, 0, Math.min(fft.length, mFft.length));
                return Visualizer.SUCCESS;
            }

            @Override
            public int getWaveForm(byte[] waveform) {
                System.arraycopy(mWaveform, 0, waveform, 0, Math.min(waveform.length, mWaveform.length));
                return Visualizer.SUCCESS;
            }
        });
    }

    @After
    public void destroyVisualizer() {
        // Undoes createVisualizer after every test, so the static instance does not carry into the
        // next one.
        AudioUtils.destroyVisualizer();
    }

    /**
     * Plays the first content for the beat computer's first 2 s window, then the next content.
     */
    private void playForAWindowThen(Runnable first, Runnable next) throws InterruptedException {
        first.run();
        // Captures every 50 ms for 2.1 s of real time, about 42 captures, running past the 2 s
        // window so the first content fills it. One more capture follows, then the switch, then a
        // single capture of the new content.
        long end = System.currentTimeMillis() + 2100;
        while (System.currentTimeMillis() < end) {
            mVisualizer.triggerDataCapture();
            Thread.sleep(50);
        }
        mVisualizer.triggerDataCapture();
        next.run();
        mVisualizer.triggerDataCapture();
    }

    @Test
    public void bandDetectorReportsALowBeatFromPurelyRealBins() throws InterruptedException {
        FreqBandBeatDetector detector = new FreqBandBeatDetector();
        detector.setOnBeatDetectedListener(new FreqBandBeatDetector.OnFreqBeatDetectedListener() {
            public void onBeatDetectedLow(boolean onBeatDetected, float intensity) {
                mEvents.add("low " + onBeatDetected);
            }

            public void onBeatDetectedMid(boolean onBeatDetected, float intensity) {
                mEvents.add("mid " + onBeatDetected);
            }

            public void onBeatDetectedHigh(boolean onBeatDetected, float intensity) {
                mEvents.add("high " + onBeatDetected);
            }
        });
        // Bins 1 to 6 lie below 300 Hz at 44.1 kHz; only their real parts are set.
        playForAWindowThen(() -> setLowBins(2), () -> setLowBins(100));
        assertEquals(Arrays.asList("low true"), mEvents);
    }

    /**
     * The Visualizer FFT holds the real part of bin k at index 2k and its imaginary part at 2k +
     * 1; indices 0 and 1 carry the DC and Nyquist terms. Bins are the sampling rate divided by the
     * capture size apart, so at 1024 samples they are about 43 Hz apart and bin 6 lies near 258
     * Hz.
     */
    private void setLowBins(int value) {
        // Clearing first leaves every other bin at zero, so only the low band carries energy.
        Arrays.fill(mFft, (byte) 0);
        for (int bin = 1; bin <= 6; bin++) {
            mFft[2 * bin] = (byte) value;
        }
    }

    @Test
    public void amplitudeDetectorReportsLoudWaveformsAndNotSilence() throws InterruptedException {
        OnBeatDetectedListener listener = new OnBeatDetectedListener() {
            public void onBeatDetected(boolean onBeatDetected, float intensity) {
                mEvents.add("beat " + onBeatDetected);
            }

            public void onBpmEstimate(int bpm) {}
        };
        new AmplitudeBeatDetector().setOnBeatDetectedListener(listener);
        // A swing of 6 sets a quiet window, so the jump to 110 stands far above its average.
        playForAWindowThen(() -> fillWaveform(6), () -> fillWaveform(110));
        assertEquals(Arrays.asList("beat true"), mEvents);

        // Loud music falling silent is no beat.
        mEvents.clear();
        new AmplitudeBeatDetector().setOnBeatDetectedListener(listener);
        playForAWindowThen(() -> fillWaveform(110), () -> fillWaveform(0));
        // A fall to silence gives no edge at all, not even a false one.
        assertTrue(mEvents.isEmpty());
    }

    /** A waveform in the Visualizer's unsigned format, swinging by the given amount around 0x80. */
    private void fillWaveform(int swing) {
        for (int i = 0; i < mWaveform.length; i++) {
            mWaveform[i] = (byte) (0x80 + (i % 2 == 0 ? swing : -swing));
        }
    }

    @Test
    public void songStartDetectorReportsTheStartOrTheTimeout() {
        // Built with 1000. The test sees the timeout after 1000 ms on the clock, but not when
        // sound was found first.
        SongStartDetector detector = new SongStartDetector(1000);
        // A one-element array, so the anonymous listener can store the start time for the test to
        // read.
        final long[] started = {0};
        detector.setOnAudioStartedListener(new SongStartDetector.OnAudioStartedListener() {
            public void onAudioStarted(long audioStartTime) {
                started[0] = audioStartTime;
            }

            public void onAudioStartTimeout() {
                mEvents.add("timeout");
            }
        });
        // Silence is 0x80 in the unsigned waveform.
        Arrays.fill(mWaveform, (byte) -128);
        detector.start();
        mVisualizer.triggerDataCapture();
        assertEquals(0, started[0]);
        // Sound from sample 24 of 1024 began 1000 samples, 22 ms at 44.1 kHz, before the capture.
        mWaveform[24] = 20;
        long before = System.currentTimeMillis();
        mVisualizer.triggerDataCapture();
        long after = System.currentTimeMillis();
        // The capture runs somewhere between before and after, so the reported start must lie 22
        // ms before an instant in that span.
        assertTrue(started[0] >= before - 22 && started[0] <= after - 22);
        AppStart.idle(1000);
        // With the start already found, a further second on the clock brings no timeout.
        assertTrue(mEvents.isEmpty());

        // Back to all silence and started again: with nothing heard for 1000 ms, the timeout fires
        // once.
        mWaveform[24] = -128;
        detector.start();
        mVisualizer.triggerDataCapture();
        AppStart.idle(1000);
        assertEquals(Arrays.asList("timeout"), mEvents);
    }

    /** The media store, with two songs; it keeps the cursors that it hands out. */
    public static class MediaStoreProvider extends ContentProvider {
        final List<Cursor> mCursors = new ArrayList<>();

        public boolean onCreate() {
            return true;
        }

        /**
         * Ignores the query's arguments and always returns both paths in the DATA column, with the
         * disco file in a row after one that does not match.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media.DATA});
            cursor.addRow(new Object[] {"/sdcard/Music/other.mp3"});
            cursor.addRow(new Object[] {"/sdcard/Music/disco.mp3"});
            mCursors.add(cursor);
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void songIsFoundByFileNameAndPlayed() {
        MediaStoreProvider mediaStore = new MediaStoreProvider();
        // Registered under MediaStore.AUTHORITY, so the media queries the app makes reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        // The shadow player needs media info for a path before it can prepare it; this gives a
        // 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/Music/disco.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        Song song = new Song("Disco", "disco.mp3", 2000, 60000, 0, null);
        MediaPlayer player = new MediaPlayer();
        assertTrue(song.hasSong(RuntimeEnvironment.getApplication()));
        song.play(RuntimeEnvironment.getApplication(), player);
        assertTrue(player.isPlaying());

        // No row's path holds blues.mp3, so play throws SongNotFoundException.
        Song unknown = new Song("Blues", "blues.mp3", 2000, 60000, 0, null);
        try {
            unknown.play(RuntimeEnvironment.getApplication(), player);
            fail();
        } catch (Song.SongNotFoundException e) {
            // expected
        }
        // Each look-up closes its query, found or not.
        assertTrue(mediaStore.mCursors.stream().allMatch(Cursor::isClosed));
    }
}

/*
 * Checks the rules of the library's core pieces in isolation, through listeners or direct calls:
 * the beat computer's edges against a 2 s window's average, conversions between tempo and measure
 * length, a dance's macro order, the dance player's beat timing, and a color palette's cycle.
 * Tests that depend on posted work create a Handler on the test thread and run its messages with
 * AppStart.idle.
 */
package com.blogspot.lanlaro.spherodance.dance.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Handler;

import com.blogspot.lanlaro.spherodance.AppStart;
import com.blogspot.lanlaro.spherodance.dance.library.beatdetection.OnBeatDetectedListener;
import com.blogspot.lanlaro.spherodance.dance.library.beatdetection.SimpleBeatComputer;
import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;
import com.blogspot.lanlaro.spherodance.dance.library.macros.dance.Dance;
import com.blogspot.lanlaro.spherodance.dance.library.macros.dance.DiscoDance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryRulesTest {

    @Test
    public void beatComputerReportsEdgesAgainstThePreviousWindowsAverage() throws InterruptedException {
        final List<String> events = new ArrayList<>();
        SimpleBeatComputer computer = new SimpleBeatComputer();
        computer.setOnBeatDetectedListener(new OnBeatDetectedListener() {
            public void onBeatDetected(boolean onBeatDetected, float intensity) {
                events.add(onBeatDetected + " " + intensity);
            }

            public void onBpmEstimate(int bpm) {}
        });
        computer.addAverage(1000);
        // The 10 added after 2.1 s of real time still counts toward the first window, since 505 is
        // (1000 + 10) / 2. There is no earlier average to judge against, so no event comes.
        Thread.sleep(2100);
        computer.addAverage(10);
        assertTrue(events.isEmpty());
        // The first window averages 505.
        computer.addAverage(1010);
        computer.addAverage(2000);
        computer.addAverage(500);
        computer.addAverage(600);
        // Each value is divided by 505. 1010 gives 2.0 and a rising edge. 2000 gives no event
        // while the beat is on. 500 falls below and gives a false edge with 0.0. 600 gives
        // 1.1881188 and rises again.
        assertEquals(Arrays.asList("true 2.0", "false 0.0", "true 1.1881188"), events);
        // At threshold 2, 1000 (1.98) ends the beat as event 3, and 1011 (2.0019803) starts one as
        // event 4.
        computer.setBeatThreshold(2f);
        computer.addAverage(1000);
        computer.addAverage(1011);
        assertEquals("true 2.0019803", events.get(4));
    }

    @Test
    public void bpmAndMeasureLengthConvertBothWaysWithGuards() {
        Signature fourFour = new Signature(4, 4);
        // In 4/4 at 120 bpm, four beats of 500 ms make 2000 ms; in 3/4 at the same tempo, three
        // beats make 1500 ms.
        assertEquals(2000, Song.getMeasureLengthFromBpm(120, fourFour));
        assertEquals(120, Song.getBpmFromMeasureLength(2000, fourFour));
        assertEquals(120, fourFour.getBeatsPerMinute(2000));
        assertEquals(1500, Song.getMeasureLengthFromBpm(120, new Signature(3, 4)));

        Song song = new Song("Disco", "disco.mp3", 2000, 60000, 0, null, new Handler());
        song.setBpm(60);
        // At 60 bpm a beat lasts 1000 ms, and this song's measure comes out at 4000 ms.
        assertEquals(4000, song.getMeasureLength());
        assertEquals(60, song.getBpm());
        try {
            song.setBpm(0);
            fail();
        } catch (Song.BpmLessThanOneException e) {
            // expected
        }
        try {
            song.setMeasureLength(0);
            fail();
        } catch (Song.MeasureLengthLessThanOneException e) {
            // expected
        }
        // Both rejected values leave the measure length as it was.
        assertEquals(4000, song.getMeasureLength());
    }

    @Test
    public void danceHandsOutItsMacrosInOrderThenNullUntilReset() {
        Dance dance = new DiscoDance(true);
        // DiscoDance(true) holds 30 macros, and nextDanceMacro hands out those very objects in
        // list order.
        assertEquals(30, dance.getMacros().size());
        for (int i = 0; i < 30; i++) {
            assertSame(dance.getMacros().get(i), dance.nextDanceMacro());
        }
        // After the last macro it returns null instead of wrapping, until reset starts again from
        // the first.
        assertNull(dance.nextDanceMacro());
        dance.reset();
        assertSame(dance.getMacros().get(0), dance.nextDanceMacro());
    }

    @Test
    public void dancePlayerKeepsTheBeatFromItsStartAndTakesANewDelayAtOnce() throws InterruptedException {
        final List<Boolean> beats = new ArrayList<>();
        DancePlayer player = new DancePlayer(new Handler());
        player.setOnNextDanceMoveListener(new DancePlayer.OnNextDoDanceMoveListener() {
            public void doNextDanceMove(boolean isMainBeat) {
                beats.add(isMainBeat);
            }
        });
        // The beat start is set to now, so beats fall at multiples of the 100 ms delay from this
        // instant.
        long start = System.currentTimeMillis();
        player.setBeatStart(start);
        player.setBeatDelay(100);
        player.start();
        // collect sleeps until 850 ms, so the beat at 800 ms is due and the one at 900 ms is not;
        // every fourth beat is the main one.
        collect(start + 850);
        // Beats at 100 to 800 ms, the fourth and eighth main.
        assertEquals(Arrays.asList(false, false, false, true, false, false, false, true), beats);
        beats.clear();
        // At 50 ms, about seven beats fall between 850 and 1230 ms, and the range of 6 to 8 allows
        // for timer jitter. The old 100 ms delay could not reach six, so the count shows the new
        // delay took effect.
        player.setBeatDelay(50);
        collect(start + 1230);
        // Beats at 900 to 1200 ms, where the old delay gives three.
        assertTrue(beats.toString(), beats.size() >= 6 && beats.size() <= 8);
        player.shutdown();
    }

    /**
     * Sleeps in real time up to the given instant, then runs the work posted so far without moving
     * the clock. The instant must lie ahead, since Thread.sleep rejects a negative time.
     */
    private void collect(long until) throws InterruptedException {
        Thread.sleep(until - System.currentTimeMillis());
        AppStart.idle(0);
    }

    @Test
    public void paletteDrawsRoundItsColorsFromTheBase() {
        ColorPalette palette = ColorPalette.createRgbColorPalette();
        // A new palette starts on its base color, and nextColor returns the color it moves to.
        assertEquals(palette.getBaseColor(), palette.getCurrentColor());
        int first = palette.nextColor();
        assertEquals(first, palette.getCurrentColor());
        palette.nextColor();
        palette.nextColor();
        // The fourth call returns the first color again, so this palette cycles through three
        // colors.
        assertEquals(first, palette.nextColor());
        palette.reset();
        // reset returns to the base color, and the next call draws the same first color as before.
        assertEquals(palette.getBaseColor(), palette.getCurrentColor());
        assertEquals(first, palette.nextColor());
    }
}

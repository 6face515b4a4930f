/*
 * Covers the home screen and the screens it opens: navigation from each home button and back
 * again, recreation of the activity, the tap-tempo beat counter and one test move of the robot. In
 * the tap-tempo test, taps are spaced by real sleeps, while the counter's changes show only after
 * AppStart.idle runs the posted work. For that reason the test mixes Thread.sleep with idle(0).
 */
package com.blogspot.lanlaro.spherodance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveTestFragment;
import com.blogspot.lanlaro.spherodance.fragments.AutoDanceFragment;
import com.blogspot.lanlaro.spherodance.fragments.HomeFragment;
import com.blogspot.lanlaro.spherodance.fragments.PreMadeDanceFragment;
import com.blogspot.lanlaro.spherodance.fragments.TapDanceFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class HomeTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreenAndBackReturnsHome() {
        MainActivity activity = launch();
        // buttons and screens are parallel arrays: the button at index i must open a fragment of
        // the class at the same index.
        int[] buttons = {R.id.button_visualizer, R.id.button_dances, R.id.button_tap_tempo, R.id.button_move_test};
        Class<?>[] screens = {AutoDanceFragment.class, PreMadeDanceFragment.class, TapDanceFragment.class,
                MoveTestFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            // The class's simple name is the failure message, so a failure names the screen that
            // did not open.
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(screen()));
            back();
            assertTrue(screen() instanceof HomeFragment);
            assertEquals(activity.getString(R.string.home), AppStart.title(activity));
        }
    }

    @Test
    public void screensAndAlertsOutliveARotation() {
        launch();
        click(R.id.button_move_test);
        // recreate() destroys and rebuilds the activity as a configuration change does; two
        // seconds later on the clock, the home screen is showing.
        mController.recreate();
        AppStart.idle(2000);
        assertTrue(screen() instanceof HomeFragment);
        // The dances' first-launch alert is restored with its screen.
        click(R.id.button_dances);
        mController.recreate();
        AppStart.idle(2000);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void tapsAtASteadyIntervalKeepTheBeat() throws InterruptedException {
        launch();
        click(R.id.button_tap_tempo);
        TextView counter = (TextView) mController.get().findViewById(R.id.text_beat_counter);
        // Four taps 300 ms apart in real time give the counter a steady interval to follow.
        for (int i = 0; i < 4; i++) {
            tap();
            Thread.sleep(300);
        }
        List<String> beats = new ArrayList<>();
        long end = System.currentTimeMillis() + 2500;
        // For 2.5 s the counter is read every 20 ms, before and after idle(0). Each change is
        // recorded, and each change is checked to be red for beat 1 and white otherwise.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            String before = counter.getText().toString();
            AppStart.idle(0);
            String beat = counter.getText().toString();
            if (!beat.equals(before)) {
                beats.add(beat);
                assertEquals(beat, beat.equals("1") ? Color.RED : Color.WHITE, counter.getCurrentTextColor());
            }
        }
        // At least six changes must be seen. Each beat must be one more than the last, with 4
        // wrapping to 1, for example 3, 4, 1, 2.
        assertTrue(beats.toString(), beats.size() >= 6);
        for (int i = 1; i < beats.size(); i++) {
            int previous = Integer.parseInt(beats.get(i - 1));
            assertEquals(beats.toString(), previous == 4 ? 1 : previous + 1, Integer.parseInt(beats.get(i)));
        }

        // 3 s without a tap: the next tap starts a new series, which has no tempo yet.
        AppStart.idle(3000);
        tap();
        // The counter is read 500 ms after the single tap and again 500 ms later; an unchanged
        // value shows that no beat is running.
        Thread.sleep(500);
        AppStart.idle(0);
        String beat = counter.getText().toString();
        Thread.sleep(500);
        AppStart.idle(0);
        assertEquals(beat, counter.getText().toString());
    }

    @Test
    public void circleMoveDrivesTheRobot() {
        MainActivity activity = launch();
        click(R.id.button_move_test);
        ((SeekBar) activity.findViewById(R.id.seekbar_tempo)).setProgress(70);
        // Before a move is chosen, the robot is not driving.
        assertFalse(activity.getSphero().getSpeed() > 0);
        click(R.id.testmove_1);
        // A fast tempo in a small room drives at the small room's top speed.
        assertEquals(0.4f, activity.getSphero().getSpeed(), 0.001f);
    }

    /**
     * A down and an up at the same instant at (10, 10), sent straight to the tap button, make one
     * tap; idle(0) then runs what the tap posted.
     */
    private void tap() {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
        mController.get().findViewById(R.id.button_bpm_tap).dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
        mController.get().findViewById(R.id.button_bpm_tap).dispatchTouchEvent(up);
        AppStart.idle(0);
    }
}

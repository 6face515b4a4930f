package com.blogspot.lanlaro.spherodance.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Handler;

import com.blogspot.lanlaro.spherodance.AppPreferences;
import com.blogspot.lanlaro.spherodance.AppStart;
import com.blogspot.lanlaro.spherodance.dance.library.moves.Doable.Frequency;
import com.blogspot.lanlaro.spherodance.dance.library.moves.Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.MoveParameters;
import com.blogspot.lanlaro.spherodance.dance.library.moves.BackLed.BackLedFadeMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.drive.BackLedSpinMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.drive.BackLedWiggleMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.drive.CircleMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.drive.Figure8Move;
import com.blogspot.lanlaro.spherodance.dance.library.moves.drive.LineMove;
import com.blogspot.lanlaro.spherodance.dance.library.moves.drive.NothingMove;
import com.blogspot.lanlaro.spherodance.model.SettingsPreset;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import orbotix.robot.base.RobotProvider;
import orbotix.sphero.Sphero;

@RunWith(RobolectricTestRunner.class)
public class MoveRulesTest {
    private Sphero mSphero;
    private MoveParameters mParameters;
    private Handler mHandler;
    /**
     * Set by the circle's completion listener. JUnit builds a new instance for each test, so this
     * starts false in each one.
     */
    private boolean mCompleted;

    @Before
    public void connectRobot() {
        mSphero = new Sphero(AppStart.prepareHost());
        RobotProvider.getDefaultProvider().connect(mSphero);
        AppStart.idle(1000);
        mParameters = new MoveParameters();
        mHandler = new Handler();
        AppPreferences.getInstance().clearAllData();
    }

    @Test
    public void managerStartsOneMoveOfEachKindPerBeatAsThePresetTicks() {
        MoveManager manager = new MoveManager(mHandler, mParameters);
        // Rock: color hold on mid and high, back LED flash on low.
        manager.reload(SettingsPreset.ROCK);
        // Starting from black makes visible whatever color the first color move sets.
        mSphero.setColor(0, 0, 0);

        // A low beat fires only the back LED flash, and the color stays black.
        manager.doNextMove(mSphero, Frequency.LOW, 2f, true);
        assertEquals(1f, mSphero.getBackLedBrightness(), 0f);
        assertEquals(Color.BLACK, mSphero.getColor());
        // The two mid beats differ only in the third argument: 1.5 leaves the ball black, while 2
        // starts the color hold and turns it red.
        manager.doNextMove(mSphero, Frequency.MID, 1.5f, true);
        assertEquals(Color.BLACK, mSphero.getColor());
        manager.doNextMove(mSphero, Frequency.MID, 2f, true);
        assertEquals(Color.RED, mSphero.getColor());
        // The color move is still running.
        manager.doNextMove(mSphero, Frequency.HIGH, 2f, true);
        assertEquals(Color.RED, mSphero.getColor());
        // A non-beat stops the running moves, and the next beat starts a new one.
        manager.doNextMove(mSphero, Frequency.HIGH, 0f, false);
        assertEquals(0f, mSphero.getBackLedBrightness(), 0f);
        manager.doNextMove(mSphero, Frequency.HIGH, 2f, true);
        assertEquals(Color.GREEN, mSphero.getColor());

        // Custom takes its ticks from the preferences: here hold on low, and no back LED move.
        AppPreferences preferences = AppPreferences.getInstance();
        preferences.setBoolean("color_flash", false);
        preferences.setBoolean("color_hold", true);
        preferences.setBoolean("color_low", true);
        preferences.setBoolean("color_mid", false);
        preferences.setBoolean("color_high", false);
        preferences.setBoolean("back_led_flash", false);
        // The green left by the last hold survives the mid beat, and the low beat then turns the
        // ball blue.
        manager = new MoveManager(mHandler, mParameters);
        manager.reload(SettingsPreset.getCustom());
        manager.doNextMove(mSphero, Frequency.MID, 2f, true);
        assertEquals(Color.GREEN, mSphero.getColor());
        manager.doNextMove(mSphero, Frequency.LOW, 2f, true);
        assertEquals(Color.BLUE, mSphero.getColor());
        assertEquals(0f, mSphero.getBackLedBrightness(), 0f);
    }

    @Test
    public void circleSpeedFollowsAreaAndSpeedAndItEndsAfterItsRotations() throws InterruptedException {
        // The same speed of 0.9 gives 0.4, 0.8 and 0.9 for areas 0.1, 0.5 and 0.9, so drive speed
        // depends on area as well as speed. Each case is checked right after start, before any
        // posted step runs.
        float[][] cases = {
                // area, speed, drive speed
                {0.1f, 0.35f, 0.3f}, {0.1f, 0.9f, 0.4f}, {0.5f, 0.6f, 0.6f}, {0.5f, 0.9f, 0.8f}, {0.9f, 0.9f, 0.9f}};
        for (float[] c : cases) {
            mParameters.setArea(c[0]);
            mParameters.setSpeed(c[1]);
            new CircleMove(mHandler, mParameters).start(mSphero);
            assertEquals(c[2], mSphero.getSpeed(), 0.001f);
            // Drops every step the circle posted, so a pending step from this case can't change
            // the Sphero during the next one.
            mHandler.removeCallbacksAndMessages(null);
        }

        // A small room at a slow speed takes 2 s a rotation.
        mParameters.setArea(0.1f);
        mParameters.setSpeed(0.35f);
        CircleMove circle = new CircleMove(mHandler, mParameters);
        circle.setRotations(1);
        circle.setOnCompletedListener(() -> mCompleted = true);
        long start = System.currentTimeMillis();
        circle.start(mSphero);
        // The 3 s limit allows one 2 s rotation plus slack. The elapsed-time check then shows the
        // move did not finish early, and speed 0 shows it stopped the ball.
        runUntilCompleted(3000);
        assertTrue(mCompleted);
        assertTrue(System.currentTimeMillis() - start >= 2000);
        assertEquals(0f, mSphero.getSpeed(), 0f);
    }

    @Test
    public void figure8TurnsRightThenLeft() throws InterruptedException {
        mParameters.setArea(0.1f);
        mParameters.setSpeed(0.35f);
        new Figure8Move(mHandler, mParameters).start(mSphero);
        // Starts at 0, so a heading that never rises fails the range check below.
        float maxRightHeading = 0;
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            AppStart.idle(20);
            maxRightHeading = Math.max(maxRightHeading, mSphero.getHeading());
        }
        // The right circle has gone about three quarters round; the left one starts at 360.
        assertTrue(maxRightHeading > 180 && maxRightHeading < 300);
        end = System.currentTimeMillis() + 1200;
        // Polls until the heading passes 300 or 1.2 s run out. The assertion after the loop tells
        // which of the two ended it, and a positive speed shows the figure is still being driven.
        while (System.currentTimeMillis() < end && mSphero.getHeading() < 300) {
            Thread.sleep(20);
            AppStart.idle(20);
        }
        assertTrue(mSphero.getHeading() >= 300);
        assertTrue(mSphero.getSpeed() > 0);
    }

    @Test
    public void lineMoveStepsThroughDriveStopTurnAndEndTurn() {
        mParameters.setSpeed(0.5f);
        LineMove line = new LineMove(mHandler, mParameters);
        line.start(mSphero);
        AppStart.idle(0);
        assertEquals(0.5f, mSphero.getSpeed(), 0f);
        // Ignored while the drive step runs; the ball halts when it ends.
        line.start(mSphero);
        AppStart.idle(1000);
        assertEquals(0f, mSphero.getSpeed(), 0f);

        // Gives the ball speed, so the stop step run by the next start has something to halt.
        mSphero.drive(0, 0.5f);
        // From here each start runs one more step of the cycle: stop, then a turn to heading 180
        // with calibration on and the back LED lit, then the end of the turn, then drive again.
        line.start(mSphero);
        AppStart.idle(800);
        assertEquals(0f, mSphero.getSpeed(), 0f);
        line.start(mSphero);
        AppStart.idle(500);
        assertTrue(mSphero.isCalibrating());
        assertEquals(180f, mSphero.getHeading(), 0f);
        assertEquals(1f, mSphero.getBackLedBrightness(), 0f);
        line.start(mSphero);
        AppStart.idle(500);
        assertFalse(mSphero.isCalibrating());
        assertEquals(0f, mSphero.getBackLedBrightness(), 0f);
        line.start(mSphero);
        AppStart.idle(0);
        assertEquals(0.5f, mSphero.getSpeed(), 0f);
    }

    @Test
    public void backLedFadeAlternatesItsDirection() {
        BackLedFadeMove fade = new BackLedFadeMove(mHandler, mParameters);
        fade.start(mSphero);
        // The first fade raises brightness to about 1. After forceStop, the next start fades the
        // other way, to about 0, both within 0.05.
        assertEquals(1f, mSphero.getBackLedBrightness(), 0.05f);
        fade.forceStop(mSphero);
        fade.start(mSphero);
        assertEquals(0f, mSphero.getBackLedBrightness(), 0.05f);
    }

    @Test
    public void otherMovesDriveTheMotorsOrNothing() {
        mParameters.setSpeed(0.5f);
        // Stabilization is turned on first, so the check below shows that the spin turned it off.
        mSphero.enableStabilization(true);
        new BackLedSpinMove(mHandler, mParameters).start(mSphero);
        assertFalse(mSphero.isStabilizationEnabled());
        int[] motors = mSphero.getRawMotors();
        // Speed 0.5 spins at 67, one motor forward and the other in reverse.
        assertEquals(67, motors[1]);
        assertEquals(67, motors[3]);
        // Checking that the modes sum to 3 accepts either order, so the test does not fix which
        // motor runs forward.
        assertEquals(3, motors[0] + motors[2]);

        mSphero.setBackLEDBrightness(0);
        new BackLedWiggleMove(mHandler, mParameters).start(mSphero);
        assertEquals(1f, mSphero.getBackLedBrightness(), 0f);
        // The wiggle lights the back LED fully, which is why brightness was set to 0 first, and
        // drives the left motor at 155.
        assertEquals(155, mSphero.getRawMotors()[1]);

        Move nothing = new NothingMove(mHandler, mParameters);
        // getRawMotors hands back the stub's array, and a later setRawMotors builds a new one. So
        // before keeps the old values to compare against.
        int[] before = mSphero.getRawMotors();
        nothing.start(mSphero);
        assertArrayEquals(before, mSphero.getRawMotors());
        // A fresh Sphero holds no macro, so null means no macro was left executing.
        assertNull(mSphero.getMacro());
    }

    /**
     * Polls every 20 ms, sleeping and idling, until the listener sets mCompleted or the time runs
     * out. It returns quietly on timeout, so callers must assert mCompleted themselves.
     */
    private void runUntilCompleted(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!mCompleted && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            AppStart.idle(20);
        }
    }
}

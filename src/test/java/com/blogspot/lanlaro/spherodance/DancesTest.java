/*
 * Exercises the pre-made dance screen on a launched MainActivity. One test starts the disco dance,
 * advances the clock to see a macro sent and then replaced, and checks that stop resets the robot
 * and that the first-launch alert does not come back. The other test builds multi-pointer touch
 * events with touch and checks how a two-finger twist sets the robot's heading.
 */
package com.blogspot.lanlaro.spherodance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;

import orbotix.macro.MacroObject;
import orbotix.sphero.Sphero;

public class DancesTest extends AppTest {

    @Test
    public void discoSendsAMacroEachMeasureAndStopResetsTheRobot() {
        MainActivity activity = launch();
        click(R.id.button_dances);
        assertEquals(activity.getString(R.string.first_launch_dance), alertTitle());
        alert().getSubmitButton().performClick();
        AppStart.idle(0);
        assertNull(alert());

        Sphero sphero = activity.getSphero();
        click(R.id.button_disco_dance);
        assertFalse(activity.findViewById(R.id.button_disco_dance).isEnabled());
        assertTrue(activity.findViewById(R.id.button_blues_dance).isEnabled());
        // The first measure waits for the song's start offset.
        AppStart.idle(600);
        MacroObject first = sphero.getMacro();
        assertNotNull(first);
        AppStart.idle(5000);
        // Five more seconds bring a new measure, so the macro the robot holds is now a different
        // object from the first.
        assertNotSame(first, sphero.getMacro());

        // A non-white color is set first, so that the reset to Color.WHITE on stop can be seen.
        sphero.setColor(10, 20, 30);
        click(R.id.button_stop);
        assertNull(sphero.getMacro());
        assertEquals(Color.WHITE, sphero.getColor());
        assertEquals(0f, sphero.getBackLedBrightness(), 0f);
        assertEquals(0f, sphero.getSpeed(), 0f);
        assertTrue(activity.findViewById(R.id.button_disco_dance).isEnabled());

        // The first-launch alert shows only once.
        back();
        click(R.id.button_dances);
        assertNull(alert());
    }

    @Test
    public void aTwoFingerTwistTurnsTheRobot() {
        MainActivity activity = launch();
        click(R.id.button_dances);
        Sphero sphero = activity.getSphero();

        // One finger alone does not start calibration. The second finger, sent as
        // ACTION_POINTER_DOWN for pointer index 1, does.
        touch(MotionEvent.ACTION_DOWN, 100, 300);
        assertFalse(sphero.isCalibrating());
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 300, 300);
        assertTrue(sphero.isCalibrating());
        // The second finger goes round the first by a quarter turn.
        touch(MotionEvent.ACTION_MOVE, 100, 300, 100, 500);
        // The expected headings follow from the line drawn from the first finger to the second. It
        // starts as (200, 0) and turns to (0, 200), which is 90 degrees. It then turns to (0,
        // -200), which is -90 degrees and reported as 270.
        assertEquals(90f, sphero.getHeading(), 0f);
        touch(MotionEvent.ACTION_MOVE, 100, 300, 100, 100);
        assertEquals(270f, sphero.getHeading(), 0f);
        // Lifting the second pointer ends calibration while the first pointer is still down.
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300, 100, 100);
        assertFalse(sphero.isCalibrating());
    }

    /**
     * Builds one MotionEvent from x, y pairs, giving pointer i the id i, and dispatches it through
     * the activity. A trailing odd value is dropped, since count is length / 2.
     */
    private void touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // The arguments after coords are meta state, button state, x and y precision, device id,
        // edge flags, source and flags.
        mController.get().dispatchTouchEvent(
                MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }
}

/*
 * Tests the visualizer screen end to end with a fake microphone. Microphone is installed as
 * ShadowAudioRecord's source, so each read returns a generated tone at real-time pace. The tests
 * then watch the low band view, the robot's color, back LED and macro, the read count, and the
 * wake lock as the screen turns off and on. openVisualizer brings each test to a listening
 * visualizer with the robot set to known values. listen polls until both the bar and the robot
 * react. The @After hook removes the source so that one test's microphone does not reach the next.
 */
package com.blogspot.lanlaro.spherodance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.blogspot.lanlaro.spherodance.dance.library.color.ColorPalette;
import com.blogspot.lanlaro.spherodance.fragments.HomeFragment;
import com.blogspot.lanlaro.spherodance.fragments.SpheroConnectingFragment;
import com.blogspot.lanlaro.spherodance.view.SettingsPresetsSpinnerAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;

import orbotix.sphero.Sphero;

public class VisualizerTest extends AppTest {
    /**
     * Position in the palette spinner whose colors the first test compares against
     * ColorPalette.createPinkTones().
     */
    private static final int PINK_PALETTE = 2;
    /**
     * Kept so that a test can compare mReads before and after a wait, to tell whether recording
     * goes on.
     */
    private Microphone mMicrophone;

    /**
     * Sound at the microphone, in real time at 16000 Hz: a quiet 100 Hz tone and, after 2.5 s and
     * when pulses are on, the same tone loud for 200 ms of every 500 ms.
     */
    private static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final int mQuiet;
        private final boolean mPulses;
        /**
         * Real time of the first read, -1 until then, so the 2.5 s before pulses count from when
         * recording begins, not from construction.
         */
        private long mStart = -1;
        /**
         * Volatile because reads raise it on another thread while the test thread sleeps and
         * compares it; the count grows during the test's own Thread.sleep, so the reads cannot
         * come from the test thread.
         */
        volatile int mReads;

        Microphone(int quiet, boolean pulses) {
            mQuiet = quiet;
            mPulses = pulses;
        }

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
            // The count goes up first, so the first read's phase starts at size samples. The phase
            // carries on smoothly between reads only while size stays the same.
            mReads++;
            long now = System.currentTimeMillis();
            if (mStart < 0) {
                mStart = now;
            }
            long time = now - mStart;
            // The tone is loud only after 2.5 s, and then only while time mod 500 is under 200.
            // For example, 2700 ms gives 200, which is quiet, and 3100 ms gives 100, which is
            // loud. 20000 fits in a short.
            int amplitude = mPulses && time > 2500 && time % 500 < 200 ? 20000 : mQuiet;
            for (int i = 0; i < size; i++) {
                // A 100 Hz sine over the 16000 Hz sample index: every 160 samples make one cycle.
                data[offset + i] = (short) (amplitude * Math.sin(2 * Math.PI * 100 * (mReads * size + i) / 16000));
            }
            try {
                // Sleeping for the samples' duration, for example 100 ms for 1600 samples, keeps
                // reads at real-time pace, so the pulse timing holds in wall-clock time.
                Thread.sleep(size * 1000L / 16000);
            } catch (InterruptedException e) {
                // The interrupt flag is restored so that the reading thread's owner still sees the
                // interrupt.
                Thread.currentThread().interrupt();
            }
            return size;
        }
    }

    @After
    public void quietMicrophone() {
        // Runs after every test, so the next test starts with no fake source installed.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void beatsAtTheMicrophoneLightTheBarAndMoveTheRobotInTheChosenPalette() throws InterruptedException {
        mMicrophone = new Microphone(200, true);
        ShadowAudioRecord.setSource(mMicrophone);
        Sphero sphero = openVisualizer();
        // Hip hop holds a palette color on each low beat.
        ((Spinner) mController.get().findViewById(R.id.spinner_settings_presets))
                .setSelection(SettingsPresetsSpinnerAdapter.HIPHOP_INDEX);
        ((Spinner) mController.get().findViewById(R.id.spinner_color_palette)).setSelection(PINK_PALETTE);
        AppStart.idle(0);

        // Five seconds cover the first 2.5 s of quiet tone and several loud pulses after it.
        assertTrue(listen(sphero, 5000));
        int[] pink = ColorPalette.createPinkTones().getColors();
        // The color in hex is the failure message, so a miss shows which color the robot got.
        assertTrue(Integer.toHexString(sphero.getColor()), Arrays.stream(pink).anyMatch(c -> c == sphero.getColor()));

        // Leaving with the screen on stops the recording.
        back();
        // No change in mReads over 200 ms of real time shows that recording has stopped.
        int reads = mMicrophone.mReads;
        Thread.sleep(200);
        assertEquals(reads, mMicrophone.mReads);
    }

    @Test
    public void silenceLightsNothingAndTheScreenOffKeepsListening() throws InterruptedException {
        mMicrophone = new Microphone(0, false);
        ShadowAudioRecord.setSource(mMicrophone);
        Sphero sphero = openVisualizer();
        // Over 3 s, a silent microphone must neither light the low bar nor change the robot.
        assertFalse(listen(sphero, 3000));

        // With the screen off it keeps listening, connected, and holds the CPU awake.
        PowerManager power = (PowerManager) mController.get().getSystemService(Context.POWER_SERVICE);
        // The screen is marked non-interactive before pause, so the activity pauses as it would
        // when the screen turns off, not when the user leaves.
        shadowOf(power).setIsInteractive(false);
        mController.pause();
        int reads = mMicrophone.mReads;
        Thread.sleep(200);
        assertTrue(mMicrophone.mReads > reads);
        assertTrue(sphero.isConnected());
        // getLatestWakeLock returns the lock created most recently, which the test takes as the
        // visualizer's.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        shadowOf(power).setIsInteractive(true);
        mController.resume();
        // Leaving with the screen on lets the CPU sleep again.
        back();
        // The same lock object is released once the screen is left with the display on.
        assertFalse(lock.isHeld());
    }

    @Test
    public void aRobotLostWithTheScreenOffIsSoughtWhenTheScreenComesOn() {
        ShadowAudioRecord.setSource(new Microphone(0, false));
        Sphero sphero = openVisualizer();
        PowerManager power = (PowerManager) mController.get().getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIsInteractive(false);
        // The robot disconnects while the activity is stopped with the screen off; idle(0) runs
        // what the disconnect posts before the activity comes back.
        mController.pause().stop();
        sphero.disconnect();
        AppStart.idle(0);
        shadowOf(power).setIsInteractive(true);
        mController.restart().resume();
        // On return the connecting screen shows at once, and two seconds later the robot is
        // connected again and home shows.
        assertTrue(screen() instanceof SpheroConnectingFragment);
        AppStart.idle(2000);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void settingsLockFixedPresetsAndSaveCustomOnes() throws InterruptedException {
        MainActivity activity = launch();
        click(R.id.button_visualizer);
        // The palette spinner shows the rainbow palette's seven colors.
        Spinner palettes = (Spinner) activity.findViewById(R.id.spinner_color_palette);
        assertEquals(7, ((ViewGroup) palettes.getSelectedView()).getChildCount());
        click(R.id.button_color_settings);
        assertEquals(activity.getString(R.string.color_settings_title), AppStart.title(activity));
        CheckBox flash = (CheckBox) activity.findViewById(R.id.checkbox_colors_flash);
        // Under the preset in effect when the screen opens, the flash option is checked and cannot
        // be changed.
        assertTrue(flash.isChecked());
        assertFalse(flash.isEnabled());
        // Pressed again midway, the fade preview starts over alone: it nears red, and no step of
        // the first run fades it to green 500 ms after that run began.
        click(R.id.colors_fade_test);
        // run(255) takes 51 steps of 5 ms, so the second press comes 255 ms into the first run.
        // After run(495), 750 ms have passed since the first press and 495 ms since the second.
        // The first run's 500 ms step would therefore have fallen 245 ms into the second run.
        run(255);
        click(R.id.colors_fade_test);
        run(495);
        View fadePreview = activity.findViewById(R.id.fade_colors_debug_view);
        assertTrue(Color.green(((ColorDrawable) fadePreview.getBackground()).getColor()) < 10);
        back();
        assertEquals(activity.getString(R.string.visualizer), AppStart.title(activity));

        ((Spinner) activity.findViewById(R.id.spinner_settings_presets))
                .setSelection(SettingsPresetsSpinnerAdapter.CUSTOM_INDEX);
        // idle(0) applies the preset change before the back-LED settings open, where the custom
        // preset leaves the fade option enabled.
        AppStart.idle(0);
        click(R.id.button_back_led_settings);
        CheckBox fade = (CheckBox) activity.findViewById(R.id.checkbox_back_led_fade);
        assertTrue(fade.isEnabled());
        fade.performClick();
        // Clicking the box stores the choice in AppPreferences under back_led_fade.
        assertTrue(AppPreferences.getInstance().getBoolean("back_led_fade", false));

        // A test button plays its preview on its debug view.
        click(R.id.back_led_flash_test);
        View preview = activity.findViewById(R.id.flash_back_led_debug_view);
        assertEquals(Color.RED, ((ColorDrawable) preview.getBackground()).getColor());
        back();
        assertEquals(activity.getString(R.string.visualizer), AppStart.title(activity));
    }

    /**
     * Launches, opens the visualizer, dismisses its first-launch alert, and waits 4 s on the clock
     * for the loading fragment to go. The robot is then set to color (1, 2, 3), back LED 0.5 and
     * no macro. listen compares against these values to tell that the visualizer has acted on the
     * robot.
     */
    private Sphero openVisualizer() {
        MainActivity activity = launch();
        click(R.id.button_visualizer);
        assertEquals(activity.getString(R.string.first_launch_visualizer), alertTitle());
        alert().getSubmitButton().performClick();
        AppStart.idle(0);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("LoadingFragmentTag"));
        AppStart.idle(4000);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoadingFragmentTag"));

        Sphero sphero = activity.getSphero();
        sphero.setColor(1, 2, 3);
        sphero.setBackLEDBrightness(0.5f);
        sphero.abortMacro();
        return sphero;
    }

    /**
     * Lets the screen's clock and real time run together, since the previews' fades read the
     * latter.
     */
    private void run(int millis) throws InterruptedException {
        // Each 5 ms step sleeps and then advances the clock by the same amount. A millis value
        // that is not a multiple of 5 rounds up: 7 gives two steps, 10 ms in all.
        for (int i = 0; i < millis; i += 5) {
            Thread.sleep(5);
            AppStart.idle(5);
        }
    }

    /**
     * True once the low bar has lit green and the robot has been told a color or back-LED change.
     */
    private boolean listen(Sphero sphero, long millis) throws InterruptedException {
        View low = mController.get().findViewById(R.id.low_view);
        boolean lit = false;
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            AppStart.idle(0);
            // lit stays true once seen, so the green bar and the robot's change need not fall in
            // the same poll.
            lit |= ((ColorDrawable) low.getBackground()).getColor() == Color.GREEN;
            // Any difference from the values openVisualizer set counts as the robot having been
            // told something.
            boolean moved = sphero.getColor() != Color.rgb(1, 2, 3) || sphero.getBackLedBrightness() != 0.5f
                    || sphero.getMacro() != null;
            if (lit && moved) {
                return true;
            }
        }
        // Time ran out before both were seen.
        return false;
    }
}

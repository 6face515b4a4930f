/*
 * Shared host setup for the Robolectric tests, plus one test that prints the start screen.
 * prepareHost must run before MainActivity is built, because it puts the Bluetooth adapter, the
 * media info and the audio permission in place. launch and idle then drive the main looper on
 * simulated time. The start test prints the title before and after two seconds of idling, followed
 * by the labels of the visible buttons.
 */
package com.blogspot.lanlaro.spherodance;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

/**
 * The app's start. Robolectric is its host: this does the host's part (Bluetooth on with one paired
 * robot, the songs known to the media player, the microphone allowed), starts MainActivity and
 * prints what the screen shows. Run it alone with {@code mvn -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static final String ROBOT_NAME = "Sphero-RGB";

    /**
     * Sets up the host and returns the paired robot's device.
     */
    public static BluetoothDevice prepareHost() {
        Context context = RuntimeEnvironment.getApplication();
        // A shadow device named ROBOT_NAME, which becomes the adapter's only bonded device below.
        BluetoothDevice robot = ShadowBluetoothDevice.newInstance("00:06:66:4A:52:47");
        shadowOf(robot).setName(ROBOT_NAME);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(robot));

        // The songs are played both by resource URI and by a descriptor into the package, which
        // is told apart by its offset.
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw@" + offset);
        // Each row holds a raw resource id and its duration in milliseconds, so the first song
        // lasts 130 seconds.
        int[][] songs = {
                {R.raw.aurea_carmina, 130000},
                {R.raw.ouroboros, 47000},
                {R.raw.whiskey_on_the_mississippi, 66000}};
        for (int[] song : songs) {
            // Takes the duration and a preparation delay of 0; the same info object is registered
            // under both keys.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(song[1], 0);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                    "android.resource://" + context.getPackageName() + "/" + song[0]), info);
            // The descriptor is opened only to read its start offset and is closed by
            // try-with-resources; an IOException is wrapped so that setup fails at once.
            try (AssetFileDescriptor afd = context.getResources().openRawResourceFd(song[0])) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("raw@" + afd.getStartOffset()), info);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO);
        return robot;
    }

    /**
     * Starts the app and lets it run until it has connected to the robot.
     */
    public static ActivityController<MainActivity> launch() {
        // setup() takes the activity through create, start, resume and visible, and then 2000 ms
        // of main-looper time pass.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(2000);
        return controller;
    }

    public static void idle(long millis) {
        // Runs the main-looper tasks that fall due within this span of simulated time; 0 runs only
        // the tasks already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.title_text)).getText().toString();
    }

    @Test
    public void start() {
        ShadowLog.stream = System.out;
        prepareHost();
        // Built directly rather than through launch, so the first title is read before any idling.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Screen: " + title(activity));
        idle(2000);
        System.out.println("Screen: " + title(activity));
        StringBuilder labels = new StringBuilder();
        collectButtons(activity.findViewById(R.id.container), labels);
        System.out.println("Buttons:" + labels);
    }

    private static void collectButtons(View view, StringBuilder labels) {
        // Lists only buttons that are shown, meaning the button and all its ancestors are visible;
        // Buttons are treated as leaves and not searched further.
        if (view instanceof Button && view.isShown()) {
            labels.append(" [").append(((Button) view).getText()).append("]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), labels);
            }
        }
    }
}

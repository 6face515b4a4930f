/*
 * Runs MainActivity under Robolectric to check how it finds, connects to and loses the robot. Each
 * test sets the shadowed Bluetooth adapter's state or bonded devices, advances the clock with
 * AppStart.idle, and then checks the fragment on screen, the title, the alert and the activity's
 * Sphero. The helpers launch, screen and alert, and the fields mController and mRobotDevice, come
 * from the AppTest base.
 */
package com.blogspot.lanlaro.spherodance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.blogspot.lanlaro.spherodance.fragments.HomeFragment;
import com.blogspot.lanlaro.spherodance.fragments.SpheroConnectingFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

public class ConnectTest extends AppTest {

    @Test
    public void connectsToThePairedRobotAndShowsHome() {
        MainActivity activity = launch();
        assertTrue(screen() instanceof HomeFragment);
        assertEquals(activity.getString(R.string.home), AppStart.title(activity));
        assertEquals(AppStart.ROBOT_NAME, activity.getSphero().getName());
        assertTrue(activity.getSphero().isConnected());
    }

    @Test
    public void bluetoothOffShowsItsAlert() {
        // The adapter is disabled before launch, so start-up finds Bluetooth off at its first
        // check and the connecting screen stays up with its alert.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity activity = launch();
        assertTrue(screen() instanceof SpheroConnectingFragment);
        assertEquals(activity.getString(R.string.bluetooth_disabled), alertTitle());
    }

    @Test
    public void noPairedRobotShowsItsAlertAfter30Seconds() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        MainActivity activity = launch();
        // Right after launch no alert is up yet; it appears only once 30 s have passed on the
        // clock, and no Sphero is ever set.
        assertNull(alert());
        AppStart.idle(30000);
        assertEquals(activity.getString(R.string.no_spheros_paired), alertTitle());
        assertNull(activity.getSphero());
    }

    @Test
    public void aFailedConnectionIsRetriedUntilItSucceeds() {
        // The robot is found, then unpaired while the connection is being made.
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        AppStart.idle(3000);
        assertNull(mController.get().getSphero());
        assertTrue(screen() instanceof SpheroConnectingFragment);
        shadowOf(adapter).setBondedDevices(Collections.singleton(mRobotDevice));
        AppStart.idle(1000);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void aDisconnectedRobotReturnsToTheConnectingScreen() {
        MainActivity activity = launch();
        activity.getSphero().disconnect();
        // idle(0) runs the work that the disconnect posted, without moving the clock.
        AppStart.idle(0);
        assertTrue(screen() instanceof SpheroConnectingFragment);
        assertEquals(activity.getString(R.string.connecting), AppStart.title(activity));
        assertEquals(activity.getString(R.string.disconnected_sphero), alertTitle());
        // Discovery starts again and the robot is connected anew.
        AppStart.idle(2000);
        assertTrue(screen() instanceof HomeFragment);
    }

    @Test
    public void licenceItemOpensTheLicenceAlert() {
        MainActivity activity = launch();
        shadowOf(activity).clickMenuItem(R.id.menu_license);
        AppStart.idle(0);
        assertEquals(activity.getString(R.string.license_title), alertTitle());
        assertEquals(activity.getString(R.string.license_msg), alert().getBodyTextView().getText().toString());
        // The licence body sits in a scroll view whose height must equal the
        // alert_dialog_text_height dimension, in whole pixels.
        View scroll = alert().getView().findViewById(R.id.app_alert_body_scroll);
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.alert_dialog_text_height),
                scroll.getLayoutParams().height);
    }
}

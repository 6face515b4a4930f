/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): a robot found
 * among the phone's paired Bluetooth devices.
 */
package orbotix.robot.base;

import android.bluetooth.BluetoothDevice;

public class Robot {
    private final BluetoothDevice mDevice;
    boolean mConnected;

    public Robot(BluetoothDevice device) {
        mDevice = device;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getName() {
        return mDevice.getName();
    }

    public boolean isConnected() {
        return mConnected;
    }

    @Override
    public String toString() {
        return getName();
    }
}

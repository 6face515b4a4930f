/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here). Discovery lists
 * the phone's bonded Bluetooth devices whose name starts with "Sphero"; a connection succeeds
 * about a second later while the device is still bonded. Listeners are told on the main thread.
 */
package orbotix.robot.base;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import orbotix.sphero.ConnectionListener;
import orbotix.sphero.DiscoveryListener;
import orbotix.sphero.Sphero;

public class RobotProvider {
    static final String LOGGING_TAG = "RobotStandIn";
    private static final long CONNECTION_DELAY = 1000;
    private static RobotProvider sDefaultProvider;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private final List<DiscoveryListener> mDiscoveryListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Sphero> mRobots = new HashMap<>();

    public static synchronized RobotProvider getDefaultProvider() {
        if (sDefaultProvider == null) {
            sDefaultProvider = new RobotProvider();
        }
        return sDefaultProvider;
    }

    public boolean isAdapterEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean startDiscovery(Context context) {
        if (!isAdapterEnabled()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (DiscoveryListener listener : mDiscoveryListeners) {
                        listener.onBluetoothDisabled();
                    }
                }
            });
            return false;
        }
        final List<Sphero> found = new ArrayList<>();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            if (device.getName() != null && device.getName().startsWith("Sphero")) {
                Sphero sphero = mRobots.get(device.getAddress());
                if (sphero == null) {
                    sphero = new Sphero(device);
                    mRobots.put(device.getAddress(), sphero);
                }
                found.add(sphero);
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DiscoveryListener listener : mDiscoveryListeners) {
                    if (!found.isEmpty()) {
                        listener.onFound(found);
                    }
                    listener.discoveryComplete(found);
                }
            }
        });
        return true;
    }

    /**
     * Only logs here, whereas the robot maker's SDK stops its running Bluetooth discovery.
     */
    public void endDiscovery() {
        android.util.Log.d(LOGGING_TAG, "endDiscovery");
    }

    /**
     * No Bluetooth link is opened, unlike in the SDK. After the fixed delay, only the bonded list
     * decides success.
     */
    public void connect(final Robot robot) {
        android.util.Log.d(LOGGING_TAG, "connect " + robot);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                robot.mConnected = adapter.getBondedDevices().contains(robot.getDevice());
                for (ConnectionListener listener : mConnectionListeners) {
                    if (robot.mConnected) {
                        listener.onConnected(robot);
                    } else {
                        listener.onConnectionFailed(robot);
                    }
                }
            }
        }, CONNECTION_DELAY);
    }

    /**
     * Ends the robot's connection and tells the connection listeners.
     */
    public void disconnect(final Robot robot) {
        if (robot.mConnected) {
            robot.mConnected = false;
            android.util.Log.d(LOGGING_TAG, "disconnected " + robot);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (ConnectionListener listener : mConnectionListeners) {
                        listener.onDisconnected(robot);
                    }
                }
            });
        }
    }

    public void addConnectionListener(ConnectionListener listener) {
        mConnectionListeners.add(listener);
    }

    public void removeConnectionListener(ConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

    public void addDiscoveryListener(DiscoveryListener listener) {
        mDiscoveryListeners.add(listener);
    }

    public void removeDiscoveryListener(DiscoveryListener listener) {
        mDiscoveryListeners.remove(listener);
    }
}

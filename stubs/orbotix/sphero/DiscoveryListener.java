/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here).
 */
package orbotix.sphero;

import java.util.List;

public interface DiscoveryListener {
    void onBluetoothDisabled();

    void discoveryComplete(List<Sphero> spheros);

    void onFound(List<Sphero> spheros);
}

/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here).
 */
package orbotix.sphero;

import orbotix.robot.base.Robot;

public interface ConnectionListener {
    void onConnected(Robot robot);

    void onConnectionFailed(Robot robot);

    void onDisconnected(Robot robot);
}

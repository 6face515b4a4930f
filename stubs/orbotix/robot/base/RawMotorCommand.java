/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): drives the two
 * motors directly (mode 1 forward, 2 reverse, 3 brake; power 0 to 255).
 */
package orbotix.robot.base;

import orbotix.sphero.Sphero;

public class RawMotorCommand {
    public static void sendCommand(Robot robot, int leftMode, int leftPower, int rightMode, int rightPower) {
        ((Sphero) robot).setRawMotors(leftMode, leftPower, rightMode, rightPower);
    }
}

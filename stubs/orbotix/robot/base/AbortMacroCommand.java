/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): aborts the macro
 * that the robot is running.
 */
package orbotix.robot.base;

import orbotix.sphero.Sphero;

public class AbortMacroCommand {
    public static void sendCommand(Robot robot) {
        ((Sphero) robot).abortMacro();
    }
}

/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): a macro command.
 */
package orbotix.macro;

public class BackLED extends MacroCommand {
    private final int mBrightness, mDelay;

    public BackLED(int brightness, int delay) {
        mBrightness = brightness;
        mDelay = delay;
    }
}

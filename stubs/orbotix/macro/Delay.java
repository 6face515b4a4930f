/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): a macro command.
 */
package orbotix.macro;

public class Delay extends MacroCommand {
    private final int mDelay;

    public Delay(int delay) {
        mDelay = delay;
    }

    public int getDelay() {
        return mDelay;
    }
}

/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): a macro command.
 */
package orbotix.macro;

public class RGB extends MacroCommand {
    private final int mRed, mGreen, mBlue, mDelay;

    public RGB(int red, int green, int blue, int delay) {
        mRed = red;
        mGreen = green;
        mBlue = blue;
        mDelay = delay;
    }

    public int getDelay() {
        return mDelay;
    }
}

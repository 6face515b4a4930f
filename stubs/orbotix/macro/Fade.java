/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): a macro command.
 */
package orbotix.macro;

public class Fade extends MacroCommand {
    private final int[] mColor;
    private final int mDuration;

    public Fade(int red, int green, int blue, int duration) {
        mColor = new int[] {red, green, blue};
        mDuration = duration;
    }

    public int[] getColor() {
        return mColor;
    }

    public int getDuration() {
        return mDuration;
    }
}

/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): a macro command.
 */
package orbotix.macro;

public class RotateOverTime extends MacroCommand {
    private final int mAngle, mDuration;

    public RotateOverTime(int angle, int duration) {
        mAngle = angle;
        mDuration = duration;
    }

    public int getAngle() {
        return mAngle;
    }

    public int getDuration() {
        return mDuration;
    }
}

/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): a macro command.
 */
package orbotix.macro;

public class Roll extends MacroCommand {
    private final float mSpeed;
    private final int mHeading, mDelay;

    public Roll(float speed, int heading, int delay) {
        mSpeed = speed;
        mHeading = heading;
        mDelay = delay;
    }
}

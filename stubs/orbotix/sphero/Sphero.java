/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here). It keeps what it
 * was last told, where a run can read it, and logs each command under the tag "RobotStandIn".
 */
package orbotix.sphero;

import android.bluetooth.BluetoothDevice;
import android.graphics.Color;
import android.util.Log;

import orbotix.macro.MacroObject;
import orbotix.robot.base.Robot;
import orbotix.robot.base.RobotProvider;

public class Sphero extends Robot {
    private static final String LOGGING_TAG = "RobotStandIn";

    public static class Version {
        public String getMainApplicationVersion() {
            // A fixed value here, unlike the SDK, which reports the connected robot's firmware
            // version.
            return "3.59";
        }
    }

    private int mColor = Color.WHITE;
    private float mBackLedBrightness;
    private boolean mStabilization = true;
    private float mHeading;
    private float mSpeed;
    private boolean mCalibrating;
    private MacroObject mMacro;
    private int[] mRawMotors;

    public Sphero(BluetoothDevice device) {
        super(device);
    }

    public Version getVersion() {
        return new Version();
    }

    public void disconnect() {
        RobotProvider.getDefaultProvider().disconnect(this);
    }

    public void enableStabilization(boolean enable) {
        log("enableStabilization " + enable);
        mStabilization = enable;
    }

    public void setBackLEDBrightness(float brightness) {
        log("setBackLEDBrightness " + brightness);
        mBackLedBrightness = brightness;
    }

    public void setColor(int red, int green, int blue) {
        log("setColor " + red + " " + green + " " + blue);
        mColor = Color.rgb(red, green, blue);
    }

    public void drive(float heading, float speed) {
        log("drive " + heading + " " + speed);
        mHeading = heading;
        mSpeed = speed;
    }

    public void stop() {
        log("stop");
        mSpeed = 0;
    }

    public void rotate(float heading) {
        log("rotate " + heading);
        mHeading = heading;
    }

    public void startCalibration() {
        log("startCalibration");
        mCalibrating = true;
    }

    /**
     * setHeading is ignored here, whereas in the SDK true makes the current direction the robot's
     * new zero heading.
     */
    public void stopCalibration(boolean setHeading) {
        log("stopCalibration " + setHeading);
        mCalibrating = false;
    }

    /**
     * Only stores the macro. Unlike in the SDK, none of its commands run, so color, heading and
     * speed stay as they were.
     */
    public void executeMacro(MacroObject macro) {
        log("executeMacro of " + macro.getCommands().size() + " commands");
        mMacro = macro;
    }

    public void abortMacro() {
        log("abortMacro");
        mMacro = null;
    }

    public void setRawMotors(int leftMode, int leftPower, int rightMode, int rightPower) {
        log("rawMotors " + leftMode + " " + leftPower + " " + rightMode + " " + rightPower);
        mRawMotors = new int[] {leftMode, leftPower, rightMode, rightPower};
    }

    public int getColor() {
        return mColor;
    }

    public float getBackLedBrightness() {
        return mBackLedBrightness;
    }

    public boolean isStabilizationEnabled() {
        return mStabilization;
    }

    public float getHeading() {
        return mHeading;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public boolean isCalibrating() {
        return mCalibrating;
    }

    public MacroObject getMacro() {
        return mMacro;
    }

    public int[] getRawMotors() {
        return mRawMotors;
    }

    private void log(String command) {
        Log.d(LOGGING_TAG, getName() + ": " + command);
    }
}

/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): a macro command.
 */
package orbotix.macro;

public abstract class MacroCommand {
}

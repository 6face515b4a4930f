/*
 * Stand-in for the robot maker's Android SDK (a device that can't be had here): a list of commands
 * that the robot runs in order.
 */
package orbotix.macro;

import java.util.ArrayList;
import java.util.List;

public class MacroObject {
    public enum MacroObjectMode {
        Normal
    }

    private MacroObjectMode mMode = MacroObjectMode.Normal;
    private final List<MacroCommand> mCommands = new ArrayList<>();

    public void setMode(MacroObjectMode mode) {
        mMode = mode;
    }

    public void addCommand(MacroCommand command) {
        mCommands.add(command);
    }

    public List<MacroCommand> getCommands() {
        return mCommands;
    }
}

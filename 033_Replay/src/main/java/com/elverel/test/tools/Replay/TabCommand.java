package com.elverel.test.tools.Replay;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * A command of a recorded session and the time it was run (ISO form, see
 * ReplayUtils.s_iso860124hFullFormat).
 */
public class TabCommand {

    @SerializedName("time")
    public String m_time;
    /**
     * Serialized with Command's own keys, nested under "command".
     */
    @SerializedName("command")
    public Command m_command;

    public TabCommand(String time, Command command) {
        m_time = time;
        m_command = command;
    }

    /**
     * cmdParams must not be null (see Command); an empty map gives {}.
     */
    public TabCommand(String time, String cmdNamespace, String cmdName, Map<String, Object> cmdParams) {
        this(time, new Command(cmdNamespace, cmdName, cmdParams));
    }

    public String getTime() {
        return m_time;
    }

    public Command getCommand() {
        return m_command;
    }
}

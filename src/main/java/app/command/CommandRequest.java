/*
 * Carries one command to dispatch: CommandDispatcher looks up its handler by command and names
 * command in its messages, while the other fields are only passed along.
 */
package app.command;

public class CommandRequest {

    public String command;    // 命令类型
    public String sessionId;  // 会话ID
    public String taskId;
    public int sequence;
    public boolean autoListen;
    public String cmd;

    public CommandRequest(String command, String sessionId, String taskId, int sequence, boolean autoListen, String cmd) {
        this.command = command;
        this.sessionId = sessionId;
        this.taskId = taskId;
        this.sequence = sequence;
        this.autoListen = autoListen;
        this.cmd = cmd;
    }
}

package app.command;

public class CommandRequest {

    public String command;    // 命令类型
    public String arguments;  // 命令参数
    public String target;
    public int priority;
    public boolean async;
    public String token;

    /**
     * CommandDispatcher reads only command, using it as the lookup key and in its error texts.
     */
    public CommandRequest(String command, String arguments, String target, int priority, boolean async, String token) {
        this.command = command;
        this.arguments = arguments;
        this.target = target;
        this.priority = priority;
        this.async = async;
        this.token = token;
    }
}

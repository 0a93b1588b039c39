package app.command.task;

import com.amap.apis.utils.core.threads.BasicThreadFactory;
import com.amap.apis.utils.core.threads.ThreadPool;

/**
 * Shared pool for the agent's background work, such as the structured-info upload before navi.
 */
public class TaskScheduler {
    private static final TaskScheduler INSTANCE = new TaskScheduler();

    public final ThreadPool threadPool = ThreadPool.j(new BasicThreadFactory.Builder().o("agent-task").c());

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }
}

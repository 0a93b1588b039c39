/*
 * Routes each CommandRequest to the handler registered under its command string and guards the
 * reply with a timer. execute schedules a timeout on a single-thread scheduler and wraps the
 * caller's callback. The wrapper lets only the first of the handler's final reply or the timeout
 * through. All three public instance methods share the object's monitor, which guards the handler
 * map.
 */
package app.command;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class CommandDispatcher {

    // 1. 超时调度器与命令处理器表
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    public Map<String, CommandHandler> handlers = new HashMap<>();

    // 2. 静态内部类持有单例
    public static class Holder {
        /**
         * Created when Holder is first loaded, so every caller shares one dispatcher without
         * explicit locking.
         */
        public static final CommandDispatcher instance = new CommandDispatcher();
    }

    /**
     * Runs on the scheduler thread 10 seconds after execute, with code -20005, unless the wrapper
     * cancelled it first.
     */
    public static void notifyTimeout(CommandCallback callback, CommandRequest request) {
        if (callback != null) {
            callback.onError(-20005, "命令执行超时(command=" + request.command + ")");
        }
    }

    // 3. 分发命令（自动启动10秒超时任务）
    public synchronized void execute(CommandRequest request, CommandCallback callback) {
        // handle runs while this method holds the monitor, so other execute, register and
        // unregister calls wait until it returns.
        CommandHandler handler = handlers.get(request.command);
        if (handler != null) {
            // 启动超时任务（10秒）
            ScheduledFuture<?> timeoutFuture = scheduler.schedule(
                    () -> notifyTimeout(callback, request), 10, TimeUnit.SECONDS
            );

            // 执行命令，回调时取消超时任务
            handler.handle(request, new CommandCallback() {
                // Set by a progress report, which stops the timer but not the final reply.
                boolean progressed;

                @Override
                public synchronized void onSuccess(int errCode, String message, Object result) {
                    // cancel(false) succeeds only once and only before the timer fires. The caller
                    // therefore gets exactly one of the first final reply or the timeout, and later
                    // replies are dropped.
                    if (timeoutFuture.cancel(false) || progressed) {
                        // Clearing the flag makes this the last reply passed on, since later calls
                        // find both the cancel and the flag false.
                        progressed = false;
                        if (callback != null) {
                            callback.onSuccess(errCode, message, result);
                        }
                    }
                }

                @Override
                public synchronized void onProgress(int errCode, String message, Object result) {
                    // A first progress report cancels the timer and sets the flag, so more
                    // progress and one final reply can still pass; progress after a timeout is
                    // dropped.
                    if (timeoutFuture.cancel(false) || progressed) {
                        progressed = true;
                        if (callback != null) {
                            callback.onProgress(errCode, message, result);
                        }
                    }
                }

                @Override
                public void onError(int errCode, String message) {
                    // Handler errors reach the caller through onSuccess with a null result, so the
                    // caller's onError is used only by the timeout.
                    onSuccess(errCode, message, null);
                }
            });

        } else {
            // An unknown command is answered at once on the calling thread with -20001, and no
            // timer is started.
            String message = "当前我还不支持该功能(command=" + request.command + ")";
            callback.onSuccess(-20001, message, null);
        }

    }

    // 4. 注册命令处理器
    //    synchronized = 互斥锁，同一时刻只能一个线程执行
    public synchronized void register(String command, CommandHandler handler) {
        if (handler == null) return;
        handlers.put(command, handler);
    }

    // 5. 注销命令处理器
    public synchronized void unregister(String command) {
        handlers.remove(command);
    }


}

// Stand-in for the cloud file uploader SDK (no upload server here: tasks fail as not connected).
package com.uploader.export;

import android.os.Handler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Gives the uploader: it cannot reach an upload server, so each task fails as not connected. */
public final class UploaderCreator {
    private static final IUploaderManager MANAGER = new IUploaderManager() {
        private final Set<IUploaderTask> cancelled = ConcurrentHashMap.newKeySet();

        @Override
        public boolean a(IUploaderTask task, ITaskListener listener, Handler handler) {
            if (task == null || listener == null) {
                return false;
            }
            cancelled.remove(task);
            Runnable fail = () -> {
                if (cancelled.remove(task)) {
                    listener.onCancel(task);
                    return;
                }
                listener.onWait(task);
                listener.onFailure(task, new TaskError("NOT_CONNECTED", UploaderGlobal.isInitialized() ? "no_server" : "not_initialized",
                        "upload server not connected"));
            };
            if (handler != null) {
                handler.post(fail);
            } else {
                fail.run();
            }
            return true;
        }

        @Override
        public boolean d(IUploaderTask task) {
            return task != null && cancelled.add(task);
        }
    };

    private UploaderCreator() {
    }

    public static IUploaderManager a() {
        return MANAGER;
    }
}

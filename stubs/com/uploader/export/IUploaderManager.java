// Stand-in for the cloud file uploader SDK (no upload server here: tasks fail as not connected).
package com.uploader.export;

import android.os.Handler;

/** Uploads tasks (a) and cancels them (d). */
public interface IUploaderManager {
    boolean a(IUploaderTask task, ITaskListener listener, Handler handler);

    boolean d(IUploaderTask task);
}

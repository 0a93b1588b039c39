// Stand-in for the cloud file uploader SDK (no upload server here: tasks fail as not connected).
package com.uploader.export;

import java.util.Map;

/** Result of a finished upload: the file URL (a) and the server's result fields. */
public interface ITaskResult {
    String a();

    Map<String, String> getResult();
}

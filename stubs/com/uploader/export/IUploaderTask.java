// Stand-in for the cloud file uploader SDK (no upload server here: tasks fail as not connected).
package com.uploader.export;

import java.util.Map;

/** A file to upload. */
public interface IUploaderTask {
    String getFilePath();

    String getFileType();

    String getBizType();

    Map<String, String> getMetaInfo();
}

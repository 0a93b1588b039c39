/*
 * Shared string constants for the upload module: the plugin module name, file types, payload keys,
 * event names, business types and status values. UploadUtils and VideoFile read these for task
 * types and result status checks. The BIZ_TYPE fields and the WAIT, START, RESUME, PAUSE and
 * PROGRESS statuses are not final, so they can be reassigned at runtime.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

public class UploaderConstants {
    public static final String MODULE_NAME = "uploader";
    /**
     * Passed as the fileType of upload tasks by uploadAlbumFile.
     */
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";


    public static final String KEY_FILE_PATH = "filePath";

    public static final String KEY_FILE_TYPE = "fileType";

    public static final String KEY_FILE_ID = "fileId";

    public static final String KEY_FILE_URL = "fileUrl";

    public static final String KEY_PROGRESS = "progress";

    public static final String KEY_COVER_URL = "coverUrl";

    public static final String EVENT_UPLOADER_SUCCESS = "uploaderSuccess";

    public static final String EVENT_UPLOADER_PROGRESS = "uploaderProgress";

    public static final String EVENT_UPLOADER_START = "uploaderStart";

    public static final String EVENT_UPLOADER_CANCEL = "uploaderCancel";

    /**
     * Business types that uploadAlbumFile pairs with the image and video file types.
     */
    public static String BIZ_TYPE_IMAGE = "wow_ugc_pic";

    public static String BIZ_TYPE_VIDEO = "s_upload_miniapp_wow";

    public static  String STATUS_WAIT = "onWait";

    public static String STATUS_START = "onStart";

    public static String STATUS_RESUME = "onResume";

    public static  String STATUS_PAUSE = "onPause";

    /**
     * VideoFile compares result statuses against this value to decide whether to keep the returned
     * URL.
     */
    public static final String STATUS_SUCCESS = "onSuccess";

    /**
     * UploadUtils uses this status for its own oversize-file result.
     */
    public static final String STATUS_FAILURE = "onFailure";

    public static final String STATUS_CANCEL = "onCancel";

    public static  String STATUS_PROGRESS = "onProgress";

}

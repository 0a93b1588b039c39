package com.bririlin.clouddrive.open;

import com.bririlin.clouddrive.open.jni.ShadowQKClouDriveOpenJNI;
import com.bririlin.clouddrive.open.model.IQKOPCommonUploadCallback;
import com.bririlin.clouddrive.open.model.IQKOPUploadCallback;
import com.bririlin.clouddrive.open.model.IQKOPUploadRunningListener;
import com.bririlin.clouddrive.open.model.QKOPUploadRecord;
import com.bririlin.clouddrive.open.model.UploadConfigJNI;
import com.uc.clouddrive.common.QKOPUploadItem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stand-in for the uploader's half of the cloud drive SDK's native core ("qk_openplatform"), which is not here: its
 * set-up answers "not available", queries and added tasks answer with no records, and Robolectric gives the other
 * native methods (start, pause, delete all, unregister) empty bodies.
 */
@Implements(QKOPUploadManager.class)
public class ShadowQKOPUploadManager {

    @Implementation
    protected void initNative(UploadConfigJNI uploadConfig, IQKOPUploadRunningListener runningListener,
            IQKOPCommonUploadCallback uploadInitCompletion) {
        uploadInitCompletion.onFail(ShadowQKClouDriveOpenJNI.NOT_AVAILABLE, "cloud drive core not available");
    }

    @Implementation
    protected void addUploadTaskAsyncNative(List<QKOPUploadItem> uploadItem, Object callback) {
        ((IQKOPUploadCallback) callback).onUploadCallback(0, new QKOPUploadRecord[0]);
    }

    @Implementation
    protected void batchDeleteTaskAsyncNative(List<String> taskIds, Object callback) {
        ((IQKOPUploadCallback) callback).onUploadCallback(0, new QKOPUploadRecord[0]);
    }

    @Implementation
    protected void queryAllTaskNative(Object callback) {
        ((IQKOPUploadCallback) callback).onUploadCallback(0, new QKOPUploadRecord[0]);
    }
}

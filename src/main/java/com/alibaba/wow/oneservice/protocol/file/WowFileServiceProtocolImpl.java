/*
 * Implements file reads and virtual-path conversion on top of FileGroupUtils and SandboxPathUtils.
 * Reading hands the callback straight to FileGroupUtils, while path conversion reports its own
 * result. Both methods catch what the helpers throw and turn it into a failed callback with an
 * error code.
 */
package com.alibaba.wow.oneservice.protocol.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ability.impl.utils.SandboxPathUtils;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.core.plugins.file.FileGroupUtils;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

@Route(path = "/file/service")
public class WowFileServiceProtocolImpl implements WowFileServiceProtocol {

    private static final String TAG = "WowFileServiceProtocolImpl";

    @Override
    public void readAsString(@NonNull String fileURI, @Nullable String encoding, @NonNull OneServiceCallback callback) {
        try {
            // FileGroupUtils receives the callback and does the reading. READ_FILE_FAILED is
            // reported here only when the call throws, and the debug log below runs whenever the
            // call returns normally.
            FileGroupUtils.INSTANCE.readFileAsString(fileURI, encoding, callback);
            LogUtils.d(TAG, "readAsString: Successfully read file as string - path: " + fileURI);
        } catch (Exception e) {
            LogUtils.e(TAG, "readAsString: Failed to read file as string - " + e.getMessage());
            callback.failed("READ_FILE_FAILED", "Failed to read file as string", e.getMessage());
        }
    }

    @Override
    public void getMegaRealPath(@NonNull String virtualPath, @NonNull OneServiceCallback callback) {
        // Throwable rather than Exception is caught, so errors as well as exceptions become
        // FAILED_ABSOLUTE_PATH with a fixed message.
        try{
            // TextUtils.isEmpty is true for both null and "", so either one fails with
            // INVALID_VIRTUAL_PATH before any conversion.
            if (TextUtils.isEmpty(virtualPath)) {
                LogUtils.e(TAG, "getMegaRealPath: Virtual path is invalid");
                callback.failed("INVALID_VIRTUAL_PATH", "Virtual path is invalid", "Virtual path is invalid");
                return;
            }
            // The path is converted with the key "WowBusinessID". The result is returned unchanged
            // as {"absolutePath": result}.
            String pathForBussinessID = SandboxPathUtils.d("WowBusinessID", virtualPath);
            String absolutePath = pathForBussinessID;
            LogUtils.d(TAG, "getMegaRealPath: Successfully converted virtual path to real path - " + absolutePath);
            callback.success(new JSONObject().put("absolutePath", absolutePath));
        } catch (Throwable e) {
            LogUtils.e(TAG, "getMegaRealPath: Failed to convert to absolute path - " + e.getMessage());
            callback.failed("FAILED_ABSOLUTE_PATH", "Failed to convert to absolute path", "Failed to convert to absolute path");
        }
    }
}

/*
 * Exposes two file operations under the FileGroup plugin group. Each passes its arguments and
 * callback straight to the file service protocol proxy and turns any exception thrown during that
 * call into a failed callback with code FAILED_READ_FILE.
 */
package com.alibaba.wow.oneservice.core.plugins.file;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.file.WowFileServiceProtocol;

@OneServicePlugin(group = "FileGroup", name = "FileGroup")
public class FileGroupOneServicePlugin extends BaseOneServicePlugin {
    
    /**
     * Obtained once per plugin instance at construction, and shared by both methods.
     */
    private final WowFileServiceProtocol fileServiceProtocol = ProtocolManager.getProtocolProxy(WowFileServiceProtocol.class);
    
    @OneServiceMethod
    public void readAsString(String fileId, String encoding, OneServiceCallback callback) {
        // Only exceptions thrown synchronously by the protocol call are caught here; any result
        // produced afterwards reaches the callback directly.
        try {
            fileServiceProtocol.readAsString(fileId, encoding, callback);
        } catch (Exception ex) {
            callback.failed("FAILED_READ_FILE", "Failed to read file", ex.getMessage());
        }
    }
    
    @OneServiceMethod
    public void getMegaRealPath(String fileId, OneServiceCallback callback) {
        try {
            fileServiceProtocol.getMegaRealPath(fileId, callback);
        } catch (Exception ex) {
            callback.failed("FAILED_READ_FILE", "Failed to read file", ex.getMessage());
        }
    }
}

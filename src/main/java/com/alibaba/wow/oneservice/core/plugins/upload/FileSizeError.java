/*
 * Task error whose constructor assigns a fixed Chinese text to inherited c.
 */
package com.alibaba.wow.oneservice.core.plugins.upload;

import com.uploader.export.TaskError;

public class FileSizeError extends TaskError {

    public FileSizeError() {
        c = "长度超过限制";
    }
}

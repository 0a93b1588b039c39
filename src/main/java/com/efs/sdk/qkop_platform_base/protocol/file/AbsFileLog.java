/*
 * Base for file-type logs fixing type TYPE_FILE, low priority and a null file path; its
 * package-private constructor limits subclasses to this package.
 */
package com.efs.sdk.qkop_platform_base.protocol.file;

import com.efs.sdk.qkop_platform_base.protocol.AbsLog;

public abstract class AbsFileLog extends AbsLog {

    AbsFileLog(String logName) {
        super(logName);
    }

    @Override
    public byte getType() {
        return TYPE_FILE;
    }

    @Override
    public int getPriority() {
        return PRIORITY_LOW;
    }

    @Override
    public String getFilePath() {
        return null;
    }
}

// Stand-in for the efs reporting SDK's LogRecord (not served by any registry): a log packed for sending.
package com.efs.sdk.base.core.model;

import com.efs.sdk.base.http.HttpResponse;
import com.efs.sdk.base.protocol.ILogProtocol;

import java.io.File;

public class LogRecord {
    public final String path;
    public final byte type;
    public int bodyType;
    public File file;
    public String typeName;
    public int typeCode;
    public byte[] body;
    public final Control control = new Control();

    public LogRecord(String path, byte type) {
        this.path = path;
        this.type = type;
    }

    public static LogRecord fromLog(ILogProtocol log) {
        LogRecord record = new LogRecord(null, (byte) 1);
        record.setTypeName(log.getLogType());
        record.body = log.generate();
        return record;
    }

    public void setBodyType(int bodyType) {
        this.bodyType = bodyType;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypeCode(int typeCode) {
        this.typeCode = typeCode;
    }

    /** Takes the body from the file when none is set. */
    public void prepare() {
        if (body == null && file != null && file.isFile()) {
            try {
                body = java.nio.file.Files.readAllBytes(file.toPath());
            } catch (java.io.IOException e) {
                body = null;
            }
        }
    }

    public static class Control {
        public boolean sync;
        public HttpResponse response;
    }
}

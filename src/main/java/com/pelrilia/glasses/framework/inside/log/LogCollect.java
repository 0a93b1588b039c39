/*
 * Turns a log field into one record and appends it, followed by a newline, to a file under the log
 * Context's files directory. The whole method is synchronized on the singleton, so records written
 * from different threads never interleave. When there is no Context or the directory cannot be
 * created, the record goes to the trace logger instead. A write error is only traced.
 */
package com.pelrilia.glasses.framework.inside.log;

import android.content.Context;

import com.pelrilia.glasses.framework.inside.log.api.LoggerFactory;
import com.pelrilia.glasses.framework.inside.log.biz.ContextManager;
import com.pelrilia.glasses.framework.inside.log.cons.Constants;
import com.pelrilia.glasses.framework.inside.log.field.AbstractLogField;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Collects log records: each field is formatted into one bracketed line appended to
 * files/inside_log/records.log of the log context (and traced when there is no context yet).
 */
public final class LogCollect {

    private static final LogCollect INSTANCE = new LogCollect();
    private static final String DIR = "inside_log";
    private static final String FILE = "records.log";

    private LogCollect() {
    }

    public static LogCollect getInstance() {
        return INSTANCE;
    }

    public synchronized void putField(AbstractLogField field) {
        if (field == null) {
            return;
        }
        // With RECORD_START[0] "[" and RECORD_END[0] "]", a field that formats to "a,b" is written
        // as "[a,b]".
        String record = Constants.RECORD_START[0] + field.format() + Constants.RECORD_END[0];
        ContextManager.LogContext logContext = ContextManager.getLogContext();
        Context context = logContext != null ? logContext.getContext() : null;
        // getLogContext itself is never null, but the Context it wraps is null while
        // ApplicationAgent has none and none was set.
        if (context == null) {
            LoggerFactory.getTraceLogger().info("inside", record);
            return;
        }
        File dir = new File(context.getFilesDir(), DIR);
        if (!dir.exists() && !dir.mkdirs()) {
            LoggerFactory.getTraceLogger().info("inside", record);
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, FILE), true)) {
            writer.write(record);
            writer.write('\n');
        } catch (IOException e) {
            LoggerFactory.getTraceLogger().print("inside", e);
        }
    }
}

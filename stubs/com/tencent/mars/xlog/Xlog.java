// Stand-in for Tencent Mars xlog (com.tencent.mars:mars-xlog, native, not served): each instance
// appends plain text lines to <logdir>/<nameprefix>_yyyyMMdd.xlog, without encryption or compression.
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Xlog {
    private static final String[] LEVELS = {"V", "D", "I", "W", "E", "F"};
    private static final AtomicLong NEXT_ID = new AtomicLong(1);
    private static final Map<Long, Instance> INSTANCES = new ConcurrentHashMap<>();
    private static final Map<String, Long> IDS = new ConcurrentHashMap<>();

    public static class XLogConfig {
        public int level;
        public int mode;
        public String logdir;
        public String nameprefix;
        public String pubkey;
        public int compressmode;
        public int compresslevel;
        public String cachedir;
        public int cachedays;
    }

    private static class Instance {
        final XLogConfig config;
        boolean console;
        long maxFileSize;
        long maxAliveSeconds;

        Instance(XLogConfig config) {
            this.config = config;
        }

        File file() {
            String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            return new File(config.logdir, config.nameprefix + "_" + day + ".xlog");
        }
    }

    public long newXlogInstance(XLogConfig config) {
        long id = NEXT_ID.getAndIncrement();
        INSTANCES.put(id, new Instance(config));
        IDS.put(String.valueOf(config.nameprefix), id);
        return id;
    }

    public long getXlogInstance(String nameprefix) {
        Long id = IDS.get(String.valueOf(nameprefix));
        return id == null ? -1L : id;
    }

    public void setConsoleLogOpen(long id, boolean open) {
        Instance instance = INSTANCES.get(id);
        if (instance != null) {
            instance.console = open;
        }
    }

    public void setMaxAliveTime(long id, long seconds) {
        Instance instance = INSTANCES.get(id);
        if (instance != null) {
            instance.maxAliveSeconds = seconds;
        }
    }

    public void setMaxFileSize(long id, long size) {
        Instance instance = INSTANCES.get(id);
        if (instance != null) {
            instance.maxFileSize = size;
        }
    }

    public void appenderFlush(long id, boolean sync) {
        // lines are written through at once
    }

    public void appenderClose() {
        INSTANCES.clear();
        IDS.clear();
    }

    public static void logWrite2(long id, int level, String tag, String filename, String funcname, int line,
                                 int pid, long tid, long maintid, String msg) {
        Instance instance = INSTANCES.get(id);
        if (instance == null || level < instance.config.level) {
            return;
        }
        String lv = LEVELS[Math.max(0, Math.min(level, LEVELS.length - 1))];
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String text = "[" + lv + "][" + time + "][" + pid + ", " + tid + (tid == maintid ? "*" : "") + "][" + tag
                + "]" + msg + "\n";
        if (instance.console) {
            System.out.print(text);
        }
        synchronized (instance) {
            File file = instance.file();
            if (instance.maxFileSize > 0 && file.length() >= instance.maxFileSize) {
                return;
            }
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            try (FileWriter writer = new FileWriter(file, true)) {
                writer.write(text);
            } catch (IOException ignored) {
                // a log line that can't be written is dropped
            }
        }
    }
}

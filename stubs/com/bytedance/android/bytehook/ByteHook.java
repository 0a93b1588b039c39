// Stand-in for the ByteHook native PLT hook library: no native hooking is possible here, so init
// keeps the config and answers the library's "init failed" status.
package com.bytedance.android.bytehook;

/**
 * init only stores the config and always answers STATUS_CODE_INITERR_HOOK, whereas ByteHook's init
 * loads its native library, sets up hooking and answers STATUS_CODE_OK when that succeeds.
 */
public class ByteHook {
    public static final int STATUS_CODE_OK = 0;
    public static final int STATUS_CODE_INITERR_HOOK = 3;

    public enum Mode { AUTOMATIC, MANUAL }

    public static class Config {
        public final Mode mode;
        public final boolean debug;
        public final boolean recordable;

        Config(Mode mode, boolean debug, boolean recordable) {
            this.mode = mode;
            this.debug = debug;
            this.recordable = recordable;
        }
    }

    public static class ConfigBuilder {
        private Mode mode = Mode.AUTOMATIC;
        private boolean debug;
        private boolean recordable;

        public ConfigBuilder setMode(Mode mode) { this.mode = mode; return this; }
        public ConfigBuilder setDebug(boolean debug) { this.debug = debug; return this; }
        public ConfigBuilder setRecordable(boolean recordable) { this.recordable = recordable; return this; }

        public Config build() {
            return new Config(mode, debug, recordable);
        }
    }

    private static volatile Config config;

    public static synchronized int init(Config cfg) {
        config = cfg;
        return STATUS_CODE_INITERR_HOOK;
    }

    public static Config getConfig() {
        return config;
    }
}

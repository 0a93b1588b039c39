/*
 * A singleton that manages groups of remote .so files. x() reads a per-ABI JSON asset and
 * registers the groups it lists. A() starts every group, and request() drives one group toward
 * LOADED for a listener. A group's state is not stored: getGroupStatus derives it from each file's
 * status and whether the file exists. Downloads, post-load checks and most notifications run as
 * tasks on one daemon thread, so the steps for a group happen in queue order. download() queues
 * its fetch; when every file arrives it notifies DOWNLOADED and calls load(), which queues the
 * check that sends the final status to listeners.
 */
package com.youku.arch.solid;

import android.os.Build;

import com.youku.arch.solid.download.DownloadTask;
import com.youku.arch.solid.lifecycle.OnSoGroupStatusChangeListener;
import com.youku.arch.solid.lifecycle.SolidResponse;
import com.youku.arch.solid.log.SLog;
import com.youku.arch.solid.monitor.SolidMonitor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Remote .so manager. The asset "solid-info-&lt;abi&gt;.json" lists the groups:
 * {"groups":[{"name":"group","libs":[{"name":"libx.so","url":"https://...","md5":"..."}]}]}.
 * Files go to files/solid/&lt;group&gt;/; a group is loaded (System.loadLibrary) once all of its
 * files are there. All work runs on one background thread, in order.
 */
public final class Solid {

    private static final String TAG = "Solid";

    /** Told when x() has read the config: true when the groups are known. */
    public interface OnInitFinishListener {
        /**
         * Called on the worker thread, once per x() call.
         */
        void a(boolean finish);
    }

    private static final Solid INSTANCE = new Solid();

    /**
     * A single thread runs tasks first in, first out, which gives the ordering load() relies on.
     * Being a daemon thread, it does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "solid");
        t.setDaemon(true);
        return t;
    });
    /**
     * Keyed by group name. It is filled on the worker thread and read from callers, hence the
     * concurrent map.
     */
    private final Map<String, SoGroupWrapper> groups = new ConcurrentHashMap<>();
    /**
     * Set on the caller's thread in x() before the parse task is queued; volatile so the worker
     * sees it.
     */
    private volatile SolidConfig config;

    private Solid() {
    }

    public static Solid getInstance() {
        return INSTANCE;
    }

    public static Solid q() {
        return INSTANCE;
    }

    public SolidConfig getConfig() {
        return config;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    SoGroupWrapper getGroup(String name) {
        // A null name is handled here, since ConcurrentHashMap.get rejects a null key.
        return name == null ? null : groups.get(name);
    }

    /** Reads the config asset of the device's first ABI and registers its groups. */
    public void x(SolidConfig solidConfig, OnInitFinishListener listener) {
        // Stored before the task is queued, because parse reads the application from this field.
        this.config = solidConfig;
        execute(() -> {
            boolean ok = false;
            // The first supported ABI picks the asset. For example, "arm64-v8a" gives
            // "solid-info-arm64-v8a.json"; an empty ABI list falls back to that same name.
            String abi = Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "arm64-v8a";
            try (InputStream in = solidConfig.getApplication().getAssets().open("solid-info-" + abi + ".json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                parse(new JSONObject(out.toString("UTF-8")));
                ok = true;
            } catch (Exception e) {
                SLog.b(TAG, "read config error: " + e);
            }
            // The init result is reported and the listener is told in every case, success or not.
            SolidMonitor.report(solidConfig.getMonitor(), SolidMonitor.Stage.INIT,
                    SolidMonitor.Params.SUCCESS, ok);
            if (listener != null) {
                listener.a(ok);
            }
        });
    }

    private void parse(JSONObject json) throws Exception {
        // Each group gets the folder files/solid/<group>, and each lib the file <group
        // folder>/<lib name>.
        File root = new File(config.getApplication().getFilesDir(), "solid");
        JSONArray array = json.optJSONArray("groups");
        // A config with no "groups" array registers nothing, yet x() still reports success.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject group = array.getJSONObject(i);
            String name = group.getString("name");
            File dir = new File(root, name);
            List<SoInfoWrapper> infos = new ArrayList<>();
            JSONArray libs = group.optJSONArray("libs");
            for (int j = 0; libs != null && j < libs.length(); j++) {
                JSONObject lib = libs.getJSONObject(j);
                String soName = lib.getString("name");
                // A missing url becomes an empty string. A missing md5 stays null, which turns off
                // the check for that file.
                infos.add(new SoInfoWrapper(soName, lib.optString("url"), lib.optString("md5", null),
                        new File(dir, soName)));
            }
            // A repeated group name replaces the group registered earlier.
            groups.put(name, new SoGroupWrapper(name, dir, infos));
        }
    }

    /** Starts the groups: loads those already on disk and, when enabled, downloads the others. */
    public void A() {
        // Groups are registered on the worker thread, so calling this before x()'s listener
        // reports true may find some groups or none.
        for (SoGroupWrapper group : groups.values()) {
            Status status = group.getGroupStatus();
            if (status == Status.DOWNLOADED) {
                load(group);
            } else if (status == Status.WAIT_TO_DOWNLOAD && config != null && config.isAutoDownloadEnabled()) {
                download(group);
            }
        }
    }

    /** Brings the group to LOADED: downloads what is missing, then loads. */
    void request(SoGroupWrapper group, OnSoGroupStatusChangeListener listener) {
        // The listener is added before the status check, so the notification below reaches it.
        if (listener != null) {
            group.getListeners().add(listener);
        }
        Status status = group.getGroupStatus();
        if (status == Status.LOADED) {
            // An already loaded group is reported at once, on the caller's thread. Because LOADED
            // is final, the listener is removed right after.
            notifyStatus(group);
        } else if (status == Status.DOWNLOADED) {
            load(group);
        } else if (status != Status.DOWNLOADING) {
            download(group);
        }
    }

    private void load(SoGroupWrapper group) {
        SoAutoLoad.scheduleAutoLoad(group);
        // Queued after the load on the same thread, so it sees the loaded statuses.
        execute(() -> {
            Status status = group.getGroupStatus();
            SolidMonitor.report(config == null ? null : config.getMonitor(), SolidMonitor.Stage.LOAD,
                    SolidMonitor.Params.GROUP_NAME, group.getGroupName(), SolidMonitor.Params.SUCCESS,
                    status == Status.LOADED);
            // && binds before ||. LOADED is reported as is, and so is DOWNLOADED when auto-load is
            // off (listeners then stay). Anything else is LOAD_FAIL. For example, with auto-load
            // on, a group whose files are on disk but not loaded reports LOAD_FAIL.
            notifyStatus(group, status == Status.LOADED || status == Status.DOWNLOADED && !autoLoad()
                    ? status : Status.LOAD_FAIL);
        });
    }

    private boolean autoLoad() {
        return config != null && config.isAutoLoadEnabled();
    }

    private void download(SoGroupWrapper group) {
        // Missing files are marked DOWNLOADING on the caller's thread, so a request arriving
        // before the task runs sees DOWNLOADING and does not queue a second download.
        for (SoInfoWrapper info : group.getSoInfos()) {
            if (!info.getFile().exists()) {
                info.setStatus(Status.DOWNLOADING);
            }
        }
        execute(() -> {
            boolean ok = true;
            for (SoInfoWrapper info : group.getSoInfos()) {
                // Files already on disk, such as those fetched by an earlier partial attempt, are
                // not fetched again.
                if (info.getFile().exists()) {
                    continue;
                }
                // With no config the file counts as failed; otherwise the downloader's boolean
                // result is taken as success.
                boolean done = config != null && config.getDownloader().download(
                        new DownloadTask(info.getUrl(), info.getFile(), DownloadTask.Priority.NORMAL));
                // When checking is on and the config has an md5, a file whose digest differs is
                // deleted and counts as failed. The digest is null when the file cannot be read,
                // which also counts as a mismatch.
                if (done && config.isMd5CheckEnabled() && info.getMd5() != null
                        && !info.getMd5().equalsIgnoreCase(md5(info.getFile()))) {
                    info.getFile().delete();
                    done = false;
                }
                info.setStatus(done ? Status.DOWNLOADED : Status.DOWNLOAD_FAIL);
                SolidMonitor.report(config == null ? null : config.getMonitor(), SolidMonitor.Stage.DOWNLOAD,
                        SolidMonitor.Params.GROUP_NAME, group.getGroupName(),
                        SolidMonitor.Params.SO_NAME, info.getSoName(), SolidMonitor.Params.SUCCESS, done);
                // The loop goes on after a failure, so the other files still download; ok is false
                // if any one failed.
                ok &= done;
            }
            if (!ok) {
                // Listeners hear DOWNLOAD_FAIL and are removed. Failed files are then set back to
                // WAIT_TO_DOWNLOAD, so the group's status lets the next request or A() try again.
                notifyStatus(group, Status.DOWNLOAD_FAIL);
                // failed files may be tried again by a later request
                for (SoInfoWrapper info : group.getSoInfos()) {
                    if (info.getStatus() == Status.DOWNLOAD_FAIL) {
                        info.setStatus(Status.WAIT_TO_DOWNLOAD);
                    }
                }
                return;
            }
            // DOWNLOADED is not final, so listeners stay to hear the load result queued by load().
            notifyStatus(group, Status.DOWNLOADED);
            load(group);
        });
    }

    private void notifyStatus(SoGroupWrapper group) {
        notifyStatus(group, group.getGroupStatus());
    }

    private void notifyStatus(SoGroupWrapper group, Status status) {
        SolidResponse response = new SolidResponse(group.getGroupName(), group.getDir().getAbsolutePath(), status);
        for (OnSoGroupStatusChangeListener listener : group.getListeners()) {
            listener.a(response);
            // LOADED, LOAD_FAIL and DOWNLOAD_FAIL end a listener's wait, so it is removed after
            // hearing one of them. Removing while iterating works because the list is
            // copy-on-write.
            if (status == Status.LOADED || status == Status.LOAD_FAIL || status == Status.DOWNLOAD_FAIL) {
                group.getListeners().remove(listener);
            }
        }
    }

    /**
     * Returns the digest as lowercase hex, which the caller compares case-insensitively; any read
     * error gives null.
     */
    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Two hex digits per byte, negative bytes included, so the result is always 32
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

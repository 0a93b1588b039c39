/*
 * Exercises the AlbumGroup plugin through PluginCall.call after the storage, ARanger, router,
 * login and album tasks have started. Record calls need a logged-in store, which loggedIn waits
 * for by writing and reading a probe record. Archive processing is started through the plugin and
 * checked by polling the file system and the record list. Two tests bind ProcecssorService
 * in-process and drive ImageProcessor and VideoProcessor against it. Another drives
 * ProcessPipeline directly, on a coroutine scope backed by a single worker thread, to check how
 * close and a following start interact.
 */
package com.alibaba.wow.album;

import static com.alibaba.wow.oneservice.core.PluginCall.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.alibaba.wow.album.process.ProcessCallback;
import com.alibaba.wow.album.process.ProcessPipeline;
import com.alibaba.wow.album.process.model.MediaInfo;
import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.launcher.task.LoginTask;
import com.alibaba.wow.launcher.task.domain.AlbumTask;
import com.alibaba.wow.launcher.task.pre.RouterTask;
import com.alibaba.wow.launcher.task.pre.StorageTask;
import com.sytara.algoprocessor.core.processor.ImageProcessor;
import com.sytara.algoprocessor.core.processor.VideoProcessor;
import com.sytara.algoprocessor.core.processor.server.ProcecssorService;
import com.taobao.aranger.ARanger;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.ExecutorsKt;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The Flutter album tab's AlbumGroup plugin, as AlbumTask registers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumPluginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        WowApp.init(app, new DefaultAppInfo(app));
        new StorageTask().start(app);
        ARanger.init(app);
        new RouterTask().start(app);
        new LoginTask().start(app);
        // AlbumTask is the step that registers AlbumGroup, so it starts last.
        new AlbumTask().start(app);
    }

    /**
     * Every method is called with exactly one argument. Success and failure both come back as
     * strings, such as "{}", JSON, "400" or "404".
     */
    private static String album(String method, Object arg) throws Exception {
        return call("AlbumGroup", method, Collections.singletonList(arg));
    }

    /** The user's album store opens when the login broadcast reaches the album. */
    private void loggedIn() throws Exception {
        // Up to 40 rounds, sleeping 50 ms after each (the sleep sits in the update clause). Each
        // round sends the login broadcast and tries to store the probe. The loop ends as soon as
        // the probe can be read back instead of answering "404".
        for (int i = 0; i < 40 && "404".equals(album("getFileInfo", new JSONObject().put("id", "probe"))); i++, Thread.sleep(50)) {
            app.sendBroadcast(new Intent("account_state_login_success"));
            album("updateFileInfo", new JSONObject().put("id", "probe").put("type", "Image").put("path", "p"));
        }
        // Removes the probe, so it does not show up in later record lists such as the empty
        // getAllFileInfo check.
        album("deleteFileInfo", new JSONObject().put("id", "probe"));
    }

    @Test
    public void mediaRecordsAreKeptOnceLoggedIn() throws Exception {
        JSONObject media = new JSONObject().put("id", "m1").put("type", "Image").put("path", "/x/a.jpg");
        JSONObject id = new JSONObject().put("id", "m1");
        loggedIn();
        assertEquals("{}", album("updateFileInfo", media));
        String found = album("getFileInfo", id);
        assertEquals("/x/a.jpg", new JSONObject(found).getString("path"));
        // Deletion also accepts an ids array, and afterwards the lookup answers "404".
        assertEquals("{}", album("deleteFileInfo", new JSONObject().put("ids", new org.json.JSONArray().put("m1"))));
        assertEquals("404", album("getFileInfo", id));
    }

    @Test
    public void callsWithoutTheirKeyAreRejected() throws Exception {
        // No id, an empty id inside ids, an empty path, or a path that does not exist: each is
        // answered "400".
        assertEquals("400", album("getFileInfo", new JSONObject()));
        assertEquals("400", album("deleteFileInfo", new JSONObject().put("ids", new org.json.JSONArray().put(""))));
        assertEquals("400", album("process", ""));
        assertEquals("400", album("getVideoFrameRate", ""));
        assertEquals("400", album("getFileSize", new JSONObject().put("path", "/no/such")));
    }

    @Test
    public void folderSizeSumsItsFiles() throws Exception {
        // Three bytes in d/sub/a and four in d/b. The size of d counts nested files as well, so 3
        // + 4 = 7.
        File dir = new File(app.getCacheDir(), "d/sub");
        dir.mkdirs();
        Files.write(new File(dir, "a").toPath(), new byte[3]);
        Files.write(new File(dir.getParentFile(), "b").toPath(), new byte[4]);
        String r = album("getFileSize", new JSONObject().put("path", dir.getParent()));
        assertEquals(7, new JSONObject(r).getLong("fileSize"));
    }

    @Test
    public void archiveWithoutCameraConfigIsUnpackedThenDropped() throws Exception {
        loggedIn();
        // The archive holds a single empty a.jpg and no cameraconfig.json.
        File zip = new File(app.getCacheDir(), "IMG_20250101120000000.zip");
        try (ZipOutputStream out = new ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.jpg"));
        }
        // process answers at once with the archive's path, while the unpacking continues in the
        // background.
        assertEquals(zip.getPath(), new JSONObject(album("process", zip.getPath())).getString("filePath"));
        // The expected record list once the import has been dropped.
        String empty = "{\"fileInfoList\":[]}";
        // the record goes after the archive: wait for both
        for (int i = 0; i < 100 && (zip.exists() || !empty.equals(call("AlbumGroup", "getAllFileInfo", Collections.emptyList()))); i++) Thread.sleep(50);
        // the unpacked folder lacks cameraconfig.json: archive, folder and record are removed
        org.junit.Assert.assertFalse(zip.exists());
        // The unpacked folder takes the archive's name without .zip.
        org.junit.Assert.assertFalse(new File(app.getCacheDir(), "IMG_20250101120000000").exists());
        assertEquals(empty, call("AlbumGroup", "getAllFileInfo", Collections.emptyList()));
    }

    @Test
    public void photoArchiveEndsInTheAlgorithmsErrorWhereTheirEngineIsAbsent() throws Exception {
        // the album algorithms' service, bound as Android binds it (in-process here)
        ProcecssorService algorithms = Robolectric.buildService(ProcecssorService.class).create().get();
        // A bindService to this component now gets the service's binder from within the same
        // process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcecssorService.class), algorithms.onBind(new Intent()));
        loggedIn();
        // This archive does contain an image cameraconfig.json, in a folder named like the
        // archive.
        File zip = new File(app.getCacheDir(), "IMG_20250101120000001.zip");
        try (ZipOutputStream out = new ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("IMG_20250101120000001/cameraconfig.json"));
            out.write("{\"type\":\"image\",\"timestamp\":1735700000000}".getBytes());
        }
        assertEquals(zip.getPath(), new JSONObject(album("process", zip.getPath())).getString("filePath"));
        // the image algorithms answer "not available" and no original is there: the pipeline's error drops the import
        for (int i = 0; i < 200 && zip.exists(); i++) {
            // Runs main-thread work, such as the service connection callbacks, that the pipeline
            // waits on.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        org.junit.Assert.assertFalse(zip.exists());
        // The record id the test expects for this archive's base name is not found.
        assertEquals("404", album("getFileInfo", new JSONObject().put("id", "000000_IMG_20250101120000001")));
    }

    @Test
    public void onePipelineQuittingLeavesTheAlgorithmsToTheOther() throws Exception {
        ProcecssorService algorithms = Robolectric.buildService(ProcecssorService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcecssorService.class), algorithms.onBind(new Intent()));
        // the photo and the video pipelines' clients, each bound from a worker thread
        ImageProcessor image = new ImageProcessor(app, null);
        // Each getProcessingCount runs on its own thread, so its wait for the binding does not
        // block the main looper that the loop below idles.
        VideoProcessor video = new VideoProcessor(app, null);
        java.util.concurrent.Future<Integer> a = java.util.concurrent.Executors.newSingleThreadExecutor().submit(image::getProcessingCount);
        java.util.concurrent.Future<Integer> b = java.util.concurrent.Executors.newSingleThreadExecutor().submit(video::getProcessingCount);
        // Up to 200 rounds of 20 ms, idling the main looper until both answers are in.
        for (int i = 0; i < 200 && !(a.isDone() && b.isDone()); i++, Thread.sleep(20)) ShadowLooper.idleMainLooper();
        // Neither client reports any processing.
        assertEquals(0, (int) a.get() + b.get());
        // the photo pipeline drops its processor while the video one is still bound
        image.quit(false);
        // Quitting the photo client must leave the process alive while the video client is still
        // bound.
        org.junit.Assert.assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void pipelineStartedRightAfterCloseStillProcesses() throws Exception {
        // The pipeline's only thread. Holding it lets the test control when queued pipeline work
        // runs.
        java.util.concurrent.ExecutorService worker = java.util.concurrent.Executors.newSingleThreadExecutor();
        // Synchronized, because onError is called on the worker while the test thread reads the
        // list.
        java.util.List<String> failed = Collections.synchronizedList(new java.util.ArrayList<>());
        ProcessPipeline pipeline = new ProcessPipeline(
                CoroutineScopeKt.CoroutineScope(ExecutorsKt.from(worker)), null, null, new ProcessCallback() {
            @Override public void onStart(String filePath, String key) { }
            @Override public void onError(String filePath, ProcessCallback.ProcessError error, String key) { failed.add(key); }
            @Override public void onSuccess(String filePath, String outputPath, java.util.Map<String, ?> extra, String key) { }
            @Override public void onInfo(String filePath, MediaInfo info, String key) { }
        });
        // unpacked folders without cameraconfig.json: each one ends in an error for its key
        File first = new File(app.getCacheDir(), "IMG_20250101120000002");
        File second = new File(app.getCacheDir(), "IMG_20250101120000003");
        // Both folders are empty, so processing each one ends in onError for its key.
        first.mkdirs();
        second.mkdirs();
        // runBlocking calls the suspend function from Java, passing the continuation c as its last
        // argument.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> pipeline.startProcessing(first, true, "first", c));
        // Waits up to about 5 s for the first key's error.
        for (int i = 0; i < 100 && failed.isEmpty(); i++) Thread.sleep(50);
        // the worker is held, so the closed pipeline winds down only after the next one has started
        java.util.concurrent.CountDownLatch hold = new java.util.concurrent.CountDownLatch(1);
        // Occupies the worker, so whatever close queues cannot run until hold is released.
        worker.execute(() -> { try { hold.await(); } catch (InterruptedException ignored) { } });
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> pipeline.close(c));
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> pipeline.startProcessing(second, true, "second", c));
        // Releases the worker only after the second start has been requested.
        hold.countDown();
        for (int i = 0; i < 100 && !failed.contains("second"); i++) Thread.sleep(50);
        worker.shutdownNow();
        // The second start still ran after the close: both keys failed, in order.
        assertEquals(java.util.Arrays.asList("first", "second"), failed);
    }
}

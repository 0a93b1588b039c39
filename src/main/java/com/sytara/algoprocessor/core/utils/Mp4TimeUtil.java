/*
 * Stamps an MP4 with a capture time. updateVideoTime rewrites the creation and modification times
 * in the movie header, sets the file's last-modified time, then asks the media scanner to index
 * the file and writes the same time into its MediaStore row. Every step works on the same path,
 * and that path is returned unchanged whether processing succeeds or not. A separate helper copies
 * a file into DCIM/Camera under a time-based name.
 */
package com.sytara.algoprocessor.core.utils;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.MovieHeaderBox;
import com.googlecode.mp4parser.BasicContainer;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.util.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.util.Date;

public class Mp4TimeUtil {

    private static final String TAG = "MP4_TIME";

    /**
     * Streams the file in 1 MiB chunks into DCIM/Camera, creating the folder if needed, and names
     * the copy VID_<timestampMs>.mp4; an existing file with that name is overwritten.
     */
    private static String copyToDCIM(String inputPath, long timestampMs) throws Exception {
        File dcim = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDir = new File(dcim, "Camera");
        if (!cameraDir.exists()) {
            cameraDir.mkdirs();
        }

        String fileName = "VID_" + timestampMs + ".mp4";
        File outFile = new File(cameraDir, fileName);

        byte[] buffer = new byte[1024 * 1024];

        try (FileInputStream in = new FileInputStream(inputPath);
             FileOutputStream out = new FileOutputStream(outFile)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }

        return outFile.getAbsolutePath();
    }

    /**
     * The whole box tree is written to a sibling .temp file, then the input is deleted and the
     * temp file is renamed over it. If there is no moov/mvhd box, the times are left as they are
     * but the file is still rewritten.
     */
    private static void fixMp4CreationTime(String inputPath, long timestampMs)
            throws Exception {

        File input = new File(inputPath);
        File temp = new File(inputPath + ".temp");

        FileDataSourceImpl dataSource = new FileDataSourceImpl(input);
        BasicContainer isoFile = new IsoFile(dataSource);

        MovieHeaderBox mvhd = (MovieHeaderBox) Path.getPath(isoFile, "moov/mvhd");
        if (mvhd != null) {
            Date date = new Date(timestampMs);
            mvhd.setCreationTime(date);
            mvhd.setModificationTime(date);
        }

        FileOutputStream dataOutputStream = new FileOutputStream(temp);
        FileChannel fc = dataOutputStream.getChannel();
        isoFile.writeContainer(fc);

        // Both handles are closed before the delete and rename, so neither file is still held
        // open.
        dataSource.close();
        fc.close();

        input.delete();
        temp.renameTo(input);
    }

    private static void updateMediaStore(Context context, String path, long timestampMs) {
        if (context == null) {
            Log.w(TAG, "updateMediaStore: context is null, skip MediaStore update");
            return;
        }

        MediaScannerConnection.scanFile(context,
                new String[]{path},
                new String[]{"video/mp4"},
                (path1, uri) -> {
                    // The scan callback runs asynchronously after updateMediaStore returns. A null
                    // uri means the file was not indexed, so there is no row to update.
                    if (uri == null) return;

                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATE_TAKEN, timestampMs);
                    // DATE_TAKEN stays in milliseconds while DATE_ADDED and DATE_MODIFIED take
                    // whole seconds, so 1500 ms becomes 1.
                    long seconds = timestampMs / 1000;
                    values.put(MediaStore.Video.Media.DATE_ADDED, seconds);
                    values.put(MediaStore.Video.Media.DATE_MODIFIED, seconds);

                    context.getContentResolver().update(uri, values, null, null);
                });
    }

    public static String updateVideoTime(Context context, String inputPath, long timestampMs) {


        if (inputPath == null || inputPath.isEmpty()) {
            Log.w(TAG, "updateVideoTime: inputPath is null or empty, skip processing");
            return inputPath;
        }

        try {
            fixMp4CreationTime(inputPath, timestampMs);
            File file = new File(inputPath);
            file.setLastModified(timestampMs);

            if (context == null) {
                Log.w(TAG, "updateVideoTime: context is null, skip MediaStore update.");
            } else {
                updateMediaStore(context, inputPath, timestampMs);
            }
            return inputPath;

        } catch (Exception e) {
            Log.e(TAG, "processVideo failed", e);
            return inputPath;
        }
    }
}

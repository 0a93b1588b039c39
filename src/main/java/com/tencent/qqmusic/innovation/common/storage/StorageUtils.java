package com.tencent.qqmusic.innovation.common.storage;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Free space and the device's storage volumes, read from StatFs and the system StorageManager.
 */
public class StorageUtils {

    private static final String PATH_PREFIX = "path=";

    /** Free bytes that the app may use under the path, or -1 when it cannot be read. */
    public static long getAvailableSpace(String path) {
        try {
            if (path == null || path.isEmpty()) return -1L;
            File dir = new File(path);
            while (dir != null && !dir.exists()) {
                dir = dir.getParentFile();
            }
            if (dir == null) return -1L;
            StatFs statFs = new StatFs(dir.getPath());
            return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong();
        } catch (Exception e) {
            return -1L;
        }
    }

    /** Every volume the system lists, with its path and state. */
    public static ArrayList<StorageVolume> getStorageVolumes(Context context) {
        ArrayList<StorageVolume> result = new ArrayList<>();
        android.os.storage.StorageManager manager = context == null ? null
                : (android.os.storage.StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (manager != null) {
            for (android.os.storage.StorageVolume v : manager.getStorageVolumes()) {
                File dir = v.getDirectory();
                if (dir == null) continue;
                result.add(new StorageVolume(dir.getAbsolutePath(), v.isPrimary(), v.isRemovable(), v.getState()));
            }
        }
        if (result.isEmpty()) {
            File primary = Environment.getExternalStorageDirectory();
            result.add(new StorageVolume(primary.getAbsolutePath(), true, false, Environment.getExternalStorageState()));
        }
        return result;
    }

    /** The mounted volumes of the list; the one at primaryPath comes first. */
    public static ArrayList<StorageVolume> getMountedVolumes(List<StorageVolume> all, String primaryPath) {
        ArrayList<StorageVolume> result = new ArrayList<>();
        if (all == null) return result;
        for (StorageVolume v : all) {
            if (!Environment.MEDIA_MOUNTED.equals(v.getState()) || v.getPath() == null) continue;
            if (v.getPath().equalsIgnoreCase(primaryPath)) {
                result.add(0, v);
            } else {
                result.add(v);
            }
        }
        return result;
    }

    /** The mounted volumes of the device. */
    public static List<StorageVolume> getMountedVolumeInfos(Context context) {
        return getMountedVolumes(getStorageVolumes(context), Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** The volumes of the list, the one at mountedPath marked primary. */
    public static List<StorageVolume> getStorageVolumes(List<StorageVolume> infos, String mountedPath) {
        ArrayList<StorageVolume> result = new ArrayList<>();
        if (infos == null) return result;
        for (StorageVolume v : infos) {
            boolean primary = v.getPath() != null && v.getPath().equalsIgnoreCase(mountedPath);
            result.add(new StorageVolume(v.getPath(), primary, v.isRemovable(), v.getState()));
        }
        return result;
    }

    /** The path stored as "path=..." in a storage config file, or null when there is none. */
    public static String readStoragePath(File cfgFile) {
        if (cfgFile == null || !cfgFile.exists()) return null;
        try (BufferedReader reader = new BufferedReader(new FileReader(cfgFile))) {
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.startsWith(PATH_PREFIX)) return line.substring(PATH_PREFIX.length());
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}

/*
 * Copies a single file or a whole directory tree on the local filesystem. copyDirectory walks the
 * source's children, recreates each subdirectory by recursing into it, and passes each regular
 * file to copyFile, which moves the bytes through file channels.
 */
package com.tencent.qqmusic.sdkmethodmonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class FileUtils {

  public static void copyDirectory(File source, File target) throws IOException {
    if (!target.exists()) {
      target.mkdirs();
    }

    // listFiles returns null when source is not a directory or cannot be read, so in that case
    // only the target directory gets created.
    File[] children = source.listFiles();
    if (children != null) {
      for (File f : children) {
        File files = new File(target, f.getName());
        if (f.isDirectory()) {
          copyDirectory(f, files);
        } else {
          copyFile(f, files);
        }
      }
    }
  }

  public static void copyFile(File sourceFile, File targetFile) throws IOException {
    if (!targetFile.exists()) {
      targetFile.createNewFile();
    }

    try (FileChannel source = new FileInputStream(sourceFile).getChannel();
        FileChannel destination = new FileOutputStream(targetFile).getChannel()) {
      destination.transferFrom(source, 0, source.size());
    }
  }
}

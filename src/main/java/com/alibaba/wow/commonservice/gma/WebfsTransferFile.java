/*
 * Serializable description of a remote webfs entry: modification timestamp, length, directory
 * flag, path, type and a list of child entries to download. Identity rests on the path alone,
 * because equals and hashCode compare only filePath. Two entries with the same path but different
 * sizes therefore count as equal in sets and maps.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Vector;

public class WebfsTransferFile implements Serializable {

    public long lastModifiedTimestamp;
    public long fileLength;
    public boolean isDirectory;

    /**
     * 文件路径。
     */
    public String filePath;
    public String fileType;

    /**
     * Both constructors leave this as a new, non-null ArrayList, although the public field can
     * still be reassigned.
     */
    public List<WebfsTransferFile> downloadFiles;

    public WebfsTransferFile() {
        filePath = "";
        fileType = "";
        fileLength = 0;
        lastModifiedTimestamp = 0;
        isDirectory = false;
        downloadFiles = new ArrayList<>();
    }

    /**
     * Copies the Vector's elements into a new ArrayList, so later changes to the Vector are not
     * seen here. A null or empty Vector leaves the list empty.
     */
    public WebfsTransferFile(
            long lastModifiedTimestamp,
            long fileLength,
            boolean isDirectory,
            String filePath,
            String fileType,
            Vector<WebfsTransferFile> downloadFiles
            ) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.fileLength = fileLength;
        this.lastModifiedTimestamp = lastModifiedTimestamp;
        this.isDirectory = isDirectory;
        this.downloadFiles = new ArrayList<>();
        if (downloadFiles != null && !downloadFiles.isEmpty()) {
            this.downloadFiles.addAll(downloadFiles);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means an entry is never equal to an
        // instance of a subclass.
        if (o == null || getClass() != o.getClass()) return false;
        WebfsTransferFile that = (WebfsTransferFile) o;
        return Objects.equals(filePath, that.filePath);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(filePath);
    }

    @NonNull
    @Override
    public String toString() {
        // The child list is left out, so the output stays one line per entry.
        return "WebfsTransferFile{" +
                "lastModifiedTimestamp=" + lastModifiedTimestamp +
                ", fileLength=" + fileLength +
                ", isDirectory=" + isDirectory +
                ", filePath='" + filePath + '\'' +
                ", fileType='" + fileType + '\'' +
                '}';
    }

}

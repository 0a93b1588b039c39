package com.tencent.qqmusiccommon.storage;

/**
 * File name helpers: extensions of paths and safe file names for saved songs.
 */
public class FileNameUtil {

    /** Longest file name most file systems take. */
    private static final int MAX_FILE_NAME_LENGTH = 255;
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /**
     * Extension of the last path segment without the dot ("mp3"), or "" when it has none.
     */
    public static String getExtension(String path) {
        String ext = getFileExt(path);
        return ext.isEmpty() ? "" : ext.substring(1);
    }

    /**
     * Extension of the last path segment with the dot (".mp3"), or "" when it has none.
     */
    public static String getFileExt(String path) {
        if (path == null) {
            return "";
        }
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        if (dot <= slash || dot < 0) {
            return "";
        }
        return path.substring(dot);
    }

    /**
     * Cuts sb down to at most maxLength characters.
     */
    public static void truncate(StringBuilder sb, int maxLength) {
        if (sb != null && maxLength >= 0 && sb.length() > maxLength) {
            sb.setLength(maxLength);
        }
    }

    /**
     * basename + suffix + ext with the characters file systems refuse replaced by '_', the base
     * name shortened so that the whole name fits.
     */
    public static String buildSafeFileName(String basename, String suffix, String ext) {
        String safeSuffix = replaceIllegal(suffix == null ? "" : suffix);
        String safeExt = replaceIllegal(ext == null ? "" : ext);
        StringBuilder base = new StringBuilder(replaceIllegal(basename == null ? "" : basename).trim());
        truncate(base, Math.max(0, MAX_FILE_NAME_LENGTH - safeSuffix.length() - safeExt.length()));
        return base + safeSuffix + safeExt;
    }

    private static String replaceIllegal(String name) {
        StringBuilder sb = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            sb.append(ILLEGAL_CHARS.indexOf(c) >= 0 || c < 0x20 ? '_' : c);
        }
        return sb.toString();
    }
}

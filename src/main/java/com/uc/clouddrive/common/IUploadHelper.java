/*
 * Extends the text helpers with file access by content URI: open, close, descriptor lookup,
 * reading part of a file at an offset into a buffer, and time information.
 */
package com.uc.clouddrive.common;

public interface IUploadHelper extends IUploadBizHelper {

    void openFile(String content_uri, String text, String extra, int md5);
    void closeFile(int fd);
    int getFileFd(String content_uri);

    int readRandomPart(String content_uri, long offset, byte[] buffer, int bufpos);
    void getFileTimeInfo(String content_uri, String text, String mpos);
}

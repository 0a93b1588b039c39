/*
 * Builds a multipart/form-data request body in memory. Callers add parts with the chained add
 * methods and then call toBytes. toBytes writes the parts in insertion order, each with a boundary
 * line, a Content-Disposition line, an optional Content-Type line, a blank line, its content and a
 * CRLF, and then writes the closing boundary. getContentType gives the matching header value, so
 * setBoundary has to be called before both for the header and the body to agree.
 */
package com.tencent.qqmusicplayerprocess.network;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.file.FileUtil;
import com.lordaren.cyclone.CycloneLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class FormData {

    public static final String TEXT_PLAIN_TYPE = "text/plain";

    public static final String IMAGE_JPEG_TYPE = "image/jpeg";

    private static final String TAG = "FormData";
    private static final char QUOTE = '\"';
    private static final String CRLF = "\r\n";
    private static final String NAME_PARAM = "name=";
    private static final String PARAM_SEPARATOR = "; ";
    private static final String FILENAME_PARAM = "filename=";
    private static final String CONTENT_DISPOSITION = "Content-Disposition: form-data";
    private static final String BOUNDARY_PREFIX = "--";
    private static final String DEFAULT_BOUNDARY = "Qm91bmRhcnlPZkZyb21EYXRh";
    private static final String CONTENT_TYPE_HEADER = "Content-Type: ";
    private String boundary = DEFAULT_BOUNDARY;

    private ArrayList<FormItem> items = new ArrayList<>();

    /**
     * Copies the file in 2 KB chunks; on a read error it logs and returns, leaving a partial or
     * empty part that toBytes does not detect.
     */
    private void writeFileContent(String filePath, ByteArrayOutputStream os) {
        InputStream inputStream = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(filePath));
            byte[] buf = new byte[2 * 1024];
            int readLen;
            while ((readLen = inputStream.read(buf)) != -1) {
                os.write(buf, 0, readLen);
            }
        } catch (Exception e) {
            CycloneLog.logger.error(TAG, "[readFile] %s", e);
        } finally {
            FileUtil.safeClose(inputStream);
        }
    }

    /**
     * A null or empty boundary is ignored and the previous one is kept.
     */
    public FormData setBoundary(String boundary) {
        if (!TextUtils.isEmpty(boundary)) {
            this.boundary = boundary;
        }
        return this;
    }

    public String getContentType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    public FormData addText(final String name, final String value) {
        items.add(new FormItem(name, value));
        return this;
    }

    public FormData addFile(final String name, final String contentType, final String fileName, final String filePath) {
        items.add(new FormItem(name, contentType, fileName, filePath));
        return this;
    }

    public FormData addFileBytes(final String name, final String contentType, final String fileName, byte[] bytes) {
        items.add(new FormItem(name, contentType, fileName, bytes));
        return this;
    }

    public FormData addBytes(final String name, final byte[] bytes) {
        items.add(new FormItem(name, bytes));
        return this;
    }

    /**
     * Returns an empty array if any write throws, rather than a partial body.
     */
    public byte[] toBytes() {
        byte[] result = new byte[0];
        ByteArrayOutputStream outputStream = null;
        try {
            final StringBuilder sb = new StringBuilder();
            outputStream = new ByteArrayOutputStream();
            for (FormItem item : items) {
                sb.setLength(0);
                sb.append(BOUNDARY_PREFIX).append(boundary).append(CRLF);
                sb.append(CONTENT_DISPOSITION).append(PARAM_SEPARATOR)
                        .append(NAME_PARAM).append(QUOTE)
                        .append(item.name).append(QUOTE);
                // Only parts created with a file name get the filename parameter; either way CRLF
                // ends the disposition line.
                if (null != (item.fileName)) {
                    sb.append(PARAM_SEPARATOR)
                            .append(FILENAME_PARAM)
                            .append(QUOTE)
                            .append(item.fileName)
                            .append(QUOTE).append(CRLF);
                } else {
                    sb.append(CRLF);
                }
                // Text and plain byte parts are always text/plain, so they get no Content-Type
                // line; file parts with a null or empty type omit it too.
                if (!TextUtils.isEmpty(item.contentType) && !item.contentType.equals(TEXT_PLAIN_TYPE)) {
                    sb.append(CONTENT_TYPE_HEADER).append(item.contentType).append(CRLF);
                }
                sb.append(CRLF);
                if (!TextUtils.isEmpty(item.value)) {
                    sb.append(item.value);
                }
                // String.getBytes uses the platform default charset, which is UTF-8 on Android.
                outputStream.write(sb.toString().getBytes());
                // Content order is value, then bytes, then file; each constructor sets only one of
                // these, so a part normally has one source.
                if (null != item.bytes && item.bytes.length > 0) {
                    outputStream.write(item.bytes);
                }
                if (!TextUtils.isEmpty(item.filePath)) {
                    writeFileContent(item.filePath, outputStream);
                }
                // For one text part named a with value 1 and boundary B, the body is
                // "--B\r\nContent-Disposition: form-data; name=\"a\"\r\n\r\n1\r\n--B--\r\n".
                outputStream.write(CRLF.getBytes());
            }

            // The closing delimiter is the boundary with "--" on both sides; it is written even
            // when no parts were added.
            outputStream.write((BOUNDARY_PREFIX + boundary + BOUNDARY_PREFIX + CRLF).getBytes());
            result = outputStream.toByteArray();
        } catch (Exception e) {
            CycloneLog.logger.error(TAG, "[toBytes] %s", e);
        } finally {
            FileUtil.safeClose(outputStream);
        }
        return result;
    }

    private class FormItem {
        String filePath;
        final String name;
        final String contentType;
        String fileName;
        String value;
        byte[] bytes;

        FormItem(String name, String data) {
            this.name = name;
            this.value = data;
            this.contentType = TEXT_PLAIN_TYPE;
        }

        FormItem(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
            this.contentType = TEXT_PLAIN_TYPE;
        }

        FormItem(String name, String contentType, String fileName, String filePath) {
            this.name = name;
            this.contentType = contentType;
            this.fileName = fileName;
            this.filePath = filePath;
        }

        FormItem(String name, String contentType, String fileName, byte[] bytes) {
            this.name = name;
            this.contentType = contentType;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }
}

/*
 * Stream helpers that read a whole stream into memory as text or bytes, copy one stream into
 * another, and close resources while swallowing errors. Both readers close the input stream they
 * were given. copyStream closes its streams only when autoClose is set, and every close goes
 * through safeClose.
 */
package com.uc.platform.base.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
	
	public static String toString(InputStream is) throws IOException {
		return toString(is, "UTF-8");
	}

	public static String toString(InputStream is, String coding) throws IOException {
		if (is == null) {
			return "";
		}

		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			byte buf[] = new byte[16 * 1024];
			int ret = -1;
			// Reads in 16 KB chunks until end of stream; the finally block closes the stream even
			// when read throws.
			while ((ret = is.read(buf)) != -1) {
				baos.write(buf, 0, ret);
			}
			return baos.toString(coding);
		} finally {
			safeClose(baos);
			safeClose(is);
		}
	}

	public static void copyStream(InputStream in, OutputStream out, boolean autoClose)
			throws IOException {
		try {
			byte[] buf = new byte[64 * 1024];
			int len;
			// The loop ends on a read of 0 bytes as well as at end of stream (-1).
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
		} finally {
			if (autoClose) {
				safeClose(in);
				safeClose(out);
			}
		}
	}

	public static byte[] readAll(InputStream inputStream) throws IOException {
		// A null stream gives null here, whereas toString gives an empty string.
		if (inputStream == null) {
			return null;
		}
		ByteArrayOutputStream baos = null;
		try {
		    baos = new ByteArrayOutputStream();
			byte buf[] = new byte[16 * 1024];
			int ret = -1;
			while ((ret = inputStream.read(buf)) != -1) {
				baos.write(buf, 0, ret);
			}
			return baos.toByteArray();
		} finally {
			safeClose(baos);
			safeClose(inputStream);
		}
	}

	public static void safeClose(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
	}
}

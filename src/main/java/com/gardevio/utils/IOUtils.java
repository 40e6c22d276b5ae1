/*
 * Creates files together with their missing folders, and closes streams so that a failure to close
 * is printed rather than thrown.
 */
package com.gardevio.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 文件与流 */
public class IOUtils {

	public static File createNewFile(String dirPath, String fileName) throws IOException {
		return createNewFile(new File(dirPath, fileName).getAbsolutePath());
	}

	public static File createNewFile(String absolutePath) throws IOException {
		File f = new File(absolutePath);
		File parent = f.getParentFile();
		// Missing folders are made first; if that fails, an IOException names the parent.
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new IOException("cannot create " + parent);
		}
		// The result of createNewFile is ignored, so a file that already exists is returned as it
		// is.
		f.createNewFile();
		return f;
	}

	public static void freeResource(OutputStream out, InputStream in) {
		closeQuietly(out);
		closeQuietly(in);
	}

	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				// Close failures are only printed, so a caller closing in a finally block keeps
				// its own exception.
				e.printStackTrace();
			}
		}
	}
}

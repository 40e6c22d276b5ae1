/*
 * Finds storage paths: the external storage root, and the file path behind a picked picture's uri.
 */
package com.gardevio.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

/** 存储卡路径 */
public class SDCardUtils {

	public static String getExternalPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The file path behind a picked picture's uri, or null when it has none. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file uri already holds the path; any other uri is looked up in the media store's DATA
		// column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// No row gives null; the cursor is closed whether a row is read or not.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}

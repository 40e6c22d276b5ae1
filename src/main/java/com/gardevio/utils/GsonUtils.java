/*
 * Converts between JSON and objects through one shared Gson instance whose dates use "yyyy-MM-dd
 * HH:mm:ss", the same default pattern as DateUtils.
 */
package com.gardevio.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class GsonUtils {
	private static String pattern = "yyyy-MM-dd HH:mm:ss";
	private static Gson gson = new GsonBuilder().setDateFormat(pattern).create();

	public static <T> T jsonToEntity(String json, Class<T> classOfT) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, classOfT);
	}

	public static <T> List<T> jsonToList(String json, Class<T> classOfT) throws IOException {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		StringReader in = new StringReader(json);
		JsonReader read = new JsonReader(in);
		List<T> list = new ArrayList<T>();
		try {
			// The text must be a top-level JSON array whose elements are bound to classOfT one at
			// a time, so "[]" yields an empty list while empty text yields null.
			read.beginArray();
			while (read.hasNext()) {
				list.add(gson.fromJson(read, classOfT));
			}
		} finally {
			IOUtils.closeQuietly(in);
			freeResource(read);
		}
		return list;
	}

	public static String objToJson(Object object) {
		return gson.toJson(object);
	}

	private static void freeResource(JsonReader read) {
		if (read != null) {
			try {
				read.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}

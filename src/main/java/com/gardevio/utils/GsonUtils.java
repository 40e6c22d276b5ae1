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
		T t = null;
		if (StringUtils.isEmpty(json)) {
		} else {
			t = gson.fromJson(json, classOfT);
		}
		return t;
	}

	public static <T> List<T> jsonToList(String json, Class<T> classOfT) throws IOException {
		List<T> list = null;
		if (StringUtils.isEmpty(json)) {
		} else {
			StringReader in = new StringReader(json);
			JsonReader read = new JsonReader(in);
			list = new ArrayList<T>();
			try {
				read.beginArray();
				while (read.hasNext()) {
					T t = gson.fromJson(read, classOfT);
					list.add(t);
				}
			} catch (IOException e) {
				throw e;
			} finally {
				IOUtils.closeQuietly(in);
				freeResource(read);
			}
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

package com.elverel.test.libraries.utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class GsonUtils {

	protected static Logger s_logger = Logger.getLogger(GsonUtils.class);
	
	/**
	 * Converts a string in JSON format into a Map.
	 * 
	 * @param content String containing JSON data to parse.
	 * @return Map from JSON data.
	 */
	
	public static Map<String, Object> getMapFromJsonString(String content) {
		
		Gson gson = new GsonBuilder().serializeNulls().create();
		
		byte[] contentBytes = content.getBytes(StandardCharsets.UTF_8);
		String utf8Content = null;
		
		try {
			utf8Content = new String(contentBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			s_logger.error("Exception", e);
			throw new RuntimeException(e);
		}
		Map<String, Object> map = new HashMap<String, Object>();
		// map.getClass() is HashMap, so nested objects come back as Gson's own map type and
		// numbers as Double. A "null" or empty input yields null rather than an empty map.
		map = gson.fromJson(utf8Content, map.getClass());
		
		return map;
		
	}
	
	/**
	 * Converts a Map to a string in JSON format.
	 * 
	 * @param map Map of data.
	 * @return String version of JSON data.
	 */
	
	public static String getJsonStringFromMap(Map<String, Object> map) {
		
		Gson gson = new GsonBuilder().serializeNulls().create();
		
		return gson.toJson(map);
		
	}
}

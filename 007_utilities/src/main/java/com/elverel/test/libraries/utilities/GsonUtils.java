/*
 * Gson helpers: one reads the @SerializedName value of an enum constant, and the other two convert
 * between JSON text and Map<String, Object> with nulls kept.
 */
package com.elverel.test.libraries.utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class GsonUtils {
    protected static Logger s_logger = Logger.getLogger(GsonUtils.class);

    public static <F extends Enum<F>> String serializeField(F field) {
        try {
            return field.getDeclaringClass().getDeclaredField(field.toString()).getAnnotation(SerializedName.class).value();
        }
        catch (NoSuchFieldException | SecurityException ex) {
            throw new AssertionError("Enum field's declaring class did not have the enum field.");
        }
    }

    public static Map<String, Object> getMapFromJsonString(String content) {
        Gson gson = new GsonBuilder().serializeNulls().create();
        byte[] contentBytes = content.getBytes(StandardCharsets.UTF_8);
        String utf8Content = null;
        try {
            utf8Content = new String(contentBytes, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            s_logger.error("Exception", e);
            throw new RuntimeException(e);
        }
        Map<String, Object> map = new HashMap<String, Object>();
        // map.getClass() is HashMap, so Gson fills a HashMap in which numbers come back as Double
        // and nested objects as maps. Empty input makes fromJson return null.
        map = (HashMap<String,Object>) gson.fromJson(utf8Content, map.getClass());
        return map;
    }

    public static String getJsonStringFromMap(Map<String, Object> map)
    {
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(map);
    }
}

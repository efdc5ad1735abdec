/*
 * Wraps one shared static Gson for converting JSON to an object of a given class and back. Results
 * come straight from Gson, so empty or null JSON yields null.
 */
package com.jalbevex.tools.quicktools.utils;

import com.google.gson.Gson;

public class JsonUtils {
    private static Gson gson = new Gson();

    /**
     * json字符串转成bean对象
     */
    public static <T> T jsonToBean( String json, Class<T> c) {
        T object = null;
        if (gson != null) {
            object = gson.fromJson(json, c);
        }
        return object;
    }

    /**
     * bean对象转成json
     */
    public static String objectToJson(Object object) {
        String json = null;
        if (gson != null) {
            json = gson.toJson(object);
        }
        return json;
    }
}

/*
 * Converts objects to and from JSON for a given class; both methods use the instance built with
 * serializeNulls, so null fields are written out as JSON null.
 */
package com.dradenix.airnut.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class JsonUtils {
    private static Gson gson = new Gson();
    private static Gson nullSerializingGson = new GsonBuilder().serializeNulls().create();

    public static String toJson(Object object, Class<?> classOfT) {
        return nullSerializingGson.toJson(object, classOfT);
    }

    public static Object fromJson(String json, Class<?> classOfT) {
        return nullSerializingGson.fromJson(json, classOfT);
    }
}

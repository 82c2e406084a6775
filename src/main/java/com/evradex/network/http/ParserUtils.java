/*
 * Turns JSON text into an instance of the given class, using a fresh Gson for each call.
 */
package com.evradex.network.http;

import com.google.gson.Gson;

public class ParserUtils {
    public static Object parseJson(String json, Class<?> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}

/*
 * HTTP client contract: GET or POST a URL with string parameters, naming the class the reply is
 * parsed into.
 */
package com.evradex.network.http;

import java.util.HashMap;

public interface IHttpClient {
    void get(String url, Class<?> clazz, HashMap<String, String> params);

    void post(String url, Class<?> clazz, HashMap<String, String> params);
}

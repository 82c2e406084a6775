/*
 * Callbacks an HTTP client calls with a parsed reply object, or with a failure status and the raw
 * text.
 */
package com.evradex.network.http;

public abstract class MyHttpResponseListener {
    protected abstract void onResponseSuccess(Object obj);

    protected abstract void onResponseFailed(int status, String response);
}

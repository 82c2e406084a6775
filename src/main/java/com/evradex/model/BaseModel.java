/*
 * Base for request models: it receives HTTP callbacks and reports only a success flag to its
 * IModelComplete owner, which then reads the parsed result from the model.
 */
package com.evradex.model;

import com.evradex.R;
import com.evradex.network.http.IHttpClient;
import com.evradex.network.http.MyHttpResponseListener;
import com.evradex.utils.Utils;

public abstract class BaseModel extends MyHttpResponseListener {
    /**
     * Read once when the class loads, through YkcApp's singleton, so the application must already
     * have been created.
     */
    protected static final String BASE_URL = Utils.getString(R.string.base_url);

    protected IModelComplete mComplete;
    protected IHttpClient mHttpClient;

    @Override
    protected void onResponseSuccess(Object obj) {
    }

    protected void onComplete(boolean isSuccess) {
        // With no owner set, completion does nothing.
        if (mComplete != null) {
            mComplete.onComplete(isSuccess);
        }
    }
}

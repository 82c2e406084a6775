/*
 * Requests advertising data and keeps the parsed result for the caller. doGetAdvertising sends a
 * fixed set of filter parameters through an encrypted type-1 post. MyOkHttpClient then calls back
 * onResponseSuccess or onResponseFailed, and each of these reports to the completion listener
 * through onComplete.
 */
package com.evradex.model;

import com.evradex.model.bean.AdvertisingResponse;
import com.evradex.network.http.MyOkHttpClient;

import java.util.HashMap;

/**
 * 广告
 */
public class AdvertisingModel extends BaseModel{

    private static final String TAG = AdvertisingModel.class.getSimpleName();
    private static final String url = BASE_URL + "/api/omp/mt/appAdvertising/queryAdvertisingByParams";

    public AdvertisingResponse getBean() {
        return bean;
    }

    private AdvertisingResponse bean;

    public AdvertisingModel(IModelComplete mComplete) {
        this.mComplete = mComplete;
        // isSec 1 makes PostEntry encrypt the request body; this model is passed in as the
        // response listener.
        this.mHttpClient = new MyOkHttpClient(this, 1, 0);
    }

    //查询广告
    public void doGetAdvertising() {
        HashMap<String, String> params = new HashMap<>();
        params.put("advertisingLaunchType", "2");
        params.put("launchAppType", "1");
        params.put("showType", "2");
        params.put("operatorId", "1356");
        params.put("cityId", "");

        mHttpClient.post(url, AdvertisingResponse.class, params);
    }

    @Override
    protected void onResponseSuccess(Object obj) {
        super.onResponseSuccess(obj);
        // The cast holds because the post passes AdvertisingResponse.class as the class to parse
        // into.
        bean = (AdvertisingResponse) obj;
        onComplete(true);
    }

    @Override
    protected void onResponseFailed(int status, String response) {
        // bean keeps any earlier value here, so getBean() returns null only if no request has ever
        // succeeded.
        onComplete(false);
    }

}

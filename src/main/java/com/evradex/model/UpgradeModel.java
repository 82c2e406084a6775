/*
 * Asks the server whether a newer app version exists and keeps the answer. doCheckUpgrade posts
 * the native version, the terminal type and the H5 version from Consts through an encrypted type-1
 * request. The response callbacks store the parsed UpgradeBean and report the outcome through
 * onComplete.
 */
package com.evradex.model;

import com.evradex.common.Consts;
import com.evradex.model.bean.UpgradeBean;
import com.evradex.network.http.MyOkHttpClient;

import java.util.HashMap;

/**
 * 升级
 */
public class UpgradeModel extends BaseModel{

    private static final String TAG = "UpgradeModel";
    private static final String url = BASE_URL + "/api/omp/mt/os/poly/appUpgrade/queryAppUpgradeVersion";

    public UpgradeBean getBean() {
        return bean;
    }

    private UpgradeBean bean;

    public UpgradeModel(IModelComplete mComplete) {
        this.mComplete = mComplete;
        // isSec 1 selects the encrypted PostEntry path; this model receives the callbacks.
        this.mHttpClient = new MyOkHttpClient(this, 1, 0);
    }

    public void doCheckUpgrade(String nativeVersion) {
        HashMap<String, String> params = new HashMap<>();
        params.put("versionNo", nativeVersion);
        params.put("terminalType", "android");
        params.put("h5VersionNo", Consts.H5_VERSION);

        mHttpClient.post(url, UpgradeBean.class, params);
    }

    @Override
    protected void onResponseSuccess(Object obj) {
        super.onResponseSuccess(obj);
        // The cast matches the UpgradeBean.class passed to post.
        bean = (UpgradeBean) obj;
        onComplete(true);
    }

    @Override
    protected void onResponseFailed(int status, String response) {
        // A failure leaves any earlier bean in place.
        onComplete(false);
    }

}

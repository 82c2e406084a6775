/*
 * Keeps one WeChat OpenSDK API object, created and registered with the app id from resources;
 * getInstance returns null until init has run.
 */
package com.evradex.wxapi;

import android.content.Context;

import com.evradex.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信 OpenSDK，YkcApp.initSdks() 之后可用
 */
public class WeiXinAPIHelper {
    private static WeiXinAPIHelper sInstance;
    private final IWXAPI mApi;

    private WeiXinAPIHelper(Context context) {
        String appId = context.getString(R.string.wx_app_id);
        // The true argument asks the SDK to check the app signature.
        mApi = WXAPIFactory.createWXAPI(context, appId, true);
        mApi.registerApp(appId);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            // The application context is stored so the singleton keeps no activity alive, and
            // synchronized stops two threads from building two instances.
            sInstance = new WeiXinAPIHelper(context.getApplicationContext());
        }
    }

    public static WeiXinAPIHelper getInstance() {
        return sInstance;
    }

    public IWXAPI getApi() {
        return mApi;
    }
}

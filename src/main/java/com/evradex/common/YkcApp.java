/*
 * Application object that publishes itself as a static singleton and holds the path of the H5
 * folder the home screen loads. The image loader and WeChat SDK start at launch only when the
 * stored privacy answer is "1"; otherwise initSdks has to be called later.
 */
package com.evradex.common;

import android.app.Application;

import com.evradex.utils.PreferencesUtil;
import com.evradex.wxapi.WeiXinAPIHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class YkcApp extends Application {
    private static YkcApp sInstance;
    //H5 资源目录，空为使用内置 H5
    private String mH5Url = "";

    public static YkcApp getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so that YkcApp.getInstance and Utils.getString work from here on.
        sInstance = this;
        //已同意隐私政策时启动页不再询问，直接初始化
        if ("1".equals(PreferencesUtil.readString(this, "has_ask_privacy", "0"))) {
            initSdks();
        }
    }

    public void initSdks() {
        // Guard so a second initSdks call does not initialise ImageLoader twice;
        // WeiXinAPIHelper.init has its own null check.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        WeiXinAPIHelper.init(this);
    }

    public String getH5Url() {
        return mH5Url;
    }

    public void setH5Url(String h5Url) {
        mH5Url = h5Url;
    }
}

/*
 * Runs the version check for the upgrade view: it stores the installed version, asks the model,
 * and on completion either reports an error or compares the server version with the stored one and
 * passes the result along with the whole bean.
 */
package com.evradex.presenter;

import android.content.Context;

import com.evradex.model.IModelComplete;
import com.evradex.model.UpgradeModel;
import com.evradex.model.bean.UpgradeBean;
import com.evradex.utils.TypeConvert;
import com.evradex.views.interfaces.IUpgradeView;

public class UpgradePresenter implements IModelComplete {
    private final IUpgradeView mView;
    private final UpgradeModel mModel;
    private String mNativeVersion;

    public UpgradePresenter(Context context, IUpgradeView view) {
        mView = view;
        mModel = new UpgradeModel(this);
    }

    public void doCheckUpgrade(String nativeVersion) {
        // Kept so that onComplete can compare against it once the reply arrives.
        mNativeVersion = nativeVersion;
        mModel.doCheckUpgrade(nativeVersion);
    }

    @Override
    public void onComplete(boolean isSuccess) {
        UpgradeBean bean = mModel.getBean();
        // A failed request gives a fixed text; a code other than 0 gives the server's message.
        if (!isSuccess || bean.getCode() != 0) {
            mView.onGetUpgradeFailed(isSuccess ? bean.getMessage() : "网络请求失败");
            return;
        }
        //与 H5 版本相同的比较方式：去掉点后按数字比较
        boolean haveNew = bean.getVersionNo() != null && TypeConvert.toInt(bean.getVersionNo().replace(".", ""))
                > TypeConvert.toInt(mNativeVersion.replace(".", ""));
        // Example: server "1.2.0" against installed "1.1.9" gives 120 > 119, so haveNew is true; a
        // null server version gives false, and text that is not a number counts as 0 through
        // TypeConvert.
        mView.onGetUpgradeSuccess(haveNew, bean);
    }
}

/*
 * View callbacks for the upgrade check: whether a newer version exists, failure text, and hiding
 * progress.
 */
package com.evradex.views.interfaces;

import com.evradex.model.bean.UpgradeBean;

public interface IUpgradeView {
    void onGetUpgradeSuccess(boolean haveNewUpgrade, UpgradeBean upgrade);

    void onGetUpgradeFailed(String msg);

    void hideProgress();
}

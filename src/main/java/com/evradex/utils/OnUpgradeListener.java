/*
 * Choices from the upgrade prompt: start downloading from a URL, or skip this version.
 */
package com.evradex.utils;

public interface OnUpgradeListener {
    void goUpgrade(String downloadUrl);

    void skipUpgrade();
}

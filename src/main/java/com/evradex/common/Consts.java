/*
 * Holds a shared constant that UpgradeModel sends as h5VersionNo when it checks for upgrades.
 */
package com.evradex.common;

public class Consts {
    //h5版本号
    public static final String H5_VERSION = "22.01.19.06";
}

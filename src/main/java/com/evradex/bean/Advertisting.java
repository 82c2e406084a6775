/*
 * Serializable holder of one advertisement's image URL; the class exposes only a getter.
 */
package com.evradex.bean;

import java.io.Serializable;

public class Advertisting implements Serializable {
    private String advertisingImgUrl;

    public String getAdvertisingImgUrl() {
        return advertisingImgUrl;
    }
}

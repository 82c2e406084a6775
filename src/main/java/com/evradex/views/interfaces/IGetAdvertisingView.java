/*
 * View callbacks for the advertisement request: the list on success, a message on failure.
 */
package com.evradex.views.interfaces;

import com.evradex.bean.Advertisting;

import java.util.List;

public interface IGetAdvertisingView {
    void onGetAdvertisingSuccess(List<Advertisting> beanList);

    void onGetAdvertisingFailed(String msg);
}

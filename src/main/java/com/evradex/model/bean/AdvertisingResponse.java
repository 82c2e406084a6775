/*
 * Reply envelope for the advertisement request: the shared code and message plus a list of
 * advertisements under "body".
 */
package com.evradex.model.bean;

import com.evradex.bean.Advertisting;
import com.evradex.network.http.BaseBean;

import java.util.List;

public class AdvertisingResponse extends BaseBean {
    /**
     * Gson leaves this null when the JSON has no "body".
     */
    private List<Advertisting> body;

    public List<Advertisting> getBody() {
        return body;
    }
}

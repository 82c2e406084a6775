/*
 * Links the advertisement view to its model: getAdvertising starts the request, and the model's
 * completion callback chooses between passing the list on and passing an error message.
 */
package com.evradex.presenter;

import android.content.Context;

import com.evradex.model.AdvertisingModel;
import com.evradex.model.IModelComplete;
import com.evradex.model.bean.AdvertisingResponse;
import com.evradex.views.interfaces.IGetAdvertisingView;

public class AdvertisingPresenter implements IModelComplete {
    private final IGetAdvertisingView mView;
    private final AdvertisingModel mModel;

    public AdvertisingPresenter(Context context, IGetAdvertisingView view) {
        mView = view;
        mModel = new AdvertisingModel(this);
    }

    public void getAdvertising() {
        mModel.doGetAdvertising();
    }

    @Override
    public void onComplete(boolean isSuccess) {
        AdvertisingResponse bean = mModel.getBean();
        // Success needs a finished request and code 0; because of short-circuit evaluation the
        // bean is dereferenced only when isSuccess is true.
        if (isSuccess && bean.getCode() == 0) {
            mView.onGetAdvertisingSuccess(bean.getBody());
        } else {
            // A failed request shows a fixed network-failure text, while a finished request with a
            // nonzero code shows the server's message.
            mView.onGetAdvertisingFailed(isSuccess ? bean.getMessage() : "网络请求失败");
        }
    }
}

/*
 * One shared slot for the current payment-result listener; setting a new listener replaces the old
 * one, and readers get null when none is set.
 */
package com.evradex.pay;

/**
 * 支付结果的分发：发起支付的一方注册监听
 */
public class PayHelper {
    public static final PayHelper instance = new PayHelper();

    private PayListener mPayListener;

    public interface PayListener {
        void onResult(boolean success, String msg);
    }

    public PayListener getPayListener() {
        return mPayListener;
    }

    public void setPayListener(PayListener listener) {
        mPayListener = listener;
    }
}

/*
 * Receives the result of a WeChat payment and closes itself once the result has been handed on.
 * onCreate takes the IWXAPI held by WeiXinAPIHelper and gives it the launch intent; onNewIntent
 * does the same for any later intent. handleIntent then calls back onResp, which passes the
 * outcome to PayHelper's listener. A successful payment with a listener set finishes the activity
 * at once; any other outcome finishes it through finishLater and mHandler.
 */
package com.evradex.channel.zpsmx.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.evradex.channel.zpsmx.R;
import com.evradex.pay.PayHelper;
import com.evradex.wxapi.WeiXinAPIHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI mApi;

    /**
     * Only message 0 closes the activity, and finishLater is the only code shown that sends it.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                finish();
            }
        }
    };

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay_result);
		// When the helper has no instance, the activity closes without handling the intent, so
		// mApi stays null.
		if (WeiXinAPIHelper.getInstance() != null) {
			mApi = WeiXinAPIHelper.getInstance().getApi();
		} else {
			finish();
			return;
		}
        mApi.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent is stored so that later getIntent() calls return this one and not the launch
        // intent.
        setIntent(intent);
        mApi.handleIntent(intent, this);
    }

    @Override
	public void onReq(BaseReq req) {}

	@Override
	public void onResp(BaseResp resp) {
		// Responses that are not payments are ignored and leave the activity open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// This stays empty for error codes other than the two handled below, so the listener
			// gets false with an empty message.
			String msg = "";
			int errCode = resp.errCode;
			if (errCode == BaseResp.ErrCode.ERR_OK){
				// When no listener is set, a successful payment falls through to the shared path
				// below, which also finds no listener and only schedules the delayed finish.
				if (PayHelper.instance.getPayListener() != null) {
					PayHelper.instance.getPayListener().onResult(true, "充值成功");
					finish();
					return;
				}
			}else if (errCode == BaseResp.ErrCode.ERR_COMM){
				msg ="亲，充值失败了";
			}else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL){
				msg = "您取消了充值操作";
			}
			if (PayHelper.instance.getPayListener() != null) {
				PayHelper.instance.getPayListener().onResult(false, msg);
			}
			finishLater();
		}
	}
	private void finishLater() {
        // After 10 ms, this sends message 0 to mHandler, whose handleMessage calls finish().
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        }, 10);
    }

}

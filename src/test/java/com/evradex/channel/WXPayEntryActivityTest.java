/*
 * Tests the WeChat pay-result entry activities of three channel packages. setUp starts the SDKs
 * and registers a PayHelper listener that records each result as "success:message". payResult
 * stands in for WeChat: it packs a PayResp into a bundle and passes it through the OpenSDK's
 * MMessageActV2.send. It then takes the intent that send started and launches the given entry
 * activity with it, so the assertions read both the recorded results and whether the screen
 * finishes.
 */
package com.evradex.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.evradex.common.YkcApp;
import com.evradex.pay.PayHelper;
import com.evradex.wxapi.WeiXinAPIHelper;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        YkcApp.getInstance().initSdks();
        PayHelper.instance.setPayListener((success, msg) -> results.add(success + ":" + msg));
    }

    // plays WeChat's part: its pay result sent to the channel's entry activity
    private static Activity payResult(Class<? extends Activity> entry, int errCode) {
        YkcApp app = YkcApp.getInstance();
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The bundle carries the OpenSDK message token alongside the response fields.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // Under Robolectric, send only records the intent it starts, so the entry activity is
        // built by hand from that intent.
        Intent sent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(entry, sent).setup().get();
    }

    @Test
    public void paidFinishesAtOnce() {
        Activity activity = payResult(com.evradex.channel.jwc.wxapi.WXPayEntryActivity.class, 0);
        // errCode 0 is reported as success with the "充值成功" message, and the screen closes without
        // any delay.
        assertEquals("[true:充值成功]", results.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedAndCancelledFinishShortlyAfter() {
        Activity failed = payResult(com.evradex.channel.mrljx.wxapi.WXPayEntryActivity.class, -1);
        // errCode -1 (failure) and -2 (cancelled) each close the screen after a short delay, which
        // is within 10 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(failed.isFinishing());
        Activity cancelled = payResult(com.evradex.channel.zpsmx.wxapi.WXPayEntryActivity.class, -2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(cancelled.isFinishing());
        assertEquals("[false:亲，充值失败了, false:您取消了充值操作]", results.toString());
    }

    @Test
    public void aResultBeforeTheSdksStartClosesTheScreen() throws Exception {
        // Clearing the WeiXinAPIHelper singleton by reflection makes the result arrive as if the
        // SDKs had never started; the screen still finishes.
        Field helper = WeiXinAPIHelper.class.getDeclaredField("sInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        assertTrue(payResult(com.evradex.channel.jwc.wxapi.WXPayEntryActivity.class, 0).isFinishing());
    }
}

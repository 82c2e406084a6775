/*
 * Guide screen whose single button stores the guide-seen flag and then moves on to the home
 * screen.
 */
package com.evradex.activities;

import android.os.Bundle;
import android.view.View;

import com.evradex.MainActivity;
import com.evradex.R;
import com.evradex.utils.PreferencesUtil;

/**
 * 引导页，看过后启动页直接进入首页
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key joins to "GUIDE_V0" and the stored value is false; AppShellTest reads it
                // back with a default of true.
                PreferencesUtil.saveBoolean(GuideActivity.this, "GUIDE_" + "V0", false);
                // Finishing the guide means Back from the home screen does not reopen it.
                jumpToPage(MainActivity.class, null, true);
            }
        });
    }
}

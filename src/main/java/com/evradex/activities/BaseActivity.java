/*
 * Gives every screen a fixed onCreate sequence: set the layout from getLayoutId, bind views with
 * ButterKnife, then call initVariables, initViews and initData in that order. Lifecycle callbacks
 * forward to empty resume, pause and destroy hooks that subclasses may override, and two helpers
 * start another screen or close the task.
 */
package com.evradex.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding has to follow setContentView, because the views to bind exist only once the
        // layout is inflated.
        ButterKnife.bind(this);
        initVariables();
        initViews(savedInstanceState);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected void initVariables() {
    }

    protected void initData() {
    }

    protected void resume() {
    }

    protected void pause() {
    }

    public void destroy() {
    }

    /**
     * Starts page, copying extras only when they are non-null; with finishSelf the current screen
     * is finished after the start, so Back does not return to it.
     */
    protected void jumpToPage(Class<?> page, Bundle extras, boolean finishSelf) {
        Intent intent = new Intent(this, page);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        if (finishSelf) {
            finish();
        }
    }

    protected void exitApp() {
        // finishAffinity closes this activity and every activity below it that shares its task
        // affinity.
        finishAffinity();
    }
}

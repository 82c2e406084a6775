// Stand-in for the AMap navigation SDK (not available here): a plain view in place of the
// rendered navigation map; a click on it is its close control.
package com.amap.api.navi;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class AMapNaviView extends View {
    private AMapNaviViewListener mListener;

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNaviCancel();
                }
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mListener = null;
    }

    public void setNaviMode(int mode) {

    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
        mListener = listener;
    }
}

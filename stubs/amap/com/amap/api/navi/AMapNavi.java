// Stand-in for the AMap navigation SDK (not available here): no routing servers, GPS or renderer.
// It initialises at once, plans a drive route whenever a start and an end are given, and its
// emulator drive (startNavi(1)) arrives at once. Callbacks come on the main thread.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {
    public static final int EMULATOR = 1;
    private static AMapNavi sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> mListeners = new ArrayList<>();
    private boolean mGpsStarted;
    private boolean mNavigating;

    /**
     * The context is ignored, and one instance lives until destroy; the SDK's getInstance uses the
     * context it is given.
     */
    public static synchronized AMapNavi getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AMapNavi();
        }
        return sInstance;
    }

    public void addAMapNaviListener(final AMapNaviListener listener) {
        mListeners.add(listener);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitNaviSuccess();
            }
        });
    }

    /**
     * Ignored in this stub; in the SDK this switches its built-in voice broadcasts on or off.
     */
    public void setUseInnerVoice(boolean useInnerVoice) {
    }

    public void startGPS() {
        mGpsStarted = true;
    }

    public void stopGPS() {
        mGpsStarted = false;
    }

    public boolean isGpsStarted() {
        return mGpsStarted;
    }

    public boolean isNavigating() {
        return mNavigating;
    }

    // one route, whatever the preferences: there is no route server to weigh them
    public int strategyConvert(boolean congestion, boolean avoidHighway, boolean avoidCost,
                               boolean prioritiseHighway, boolean multipleRoute) {
        return 0;
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints,
                                       int strategy) {
        final boolean ok = from != null && !from.isEmpty() && to != null && !to.isEmpty();
        for (final AMapNaviListener listener : new ArrayList<>(mListeners)) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        listener.onCalculateRouteSuccess(new int[]{0});
                    } else {
                        listener.onCalculateRouteFailure(-1);
                    }
                }
            });
        }
        return ok;
    }

    public boolean startNavi(int type) {
        mNavigating = true;
        for (final AMapNaviListener listener : new ArrayList<>(mListeners)) {
            listener.onStartNavi(type);
            if (type == EMULATOR) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onArriveDestination();
                        listener.onEndEmulatorNavi();
                    }
                });
            }
        }
        return true;
    }

    public void stopNavi() {
        mNavigating = false;
    }

    public void destroy() {
        mListeners.clear();
        synchronized (AMapNavi.class) {
            sInstance = null;
        }
    }
}

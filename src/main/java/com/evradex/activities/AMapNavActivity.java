/*
 * Reads start and end coordinates from the launching intent, sets up an AMap navigation view and
 * the shared AMapNavi navigator, and drives a single driving trip from them. Control runs from
 * onCreate, which registers NAVListener and starts GPS, to onInitNaviSuccess, which plans the
 * route, to onCalculateRouteSuccess, which starts navigation. Status changes such as arrival,
 * route failure or rerouting are spoken through mTts. The view follows the activity lifecycle, and
 * onDestroy stops and destroys the navigator. Cancelling from the view speaks a message and closes
 * the screen shortly after.
 */
package com.evradex.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.evradex.R;

import java.util.ArrayList;
import java.util.List;

public class AMapNavActivity extends Activity {
    private AMapNaviView mAMapNaviView;
    private AMapNavi mAMapNavi;
    //语音播报器
    private TTSController mTts;
    /**
     * Each list holds at most one point, filled in onCreate and read in onInitNaviSuccess; an
     * empty list means no route is ever requested.
     */
    private List<NaviLatLng> mStartList = new ArrayList<>();
    private List<NaviLatLng> mEndList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_amap_nav);
        Bundle b = getIntent().getExtras();
        if (b != null) {
            mStartList.clear();
            mEndList.clear();
            // A missing key reads as 0, which the checks below treat the same as an invalid
            // coordinate.
            double startLat = b.containsKey("start_lat") ? b.getDouble("start_lat") : 0;
            double startLng = b.containsKey("start_lng") ? b.getDouble("start_lng") : 0;
            double endLat = b.containsKey("end_lat") ? b.getDouble("end_lat") : 0;
            double endLng = b.containsKey("end_lng") ? b.getDouble("end_lng") : 0;
            // Only strictly positive values are accepted, so a zero or negative latitude or
            // longitude leaves the list empty; for example start_lat 31.2 with no start_lng gives
            // lng 0, no start point is added, and no route is planned.
            if (startLat > 0 && startLng > 0) {
                mStartList.add(new NaviLatLng(startLat, startLng));
            }
            if (endLat > 0 && endLng > 0) {
                mEndList.add(new NaviLatLng(endLat, endLng));
            }
        }
        mAMapNaviView = findViewById(R.id.navi_view);
        // The view is tied to the activity lifecycle: it is created here, and onResume, onPause
        // and onDestroy below forward to it.
        mAMapNaviView.onCreate(savedInstanceState);
        mAMapNaviView.setAMapNaviViewListener(new NavViewListener());
        //设置导航模式
        mAMapNaviView.setNaviMode(0);
        mTts = new TTSController(this);

        // The navigator comes from getInstance with the application context, and the listener
        // added here is what later plans the route and starts navigation.
        mAMapNavi = AMapNavi.getInstance(getApplicationContext());
        mAMapNavi.addAMapNaviListener(new NAVListener());
        mAMapNavi.setUseInnerVoice(true);//是否启动导航内置播报
        //启动定位
        mAMapNavi.startGPS();

    }


    @Override
    protected void onResume() {
        super.onResume();
        mAMapNaviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAMapNaviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order is the view first, then the navigator is stopped, its GPS stopped and
        // finally destroyed.
        mAMapNaviView.onDestroy();
        //停止导航
        mAMapNavi.stopNavi();
        //停止定位
        mAMapNavi.stopGPS();
        //销毁导航
        mAMapNavi.destroy();
    }

    /**
     * Only a few callbacks act: init success plans the route, route success starts navigation, and
     * several others just speak a status message or log.
     */
    private class NAVListener implements AMapNaviListener{
        //导航初始化成功回调函数
        @Override
        public void onInitNaviSuccess() {
            // Both a start and an end point are required; otherwise initialisation succeeds but
            // nothing is planned.
            if(mStartList.size() >= 1 && mEndList.size() >= 1 ){
                //有起点和终点时规划驾车路线
                int strategy = 0;
                // If strategyConvert throws, strategy stays 0 and the route is still calculated
                // with that value.
                try {
                    strategy = mAMapNavi.strategyConvert(true, false, false, false, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // No waypoints are passed (null), so the route goes directly from the single start
                // point to the single end point.
                mAMapNavi.calculateDriveRoute(mStartList, mEndList, null, strategy);
            }
        }

        @Override
        public void onStartNavi(int i) {

        }

        @Override
        public void onTrafficStatusUpdate() {

        }

        @Override
        public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

        }

        @Override
        public void onGetNavigationText(int i, String s) {
            Log.d("onNavigation","onNavigation");
        }

        @Override
        public void onGetNavigationText(String s) {
            Log.d("onNavigation","onNavigation1");
        }

        @Override
        public void onEndEmulatorNavi() {
            Log.d("onNavigation","onNavigation over");
            mTts.playText("导航结束");
        }
        //到达目的地回调
        @Override
        public void onArriveDestination() {
            mTts.playText("您已到达目的地");
        }

        //路径规划完成回调
        @Override
        public void onCalculateRouteSuccess(int[] ints) {
            Log.d("onNavigation","onNavigation 路径规划成功");
            mTts.playText("路径规划成功");
            // Navigation starts as soon as a route is computed, with no confirmation step.
            mAMapNavi.startNavi(1);
        }

        //路线计算失败
        @Override
        public void onCalculateRouteFailure(int i) {
            mTts.playText("路径计算失败，请检查网络或输入参数");
        }

        //导航偏航重新计算路径
        @Override
        public void onReCalculateRouteForYaw() {
            mTts.playText("您已偏离航向");
        }

        //拥堵从新规划路线
        @Override
        public void onReCalculateRouteForTrafficJam() {
            mTts.playText("前方路线拥堵，路线重新规划");
        }

        @Override
        public void onArrivedWayPoint(int i) {

        }

        @Override
        public void onGpsOpenStatus(boolean b) {

        }

        @Override
        public void onNaviInfoUpdate(NaviInfo naviInfo) {

        }

        //实时导航信息提示
        @Override
        public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

        }

        @Override
        public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

        }

        @Override
        public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

        }

        @Override
        public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

        }

        @Override
        public void onPlayRing(int i) {

        }

        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void showCross(AMapNaviCross aMapNaviCross) {

        }

        @Override
        public void hideCross() {

        }

        @Override
        public void showModeCross(AMapModelCross aMapModelCross) {

        }

        @Override
        public void hideModeCross() {

        }

        @Override
        public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

        }

        @Override
        public void hideLaneInfo() {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

        }

        @Override
        public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

        }

        @Override
        public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

        }
        //导航并行道路提醒
        @Override
        public void notifyParallelRoad(int i) {

        }
    }

    /**
     * Only the cancel action does anything; the other view callbacks are left empty.
     */
    private class NavViewListener implements AMapNaviViewListener{

        @Override
        public void onNaviSetting() {

        }

        @Override
        public void onNaviCancel() {
            mTts.playText("导航结束");
            // finish is delayed 800 ms after queueing the spoken message, so the activity, and
            // with it the navigator torn down in onDestroy, stays alive briefly while it plays.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 800);
        }

        @Override
        public boolean onNaviBackClick() {
            return false;
        }

        @Override
        public void onNaviMapMode(int i) {

        }

        @Override
        public void onNaviTurnClick() {

        }

        @Override
        public void onNextRoadClick() {

        }

        @Override
        public void onScanViewButtonClick() {

        }

        @Override
        public void onLockMap(boolean b) {

        }

        @Override
        public void onNaviViewLoaded() {

        }
    }
}

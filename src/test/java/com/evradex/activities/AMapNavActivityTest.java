package com.evradex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.amap.api.navi.AMapNavi;
import com.evradex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AMapNavActivityTest {

    @After
    public void tearDown() {
        // destroy drops the listeners and the singleton; without it the next test would get the
        // same navigator, with the previous activity's listener still attached and still speaking.
        AMapNavi.getInstance(RuntimeEnvironment.getApplication()).destroy();
    }

    /**
     * Only the latitudes vary; the longitudes are fixed, so a zero latitude is the way a test
     * leaves out a coordinate.
     */
    private static ActivityController<AMapNavActivity> start(double startLat, double endLat) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AMapNavActivity.class)
                .putExtra("start_lat", startLat).putExtra("start_lng", 120.1)
                .putExtra("end_lat", endLat).putExtra("end_lng", 120.3);
        ActivityController<AMapNavActivity> controller = Robolectric.buildActivity(AMapNavActivity.class, intent).setup();
        // The stub posts init, route and arrival callbacks to the main looper, so none of them has
        // run until the looper is drained here.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static List<String> spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    @Test
    public void aRouteIsPlannedAndTheEmulatedDriveIsSpoken() {
        start(30.1, 30.3);
        // Route success, then the emulated drive, which the stub ends at once: arrival, then end
        // of navigation.
        assertEquals(Arrays.asList("路径规划成功", "您已到达目的地", "导航结束"), spoken());
    }

    @Test
    public void noRouteIsPlannedWithoutCoordinates() {
        // A start latitude of 0 counts as missing, so no route is planned and nothing at all is
        // spoken.
        start(0, 30.3);
        assertTrue(spoken().isEmpty());
    }

    @Test
    public void closingSpeaksAndFinishesLaterAndDestroyStopsNavigation() {
        ActivityController<AMapNavActivity> controller = start(0, 0);
        AMapNavActivity activity = controller.get();
        AMapNavi navi = AMapNavi.getInstance(activity);
        // GPS is started even when no route is planned.
        assertTrue(navi.isGpsStarted());
        // The stub view treats a click as its close control and calls onNaviCancel.
        activity.findViewById(R.id.navi_view).performClick();
        assertEquals(Arrays.asList("导航结束"), spoken());
        assertFalse(activity.isFinishing());
        // The finish is delayed; 800 ms of looper time is enough for it to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        assertTrue(activity.isFinishing());

        // Destroying the activity must stop both GPS and navigation on the shared navigator.
        controller.pause().stop().destroy();
        assertFalse(navi.isGpsStarted());
        assertFalse(navi.isNavigating());
    }
}

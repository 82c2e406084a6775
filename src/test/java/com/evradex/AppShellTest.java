/*
 * Robolectric test of the guide-to-home path: the guide's start button must save the guide flag,
 * finish the guide and start MainActivity, which loads the packaged H5 page until the application
 * is given a downloaded folder path.
 */
package com.evradex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evradex.activities.GuideActivity;
import com.evradex.common.YkcApp;
import com.evradex.utils.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void guideOpensMainWhichLoadsTheChosenH5() throws Exception {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        guide.findViewById(R.id.btn_guide_start).performClick();

        // Reading with a default of true makes the assertion pass only if false was actually
        // written.
        assertFalse(PreferencesUtil.readBoolean(guide, "GUIDE_V0", true));
        assertTrue(guide.isFinishing());
        // Robolectric records started activities instead of launching them; this fetches the
        // intent the click produced.
        Intent main = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        assertEquals("file:///android_asset/h5/index.html", loadedUrl(main));
        // Confirms the asset URL points at an h5 folder that really ships in the assets.
        assertTrue(guide.getAssets().list("h5").length > 0);
        // Changes shared application state; the next loadedUrl builds a fresh MainActivity, whose
        // initViews reads the new path.
        YkcApp.getInstance().setH5Url("/data/cache/.H5/22.02.01.01");
        assertEquals("file:///data/cache/.H5/22.02.01.01/index.html", loadedUrl(main));
    }

    private static String loadedUrl(Intent intent) {
        // setup runs create, start and resume, so initViews has loaded the URL before the shadow
        // is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        return shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl();
    }
}

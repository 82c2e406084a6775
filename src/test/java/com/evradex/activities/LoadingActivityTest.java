/*
 * Robolectric tests of the launch screen: the privacy prompt, the advertising image, the app
 * upgrade offer, the countdown to the next page and the download of a newer H5 bundle. A
 * MockWebServer on the port of base_url answers the ad query, the upgrade query, the H5 zip and
 * the ad image. Each answer is shaped by the fields ads, adStatus, upgradeCode, release and h5Zip,
 * which a test sets before it launches. launchAccepted starts the activity as on a later run, and
 * nextPage waits for the activity to finish and names the page it opened.
 */
package com.evradex.activities;

import static com.evradex.TestUtil.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evradex.MainActivity;
import com.evradex.R;
import com.evradex.common.YkcApp;
import com.evradex.network.upgrade.FolderUtil;
import com.evradex.utils.PreferencesUtil;
import com.evradex.utils.Utils;
import com.evradex.views.YKCProgress;
import com.evradex.wxapi.WeiXinAPIHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private final MockWebServer server = new MockWebServer();
    private final YkcApp app = YkcApp.getInstance();
    /**
     * The ad list, sent as the body of a success answer; the default empty array means no ad.
     */
    private String ads = "[]";
    /**
     * Any value other than 200 makes the ad query return that bare HTTP status instead of an
     * answer.
     */
    private int adStatus = 200;
    /**
     * Sent as the header resultCode of the upgrade answer; a test sets 1 to make the check fail.
     */
    private int upgradeCode = 0;
    private String release;
    /**
     * While this is null the zip path falls through to 404, which is how a failed H5 download is
     * produced.
     */
    private byte[] h5Zip;
    /**
     * Counts the zips served, so a test can show that an unpacked bundle is reused rather than
     * fetched again.
     */
    private int h5Downloads;
    private ActivityController<LoadingActivity> controller;

    @Before
    public void setUp() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The app's two queries are matched by their path ending, so any path prefix
                // before the query name is accepted.
                if (path.endsWith("queryAdvertisingByParams")) {
                    return adStatus == 200 ? answer(0, ads) : new MockResponse().setResponseCode(adStatus);
                } else if (path.endsWith("queryAppUpgradeVersion")) {
                    return answer(upgradeCode, release);
                } else if (path.equals("/files/h5.zip") && h5Zip != null) {
                    h5Downloads++;
                    return new MockResponse().setBody(new Buffer().write(h5Zip));
                } else if (path.equals("/files/ad.png")) {
                    try {
                        return new MockResponse().setBody(new Buffer().write(
                                Files.readAllBytes(Paths.get("stubs/backend/data/files/ad.png"))));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        // Listening on base_url's port makes the app's own requests, which are built from that
        // URL, reach this server.
        server.start(Uri.parse(Utils.getString(R.string.base_url)).getPort());
        // Tests override this release when they want a newer app version or a newer H5 bundle.
        release = release("1.0.0", "22.01.19.06");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static MockResponse answer(int code, String body) {
        // Every answer carries the same envelope: a header with resultCode and resultDesc, then
        // the given body, inserted as raw JSON.
        return new MockResponse().setBody("{\"header\":{\"resultCode\":" + code + ",\"resultDesc\":\"维护中\"},\"body\":" + body + "}");
    }

    private String release(String versionNo, String h5VersionNo) {
        // isForceUpdateFlag "0" makes the update optional, so its dialog has a skip button. The
        // apk URL is not served, but only the DownloadManager request count is checked.
        return "{\"versionNo\":\"" + versionNo + "\",\"isForceUpdateFlag\":\"0\",\"h5VersionNo\":\"" + h5VersionNo
                + "\",\"h5Url\":\"" + server.url("/files/h5.zip") + "\",\"downloadUrl\":\"" + server.url("/files/app.apk") + "\"}";
    }

    // a later run: the privacy prompt was accepted before, so the app started its SDKs
    private LoadingActivity launchAccepted() {
        // With the flag stored the prompt is skipped, so initSdks is called here to do what
        // accepting it would have done.
        PreferencesUtil.saveString(app, "has_ask_privacy", "1");
        app.initSdks();
        // The controller is kept so that a test can drive the activity's later lifecycle.
        return (controller = Robolectric.buildActivity(LoadingActivity.class).setup()).get();
    }

    private static String nextPage(LoadingActivity activity) {
        // The activity finishes only after its background requests and countdown, so this waits
        // for that before reading the started intent.
        waitUntil(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static long updateDialogs() {
        // Robolectric keeps every dialog shown in the test, across launches, so this is a running
        // total of update dialogs, picked out by their "发现新版本" title.
        return ShadowDialog.getShownDialogs().stream().filter(dialog -> dialog instanceof AlertDialog
                && String.valueOf(shadowOf((AlertDialog) dialog).getTitle()).startsWith("发现新版本")).count();
    }

    @Test
    public void privacyPromptAgreeGoesOnAndDeclineCloses() throws Exception {
        // Nothing is stored yet, so this first launch shows the privacy prompt.
        Robolectric.setupActivity(LoadingActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.privacy_text), shadowOf(prompt).getMessage());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", PreferencesUtil.readString(app, "has_ask_privacy", "0"));
        assertNotNull(WeiXinAPIHelper.getInstance());
        // After accepting, the screen goes on, and the ad query is the first request the server
        // sees.
        assertTrue(server.takeRequest().getPath().endsWith("queryAdvertisingByParams"));

        // The flag is reset so that the second launch prompts again.
        PreferencesUtil.saveString(app, "has_ask_privacy", "0");
        LoadingActivity declined = Robolectric.setupActivity(LoadingActivity.class);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(declined.isFinishing());
        // Declining closes the screen and starts no other page.
        assertNull(shadowOf(declined).getNextStartedActivity());
    }

    @Test
    public void theFirstAdIsShown() {
        // Two ads are offered: the first points at the served image, the second at an unusable
        // URL. The test passes once the first has loaded into the view.
        ads = "[{\"advertisingImgUrl\":\"" + server.url("/files/ad.png") + "\"},{\"advertisingImgUrl\":\"x\"}]";
        ImageView ad = launchAccepted().findViewById(R.id.iv_loading_ad);
        waitUntil(() -> ad.getDrawable() != null);
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndSkipIsRemembered() {
        // Version 1.0.1 is newer than the installed app, so the update dialog appears.
        release = release("1.0.1", "22.01.19.06");
        LoadingActivity activity = launchAccepted();
        waitUntil(() -> updateDialogs() == 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Agreeing hands exactly one request to the shadowed DownloadManager.
        assertEquals(1, shadowOf(manager).getRequestCount());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Skipping stores a per-version flag under "skip_" plus the version number, then the
        // screen moves on.
        assertTrue(PreferencesUtil.readBoolean(app, "skip_1.0.1", false));
        assertEquals(GuideActivity.class.getName(), nextPage(activity));

        assertEquals(GuideActivity.class.getName(), nextPage(launchAccepted()));
        // The relaunch opens the guide without a second dialog, because the skip for 1.0.1 is
        // remembered.
        assertEquals(1, updateDialogs());
    }

    @Test
    public void failedAdAndUpgradeChecksGoOn() {
        ads = "[{\"advertisingImgUrl\":\"" + server.url("/files/ad.png") + "\"}]";
        // The ad query fails with HTTP 500, and the upgrade answer carries resultCode 1 even
        // though it names a newer version.
        adStatus = 500;
        upgradeCode = 1;
        release = release("1.0.1", "22.01.19.06");
        LoadingActivity activity = launchAccepted();
        assertEquals(GuideActivity.class.getName(), nextPage(activity));
        assertNull(((ImageView) activity.findViewById(R.id.iv_loading_ad)).getDrawable());
        // Neither failure stops the screen: it still opens the guide, with no ad image and no
        // update dialog.
        assertEquals(0, updateDialogs());
    }

    @Test
    public void countdownOpensGuideThenSkipOpensMain() {
        LoadingActivity activity = launchAccepted();
        TextView skip = activity.findViewById(R.id.tv_loading_skip);
        // The skip label counts down the seconds; once it reads "跳过 2" the countdown is known to
        // be running.
        waitUntil(() -> "跳过 2".contentEquals(skip.getText()));
        assertEquals(GuideActivity.class.getName(), nextPage(activity));

        // With GUIDE_V0 stored as false, the skip button leads to MainActivity instead of the
        // guide.
        PreferencesUtil.saveBoolean(app, "GUIDE_V0", false);
        LoadingActivity later = launchAccepted();
        TextView laterSkip = later.findViewById(R.id.tv_loading_skip);
        waitUntil(() -> laterSkip.getVisibility() == View.VISIBLE);
        laterSkip.performClick();
        // Skipping finishes the screen at once rather than waiting for the countdown.
        assertTrue(later.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backDuringTheCountdownOpensNothing() {
        View skip = launchAccepted().findViewById(R.id.tv_loading_skip);
        waitUntil(() -> skip.getVisibility() == View.VISIBLE);
        // Back is pressed during the countdown, then the activity is destroyed; four seconds of
        // wall-clock time let any pending countdown expire.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 4000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aNewerH5IsDownloadedUnzippedAndReused() throws Exception {
        // The zip is built in memory, holding just an index.html entry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("index.html"));
            zip.write("<p>H5 22.02.01.01</p>".getBytes("UTF-8"));
        }
        h5Zip = bytes.toByteArray();
        release = release("1.0.0", "22.02.01.01");
        LoadingActivity activity = launchAccepted();
        // A bundle is unpacked under the external cache in .H5, in a folder named after
        // h5VersionNo.
        String folder = app.getExternalCacheDir().getAbsolutePath() + "/.H5/22.02.01.01";
        assertEquals(GuideActivity.class.getName(), nextPage(activity));
        assertEquals(100, ((YKCProgress) activity.findViewById(R.id.pv_update)).getProgress());
        assertEquals(folder, app.getH5Url());
        assertTrue(new File(folder, "index.html").isFile());
        assertTrue(FolderUtil.isFolderAuthed(folder));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The main page then loads index.html from that folder as a file URL.
        assertEquals("file://" + folder + "/index.html", shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The URL is cleared so that the next launch must find the folder again; h5Downloads
        // staying at 1 shows it was not fetched a second time.
        app.setH5Url("");
        assertEquals(GuideActivity.class.getName(), nextPage(launchAccepted()));
        assertEquals(folder, app.getH5Url());
        assertEquals(1, h5Downloads);
    }

    @Test
    public void anEscapingVersionOrAFailedDownloadKeepsTheBundledH5() {
        // "../x" would resolve to x directly under the cache directory, outside .H5; the version
        // is refused, so no folder appears there and the URL stays empty.
        release = release("1.0.0", "../x");
        assertEquals(GuideActivity.class.getName(), nextPage(launchAccepted()));
        assertEquals("", app.getH5Url());
        assertFalse(new File(app.getExternalCacheDir(), "x").exists());

        // h5Zip is null here, so the download gets a 404. The stale URL is reset to empty and the
        // partial .rar download file is not left behind.
        release = release("1.0.0", "22.02.01.01");
        app.setH5Url("stale");
        assertEquals(GuideActivity.class.getName(), nextPage(launchAccepted()));
        assertEquals("", app.getH5Url());
        assertFalse(new File(app.getExternalCacheDir(), ".H5/22.02.01.01.rar").exists());
    }
}

/*
 * Drives the app from its launcher entry. It starts a local Backend on the port from the base_url
 * resource, then repeatedly builds the activity named by the latest started intent, prints each
 * new snapshot of screen and dialog texts, presses the positive button of any showing dialog and
 * follows the next started activity. The run stops at the first screen that is not
 * LoadingActivity, when no further activity starts, or after 15 seconds overall.
 */
package com.evradex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evradex.backend.Backend;
import com.evradex.common.YkcApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/**
 * The README's start, not a test: YkcApp, then the manifest's launcher activity, against the backend
 * stand-in of stubs/backend; prints each screen, agrees to the privacy prompt and follows the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        YkcApp app = YkcApp.getInstance();
        // Port taken from the base URL, so the app's requests reach this backend.
        new Backend(new File("stubs/backend/data")).start(Uri.parse(app.getString(R.string.base_url)).getPort());
        // Intent of the manifest's launcher activity; null ends the loop at once.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String last = "";
        // One 15-second budget covers every screen, not each screen separately.
        for (long end = System.currentTimeMillis() + 15000; intent != null && System.currentTimeMillis() < end; ) {
            // Each intent's class is built through the full create-start-resume cycle.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Polls every 100 ms until the screen starts another activity or the time runs out.
            for (intent = null; intent == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // Snapshot of the screen's visible texts, with the texts of a showing dialog on a
                // second line.
                String now = screen.getClass().getSimpleName() + ": " + texts(screen.getWindow().getDecorView())
                        + (dialog != null && dialog.isShowing() ? "\n   dialog: " + texts(dialog.getWindow().getDecorView()) : "");
                // Only changes are printed, so a screen that sits still for many polls appears
                // once.
                if (!now.equals(last)) {
                    System.out.println("== " + (last = now));
                }
                // Any screen other than LoadingActivity ends the run right after its first
                // snapshot is printed.
                if (!(screen instanceof com.evradex.activities.LoadingActivity)) {
                    return;
                }
                // Pressing the positive button accepts whichever dialog is up, such as the privacy
                // prompt; dialogs without one are left alone.
                if (dialog != null && dialog.isShowing() && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                }
                // Runs main-thread work posted from other threads, such as network callbacks and
                // timers, so the screen can move on.
                shadowOf(Looper.getMainLooper()).idle();
                // Next intent Robolectric recorded for the application; null keeps the inner loop
                // polling.
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
    }

    /**
     * Depth-first collection of what a user would see: hidden views give nothing, images with a
     * drawable give "[image]", text views give their text in brackets, and groups join their
     * children.
     */
    private static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            return "[image] ";
        } else if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "] ";
        }
        StringBuilder sb = new StringBuilder();
        // The instanceof test sits in the loop condition, so other leaf views return "".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }
}

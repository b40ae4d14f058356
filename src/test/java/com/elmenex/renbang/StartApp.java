/*
 * Starts a local CloudServer, points HttpConfig.BASE_URL at it, then launches the package's
 * launcher activity under Robolectric and follows at most five screens. For each screen it runs
 * the main looper until another activity start is queued or the polling runs out, then prints the
 * class name and the visible texts found by walking the decor view tree. The next screen's intent
 * is taken from the application's queue of started activities. The walk ends when a screen neither
 * finishes nor queues a start.
 */
package com.elmenex.renbang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.normevik.httplib.config.HttpConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stub.cloud.CloudServer;

/**
 * The start command's host: runs the manifest's launcher activity under Robolectric, follows the
 * screens it opens and prints each screen with the texts on it. Not run by the plain test command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudServer cloud = CloudServer.start(0);
        // Set before any activity is built, so the screens' requests already use this server's
        // address.
        HttpConfig.BASE_URL = cloud.baseUrl();
        System.out.println("CLOUD: stand-in at " + cloud.baseUrl());
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            System.out.println("START: the manifest names no launcher activity yet");
            return;
        }
        // The five-screen cap stops two screens that keep opening each other from looping forever.
        // The loop also ends when the previous screen queued no start.
        for (int screen = 0; intent != null && screen < 5; screen++) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Up to 30 rounds, each advancing the main looper's clock by 100 ms (3 s of looper
            // time in all) and sleeping 50 ms of real time so background work can deliver. It
            // stops early once any activity start is queued.
            for (int i = 0; i < 30 && shadowOf(app).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("SCREEN: " + cls.getName());
            printTexts(activity.getWindow().getDecorView());
            // The peek only looks at the queue; getNextStartedActivity then takes the intent off
            // it, so the next screen does not see it again.
            intent = activity.isFinishing() || shadowOf(app).peekNextStartedActivity() != null
                    ? shadowOf(app).getNextStartedActivity() : null;
        }
    }

    /**
     * Depth-first walk. A view that is not VISIBLE returns before its children, so texts inside a
     * hidden container are never printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  TEXT: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

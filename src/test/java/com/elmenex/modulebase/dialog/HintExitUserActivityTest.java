/*
 * Two Robolectric tests. The first stores a user name, language 2 and one device, opens
 * HintExitUserActivity with title and content extras, and presses OK. It checks that the user name
 * is forgotten while the language is kept, device rows are gone, APP_LOGIN_OUT is broadcast, and
 * login starts with NEW_TASK and CLEAR_TASK. The second checks that HttpCodeIm.gotoMainActivity
 * starts the main screen with the same two flags.
 */
package com.elmenex.modulebase.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.R;
import com.elmenex.modulebase.config.BroadcastConfig;
import com.elmenex.modulebase.utils.HttpCodeIm;
import com.elmenex.modulebase.utils.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Leaving for another screen in a cleared task: the "logged out elsewhere" dialog's OK, and HttpCodeIm to Main. */
@RunWith(RobolectricTestRunner.class)
public class HintExitUserActivityTest {

    @Test
    public void okForgetsTheUserAndOpensLoginInAClearedTask() {
        Application app = RuntimeEnvironment.getApplication();
        // SP and DBHelper are set up before the activity because pressing OK clears both.
        SP.init(app);
        SP.getInstance().setUserName("a@b.com");
        SP.getInstance().setLanguageId(2);
        DBHelper.init(app);
        DBHelper.getInstance().addDevice(new Device("1"));

        Intent start = new Intent(app, HintExitUserActivity.class).putExtra("title", "Signed out").putExtra("content", "Log in again");
        HintExitUserActivity activity = Robolectric.buildActivity(HintExitUserActivity.class, start).setup().get();
        // The title and content extras are shown in the dialog's two text views.
        assertEquals("Signed out", ((TextView) activity.findViewById(R.id.tv_hint_data_title)).getText().toString());
        assertEquals("Log in again", ((TextView) activity.findViewById(R.id.tv_hint_data_context)).getText().toString());

        activity.findViewById(R.id.tv_hint_data_ok).performClick();

        assertEquals("", SP.getInstance().getUserName());
        assertEquals(2, SP.getInstance().getLanguageId());
        assertEquals(0, DBHelper.getInstance().getDeviceCount());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Broadcasts are recorded on the application, so any recorded intent with the logout
        // action passes.
        assertTrue(broadcasts.stream().anyMatch(i -> BroadcastConfig.APP_LOGIN_OUT.equals(i.getAction())));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.elmenex.renbang.ui.login.LoginActivity", login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags checks that both are set, whatever other flags the intent
        // has.
        assertEquals(flags, login.getFlags() & flags);
    }

    @Test
    public void gotoMainActivityStartsMainInANewClearedTask() {
        Application app = RuntimeEnvironment.getApplication();
        HttpCodeIm.init(app);
        // Called with the application context, so the started intent is recorded on the
        // application.
        HttpCodeIm.getInstance().gotoMainActivity(app);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals("com.elmenex.renbang.ui.MainActivity", main.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, main.getFlags() & flags);
    }
}

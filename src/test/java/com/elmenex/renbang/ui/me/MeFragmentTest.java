/*
 * Exercises the Me tab of MainActivity against the cloud server. Each test starts logged in, with
 * one local device "d1" in the database and the Me tab already selected. Logging out and a
 * confirmed account deletion must both open LoginActivity, finish the main screen and remove the
 * local device. The server tells the two apart: a later login with the same password answers 1000
 * after a logout but 500 after a deletion. When the server is stopped, the deletion result still
 * arrives, but the user stays on the screen and the device is kept.
 */
package com.elmenex.renbang.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.renbang.R;
import com.elmenex.renbang.ui.MainActivity;
import com.elmenex.renbang.ui.login.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.utils.SPHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudServer;
import testutil.AppCloud;
import testutil.Await;

/** The Me tab: log out, and delete the account after the warning; both end at the login with nothing kept, unless the deletion fails. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
    private CloudServer server;
    private MainActivity main;
    private MeFragment me;

    @Before
    public void setUp() {
        server = AppCloud.start();
        // The login state is set before MainActivity is built, so the screen starts with an
        // account in place.
        AppCloud.loggedIn("dan@example.com", "secret1");
        // A stored device lets each test see whether leaving the account clears local data.
        DBHelper.getInstance().addDevice(new Device("d1"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottomNavigationView).setSelectedItemId(R.id.me_menu);
        // Looked up by the tag "me", which only resolves after the bottom navigation selection
        // above has added the fragment.
        me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag("me");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Logs in directly through httplib and returns the server's code. Only onSuccess fills the
     * slot, so the method returns only when the answer arrives there; the 500 expected after a
     * deletion has to come through onSuccess for this to work.
     */
    private static int loginCode(String email) {
        // A one-element array lets the anonymous listener hand its result back to the enclosing
        // method.
        LoginBean[] got = new LoginBean[1];
        new LoginHttpUtils().postLoginForEmail("com.elmenex.renbang", email, "secret1", new OnHttpListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                got[0] = bean;
            }

            @Override
            public void onFailed(LoginBean bean) {
            }
        });
        Await.until(() -> got[0] != null);
        return got[0].getCode();
    }

    @Test
    public void logOut() {
        assertTrue(me.isVisible());
        me.requireView().findViewById(R.id.tvLogOut).performClick();
        AppCloud.next(LoginActivity.class);
        assertTrue(main.isFinishing());
        // The token may be cleared either to null or to an empty string; the test accepts both as
        // logged out.
        assertTrue(SPHttp.getInstance().getToken() == null || SPHttp.getInstance().getToken().isEmpty());
        assertNull(DBHelper.getInstance().getDevice("d1"));
        // 1000 shows that the logout ended only the local session, and the account still accepts
        // its password.
        assertEquals(1000, loginCode("dan@example.com"));
    }

    @Test
    public void deleteAccount() {
        me.requireView().findViewById(R.id.llDelAccount).performClick();
        // Flushes the main looper so the warning dialog fragment is committed before it is looked
        // up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment warning = (DialogFragment) me.getChildFragmentManager().findFragmentByTag("HintDataDialogFragment");
        warning.getDialog().findViewById(R.id.tv_hint_data_ok).performClick();
        AppCloud.next(LoginActivity.class);
        assertTrue(main.isFinishing());
        assertNull(DBHelper.getInstance().getDevice("d1"));
        // 500 here, against 1000 after a logout, shows that the server removed the account.
        assertEquals(500, loginCode("dan@example.com"));
    }

    @Test
    public void deleteAccountThatFailsKeepsTheUserHere() {
        me.requireView().findViewById(R.id.llDelAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment warning = (DialogFragment) me.getChildFragmentManager().findFragmentByTag("HintDataDialogFragment");
        // Stopping the server before the confirmation makes the delete request fail.
        server.stop();
        warning.getDialog().findViewById(R.id.tv_hint_data_ok).performClick();
        // Waits on the view model's result rather than on a new screen, because on failure no
        // screen change happens that could be waited for.
        Await.until(() -> me.getMViewModel().getMDeleteAccountResult().getValue() != null);
        // Nothing was started and the main screen is not finishing, so the user stays on the Me
        // tab.
        assertNull(shadowOf(main.getApplication()).peekNextStartedActivity());
        assertFalse(main.isFinishing());
        assertEquals("d1", DBHelper.getInstance().getDevice("d1").getDeviceId());
    }
}

/*
 * Before each test, a local CloudServer is started, an account is logged in through AppCloud and a
 * device is bound to it. Then the stored token is cleared and LoginActivity is built, so the
 * screen starts logged out while the cloud still holds the account and its device. tryLogin fills
 * both fields, clicks the login button and runs the main looper. The tests then read the latest
 * toast and the application's queued activity starts. The agreement, name and password checks
 * refuse locally; a wrong password or an unserved address fails with the same fixed toast text.
 */
package com.elmenex.renbang.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;

import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.utils.SP;
import com.elmenex.renbang.R;
import com.elmenex.renbang.ui.MainActivity;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.config.HttpConfig;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.HttpMoveDeviceBean;
import com.normevik.httplib.utils.SPHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.cloud.CloudServer;
import testutil.AppCloud;
import testutil.Await;

/** Logging in: each check refuses before asking the cloud; a wrong password fails; the right one keeps the account's devices and opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private CloudServer server;
    private LoginActivity login;

    @Before
    public void setUp() {
        server = AppCloud.start();
        AppCloud.loggedIn("bob@example.com", "secret1");
        boolean[] bound = new boolean[1];
        // Bound under the logged-in token. The right-password test expects this device in the
        // local database after login.
        new DeviceHttpUtils().postBindDevice("AA:BB:CC:DD:EE:01", "Baby", "3", 3, 1, 1, new OnHttpListener<HttpMoveDeviceBean>() {
            @Override
            public void onSuccess(HttpMoveDeviceBean bean) {
                bound[0] = true;
            }

            @Override
            public void onFailed(HttpMoveDeviceBean bean) {
            }
        });
        // Only onSuccess sets the flag; onFailed leaves it false.
        Await.until(() -> bound[0]);
        // Clears the token so LoginActivity starts logged out.
        SPHttp.getInstance().clear();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void tryLogin(String name, String pwd) {
        // Reset first so a toast from an earlier attempt is not taken for this one's;
        // getLatestToast stays null if the attempt shows none.
        ShadowToast.reset();
        login.<EditText>findViewById(R.id.etUserName).setText(name);
        login.<EditText>findViewById(R.id.etUserPwd).setText(pwd);
        login.findViewById(R.id.tvLoginRegister).performClick();
        // Runs the click's main-thread work only; a cloud reply needs a further wait after this.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void checksThenWrongPassword() {
        Application app = RuntimeEnvironment.getApplication();
        // agreement not ticked: the agreement dialog, no request
        tryLogin("bob@example.com", "secret1");
        // Without the agreement ticked, the dialog appears and no toast is shown.
        assertNotNull(login.getSupportFragmentManager().findFragmentByTag("HintDataDialogFragment"));
        assertNull(ShadowToast.getLatestToast());

        // Ticking the privacy box lets the remaining checks run; it stays ticked for the rest of
        // this test.
        login.findViewById(R.id.ivPrivacy).performClick();
        tryLogin("", "secret1");
        assertEquals(app.getString(R.string.user_name_not_null), ShadowToast.getTextOfLatestToast());
        tryLogin("bob@example", "secret1");
        assertEquals(app.getString(R.string.user_name_no_email), ShadowToast.getTextOfLatestToast());
        tryLogin("bob@example.com", "");
        assertEquals(app.getString(R.string.password_not_null), ShadowToast.getTextOfLatestToast());
        // None of the local refusals started an activity.
        assertNull(shadowOf(app).peekNextStartedActivity());

        tryLogin("bob@example.com", "wrong");
        // The wrong password reaches the cloud, so its toast arrives later and Await polls for it.
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());

        // any other answer than ok or a refused login (here 401, at an address the cloud doesn't serve) fails too
        HttpConfig.BASE_URL = server.baseUrl() + "moved/";
        // The password is right this time, so this failure comes from the server's answer, not
        // from the credentials.
        tryLogin("bob@example.com", "secret1");
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void rightPasswordOpensMain() {
        login.findViewById(R.id.ivPrivacy).performClick();
        tryLogin("bob@example.com", "secret1");
        // The login must lead to MainActivity.
        AppCloud.next(MainActivity.class);
        // The stored user name, a non-empty token and the device bound in setUp, now in the local
        // database, show that the login kept the account's state.
        assertEquals("bob@example.com", SP.getInstance().getUserName());
        assertFalse(SPHttp.getInstance().getToken().isEmpty());
        assertEquals("Baby", DBHelper.getInstance().getDeviceList().get(0).getDeviceName());
    }
}

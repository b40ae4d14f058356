/*
 * Builds LoginActivity logged out, opens RegisterActivity from it, and drives the register form
 * through submit. submit fills the name and password, clicks the submit button and runs the main
 * looper. An account made with AppCloud.loggedIn, just before the stored token is cleared,
 * supplies a taken e-mail. The test runs from the unticked agreement, through a malformed and a
 * taken e-mail, to a new address that ends on the main screen with the user name and token stored.
 */
package com.elmenex.renbang.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.elmenex.modulebase.utils.SP;
import com.elmenex.renbang.R;
import com.elmenex.renbang.ui.MainActivity;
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

/** Register, reached from the login: the login's checks, a taken e-mail refused, a new one registered and logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private CloudServer server;

    @Before
    public void setUp() {
        server = AppCloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void submit(RegisterActivity register, String name, String pwd) {
        // Reset first so each submit reads only its own toast.
        ShadowToast.reset();
        register.<EditText>findViewById(R.id.etUserName).setText(name);
        register.<EditText>findViewById(R.id.etUserPwd).setText(pwd);
        register.findViewById(R.id.tvLoginRegister).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void registersAndLogsIn() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the e-mail refused later, then the token is cleared so the login screen starts
        // logged out.
        AppCloud.loggedIn("taken@example.com", "secret1");
        SPHttp.getInstance().clear();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tvRegister).performClick();
        // The rest of the test uses the register screen instance that AppCloud.next returns.
        RegisterActivity register = AppCloud.next(RegisterActivity.class);

        submit(register, "carol@example.com", "secret2");  // agreement not ticked
        // Without the agreement ticked, nothing is started.
        assertNull(shadowOf(app).peekNextStartedActivity());
        register.findViewById(R.id.ivPrivacy).performClick();
        submit(register, "carol@", "secret2");
        assertEquals(app.getString(R.string.user_name_no_email), ShadowToast.getTextOfLatestToast());

        // The cloud refuses the taken e-mail, so the failure toast arrives asynchronously. The
        // screen stays open for another try.
        submit(register, "taken@example.com", "secret2");
        Await.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.register_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(register.isFinishing());

        // A new e-mail registers and logs in, leading to the main screen with the user name and
        // token stored.
        submit(register, "carol@example.com", "secret2");
        AppCloud.next(MainActivity.class);
        assertEquals("carol@example.com", SP.getInstance().getUserName());
        assertFalse(SPHttp.getInstance().getToken().isEmpty());
    }
}

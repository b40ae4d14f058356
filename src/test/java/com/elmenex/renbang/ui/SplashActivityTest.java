/*
 * Runs SplashActivity against a fresh CloudServer for each test. With no stored login it must
 * queue LoginActivity, and after AppCloud.loggedIn it must queue MainActivity, finishing itself in
 * both cases.
 */
package com.elmenex.renbang.ui;

import static org.junit.Assert.assertTrue;

import com.elmenex.renbang.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudServer;
import testutil.AppCloud;

/** The launcher: without a valid refresh token to the login, with one (renewed at the cloud) to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private CloudServer server;

    @Before
    public void setUp() {
        // A new server per test, stopped in tearDown, so server state from one test does not carry
        // into the next.
        server = AppCloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void noTokenOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppCloud.next(LoginActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void validRefreshTokenOpensMain() {
        // Must come before buildActivity: the stored login has to exist by the time the splash
        // starts.
        AppCloud.loggedIn("ann@example.com", "secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppCloud.next(MainActivity.class);
        assertTrue(splash.isFinishing());
    }
}

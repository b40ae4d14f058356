package com.elmenex.renbang.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elmenex.renbang.R;
import com.elmenex.renbang.ui.MainActivity;
import com.elmenex.renbang.ui.WebViewActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testutil.AppCloud;

/** About, reached from the Me tab, shows the version; its privacy entry opens the privacy page in the web screen, whose mail links go to the mail app. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionAndPrivacyPage() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Switching to the Me tab creates the fragment tagged "me" that the click below needs.
        main.<BottomNavigationView>findViewById(R.id.bottomNavigationView).setSelectedItemId(R.id.me_menu);
        main.getSupportFragmentManager().findFragmentByTag("me").requireView().findViewById(R.id.llMeAbout).performClick();
        AboutActivity about = AppCloud.next(AboutActivity.class);
        assertEquals("V1.0.0", about.<android.widget.TextView>findViewById(R.id.tv_about_us_version).getText().toString());

        about.findViewById(R.id.miv_app_privacy_policy).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        // Built from the recorded intent, so the screen gets the page address and title it was
        // started with.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView webView = web.findViewById(R.id.web_public_web);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/Privacy_Policy_en.html"));
        assertEquals(app.getString(R.string.privacy_policy),
                web.<android.widget.TextView>findViewById(R.id.tv_public_title).getText().toString());
        // the page keeps the screen as its context and loads no plain-HTTP parts into a secure page
        assertSame(web, webView.getContext());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // a mail link goes to the mail app, not into the web view
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "mailto:care@example.com");
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, mail.getAction());
        assertEquals("mailto:care@example.com", mail.getDataString());
        // The page address is unchanged, so the mail link was handed to the mail app and never
        // loaded.
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/Privacy_Policy_en.html"));

        // The type button closes the web screen.
        web.findViewById(R.id.tv_public_type).performClick();
        assertTrue(web.isFinishing());
    }
}

package com.elmenex.renbang.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.elmenex.renbang.R;
import com.elmenex.renbang.ui.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About shows the version; its privacy entry opens the privacy page in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionAndPrivacyPage() {
        Application app = RuntimeEnvironment.getApplication();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("V1.0.0", about.<android.widget.TextView>findViewById(R.id.tv_about_us_version).getText().toString());

        about.findViewById(R.id.miv_app_privacy_policy).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());

        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        WebView webView = web.findViewById(R.id.web_public_web);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/Privacy_Policy_en.html"));
        assertEquals(app.getString(R.string.privacy_policy),
                web.<android.widget.TextView>findViewById(R.id.tv_public_title).getText().toString());

        web.findViewById(R.id.tv_public_type).performClick();
        assertTrue(web.isFinishing());
    }
}

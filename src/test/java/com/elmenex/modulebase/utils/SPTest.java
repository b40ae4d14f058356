package com.elmenex.modulebase.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elmenex.modulebase.config.LanguageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SP keeps the user name and the language on the phone; logging out forgets only the user. */
@RunWith(RobolectricTestRunner.class)
public class SPTest {

    @Test
    public void keepsUserNameAndLanguageAndClearForgetsOnlyTheUser() {
        Application app = RuntimeEnvironment.getApplication();
        SP.init(app);
        // Defaults before anything is saved: an empty name and following the system language.
        assertEquals("", SP.getInstance().getUserName());
        assertEquals(LanguageConfig.FOLLOW_SYSTEM, SP.getInstance().getLanguageId());

        SP.getInstance().setUserName("a@b.com");
        SP.getInstance().setLanguageId(LanguageConfig.CHINESE);
        // what the next start reads from the phone
        assertEquals("a@b.com", app.getSharedPreferences("app_base_data", 0).getString("USER_NAME", null));
        assertEquals("a@b.com", SP.getInstance().getUserName());
        assertEquals(LanguageConfig.CHINESE, SP.getInstance().getLanguageId());

        SP.getInstance().clear();
        // clear leaves the language untouched.
        assertEquals("", SP.getInstance().getUserName());
        assertEquals(LanguageConfig.CHINESE, SP.getInstance().getLanguageId());
    }
}

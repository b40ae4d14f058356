/*
 * Drives the language switch end to end under Robolectric, with the cloud server started through
 * AppCloud. It selects the Me tab on MainActivity, taps the language row, picks list position 2
 * and checks four things: the stored language id, the toast, that the picker finishes, and that a
 * new MainActivity shows Chinese tab titles. A LoginActivity built afterwards must also show a
 * Chinese hint, so the choice has to outlive the screens that made it.
 */
package com.elmenex.renbang.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elmenex.modulebase.utils.SP;
import com.elmenex.renbang.R;
import com.elmenex.renbang.ui.MainActivity;
import com.elmenex.renbang.ui.login.LoginActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stub.cloud.CloudServer;
import testutil.AppCloud;
import testutil.Await;

/** Switching the language from the Me tab: saved, the main screen reopens in it, and screens opened later keep it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSwitchActivityTest {
    /**
     * Started for each test in setUp and stopped in tearDown, so no server carries over between
     * tests.
     */
    private CloudServer server;

    @Before
    public void setUp() {
        server = AppCloud.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Puts the JVM default locale back to US English after each test, so a locale left behind
        // by the switch cannot reach later tests running in the same process.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void switchToChinese() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<BottomNavigationView>findViewById(R.id.bottomNavigationView).setSelectedItemId(R.id.me_menu);
        main.getSupportFragmentManager().findFragmentByTag("me").requireView().findViewById(R.id.clMoveLanguage).performClick();
        // The click is expected to have started LanguageSwitchActivity, and the test carries on
        // with the instance AppCloud.next returns.
        LanguageSwitchActivity languages = AppCloud.next(LanguageSwitchActivity.class);

        RecyclerView list = languages.findViewById(R.id.rvLanguageList);
        // The list is bound asynchronously, so the test polls until position 2 has a view holder;
        // reading it earlier would give null.
        Await.until(() -> list.findViewHolderForAdapterPosition(2) != null);
        TextView chinese = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tvItemTitle);
        // Position 2 must be the Chinese entry: its title is compared with the language_chinese
        // string, and clicking it must store language id 2.
        assertEquals(RuntimeEnvironment.getApplication().getString(com.elmenex.modulebase.R.string.language_chinese),
                chinese.getText().toString());
        list.findViewHolderForAdapterPosition(2).itemView.performClick();

        assertEquals(2, SP.getInstance().getLanguageId());
        assertEquals("语言已切换", ShadowToast.getTextOfLatestToast());
        // The picker closes itself after a choice, and the following line expects a fresh
        // MainActivity to have been started.
        assertTrue(languages.isFinishing());
        MainActivity again = AppCloud.next(MainActivity.class);
        BottomNavigationView nav = again.findViewById(R.id.bottomNavigationView);
        assertEquals("设备", nav.getMenu().findItem(R.id.device_menu).getTitle().toString());
        assertEquals("我的", nav.getMenu().findItem(R.id.me_menu).getTitle().toString());

        // Built after the switch rather than reopened, so its Chinese hint shows that the stored
        // language applies to screens created later.
        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("请输入邮箱", later.<TextView>findViewById(R.id.etUserName).getHint().toString());
    }
}

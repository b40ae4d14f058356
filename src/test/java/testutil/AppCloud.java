package testutil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.utils.SP;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.config.HttpConfig;
import com.normevik.httplib.utils.SPHttp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.cloud.CloudServer;

/** App screen tests: the cloud stand-in with httplib pointed at it, nobody logged in, no devices kept. */
public final class AppCloud {

    public static CloudServer start() {
        CloudServer server = CloudServer.start(0);
        HttpConfig.BASE_URL = server.baseUrl();
        SPHttp.getInstance().clear();
        SP.getInstance().clear();
        DBHelper.getInstance().clean();
        DBHelper.getInstance().getTemp().deleteAllThermometerData();
        return server;
    }

    /** Registers the account on the stand-in and keeps its tokens, as the app does once logged in. */
    public static void loggedIn(String email, String password) {
        LoginBean[] got = new LoginBean[1];
        new LoginHttpUtils().postRegisterForEmail("com.elmenex.renbang", email, password, new OnHttpListener<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                got[0] = bean;
            }

            @Override
            public void onFailed(LoginBean bean) {
                throw new AssertionError("cloud stand-in not answering");
            }
        });
        Await.until(() -> got[0] != null);
        long now = System.currentTimeMillis();
        SPHttp.getInstance().setToken(got[0].getData().getToken());
        SPHttp.getInstance().setTokenExpire(now + got[0].getData().getExpire() * 1000L);
        SPHttp.getInstance().setRefreshToken(got[0].getData().getRefreshToken());
        SPHttp.getInstance().setRefreshTokenExpire(now + got[0].getData().getRefreshExpire() * 1000L);
    }

    /** Waits for the screen the app opens next, checks it is of this class and brings it up. */
    public static <T extends Activity> T next(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Await.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}

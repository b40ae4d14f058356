/*
 * Base for the httplib tests. Before each test it starts a CloudServer on a free port, points
 * every HttpConfig URL at it, and clears SPHttp so no token carries over between tests. call()
 * hands a Got listener to a request and blocks until either callback fires, and code() also
 * asserts that the answer came through onSuccess with the given code. signUp and keep store tokens
 * the way authorised requests need them.
 */
package com.normevik.httplib;

import static org.junit.Assert.assertEquals;

import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.config.HttpConfig;
import com.normevik.httplib.utils.HttpLog;
import com.normevik.httplib.utils.SPHttp;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Consumer;

import stub.cloud.CloudServer;
import testutil.Await;

/** The cloud stand-in on a free port, httplib's settings pointed at it; calls wait for their answer. */
public abstract class CloudTestBase {

    protected CloudServer server;

    @Before
    public void startCloud() {
        // Port 0 lets the system pick a free port; baseUrl() then reports the one in use.
        server = CloudServer.start(0);
        HttpConfig.BASE_URL = server.baseUrl();
        HttpConfig.UPLOAD_URL = server.baseUrl();
        HttpConfig.LICENSE_URL = server.baseUrl();
        // END_POINT is given without its trailing slash; a base URL ending in "/" loses only that
        // final character.
        HttpConfig.END_POINT = server.baseUrl().replaceAll("/$", "");
        SPHttp.init(RuntimeEnvironment.getApplication());
        // SPHttp is shared by all tests, so it is cleared here to stop a token from an earlier
        // test authorising a new one.
        SPHttp.getInstance().clear();
        HttpLog.init(true);
    }

    @After
    public void stopCloud() {
        server.stop();
    }

    /** The answer's bean, from onSuccess or (marked failed) onFailed. */
    protected static class Got<T> implements OnHttpListener<T> {
        public T bean;
        /**
         * Null means no answer yet; call() waits until either callback sets it.
         */
        public Boolean ok;

        @Override
        public void onSuccess(T bean) {
            this.bean = bean;
            ok = true;
        }

        @Override
        public void onFailed(T bean) {
            this.bean = bean;
            ok = false;
        }
    }

    /**
     * The lambda has to start its request with the listener it is given; the method then waits for
     * that answer and returns even when it failed.
     */
    protected static <T> Got<T> call(Consumer<OnHttpListener<T>> request) {
        Got<T> got = new Got<>();
        request.accept(got);
        Await.until(() -> got.ok != null);
        return got;
    }

    /** Answered (onSuccess) with this code. */
    protected static <T extends BaseHttpBean> T code(int code, Class<T> type, Consumer<OnHttpListener<T>> request) {
        Got<T> got = call(request);
        // Error codes such as 401 or 500 still arrive through onSuccess here, so only the code
        // tells the cases apart.
        assertEquals(Boolean.TRUE, got.ok);
        assertEquals(code, got.bean.getCode());
        return got.bean;
    }

    /** Registers, then keeps the tokens as LoginViewModel.saveUserInfo does. */
    protected static LoginBean signUp(String email) {
        LoginBean bean = code(1000, LoginBean.class, l -> new LoginHttpUtils().postRegisterForEmail("com.elmenex.renbang", email, "secret1", l));
        keep(bean);
        return bean;
    }

    protected static void keep(LoginBean bean) {
        long now = System.currentTimeMillis();
        SPHttp.getInstance().setToken(bean.getData().getToken());
        // Expiry values are in seconds and are turned into absolute times in milliseconds; for
        // example, expire 3600 gives now + 3 600 000, and the 1000L keeps the product in long
        // arithmetic.
        SPHttp.getInstance().setTokenExpire(now + bean.getData().getExpire() * 1000L);
        SPHttp.getInstance().setRefreshToken(bean.getData().getRefreshToken());
        SPHttp.getInstance().setRefreshTokenExpire(now + bean.getData().getRefreshExpire() * 1000L);
    }
}

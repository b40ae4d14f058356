/*
 * Runs LoginHttpUtils and DeviceHttpUtils against CloudServer through CloudTestBase, checking only
 * the codes that come back. The codes seen are 1000 for success, 409 for a repeated registration,
 * 500 for a bad login or a spent refresh token, 401 for a refused access token and 404 for a
 * device that is missing or belongs to another account. Requests are authorised with the tokens
 * kept in SPHttp, so keep() has to follow each login or refresh before the next authorised call.
 */
package com.normevik.httplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.normevik.httplib.app.bean.LoginBean;
import com.normevik.httplib.app.user.LoginHttpUtils;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.HttpDeviceListBean;
import com.normevik.httplib.device.bean.HttpMoveDeviceBean;
import com.normevik.httplib.utils.SPHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountDeviceHttpTest extends CloudTestBase {

    private final LoginHttpUtils login = new LoginHttpUtils();
    private final DeviceHttpUtils devices = new DeviceHttpUtils();

    @Test
    public void loginRefreshLogout() {
        LoginBean reg = signUp("ann@example.com");
        code(409, LoginBean.class, l -> login.postRegisterForEmail("b", "ann@example.com", "other", l));
        code(500, LoginBean.class, l -> login.postLoginForEmail("b", "ann@example.com", "wrong", l));
        // A wrong password and an unknown email both give 500, so the two cases look the same from
        // outside.
        code(500, LoginBean.class, l -> login.postLoginForEmail("b", "nobody@example.com", "secret1", l));
        // The email is matched without regard to case: "Ann@" logs into the account that was
        // registered in lower case.
        LoginBean in = code(1000, LoginBean.class, l -> login.postLoginForEmail("b", "Ann@example.com", "secret1", l));
        assertEquals(reg.getData().getAppUserId(), in.getData().getAppUserId());
        // The login call stores the user id in SPHttp itself, before keep() is called.
        assertEquals(in.getData().getAppUserId(), SPHttp.getInstance().getUserId());
        keep(in);
        code(1000, HttpDeviceListBean.class, devices::getDeviceList);

        // refresh: new tokens, the used refresh token is spent
        LoginBean fresh = code(1000, LoginBean.class, l -> login.postRefreshToken(in.getData().getRefreshToken(), l));
        assertNotEquals(in.getData().getToken(), fresh.getData().getToken());
        // A refresh token works only once; using it a second time gives 500.
        code(500, LoginBean.class, l -> login.postRefreshToken(in.getData().getRefreshToken(), l));
        // The old access token is refused once it has been refreshed, even though it is still
        // stored locally.
        code(401, HttpDeviceListBean.class, devices::getDeviceList);
        keep(fresh);
        code(1000, HttpDeviceListBean.class, devices::getDeviceList);

        code(1000, BaseHttpBean.class, login::postLogout);
        // A logout clears the stored token to an empty string.
        assertEquals("", SPHttp.getInstance().getToken());
        // The token is put back by hand to show that the server revoked it, not just the client.
        SPHttp.getInstance().setToken(fresh.getData().getToken());
        code(401, HttpDeviceListBean.class, devices::getDeviceList);
        // The logout also voids the refresh token.
        code(500, LoginBean.class, l -> login.postRefreshToken(fresh.getData().getRefreshToken(), l));
    }

    @Test
    public void expiredTokenIsRefusedUntilRefreshed() {
        // With a first value of 0, the token from sign-up is refused at once while its refresh
        // token still works; setting 60 again gives the refreshed token a usable lifetime.
        server.setTokenSeconds(0, 60);
        LoginBean bean = signUp("bob@example.com");
        code(401, HttpDeviceListBean.class, devices::getDeviceList);
        server.setTokenSeconds(60, 60);
        keep(code(1000, LoginBean.class, l -> login.postRefreshToken(bean.getData().getRefreshToken(), l)));
        code(1000, HttpDeviceListBean.class, devices::getDeviceList);
    }

    @Test
    public void bindListRenameUnbind() {
        signUp("cat@example.com");
        HttpMoveDeviceBean a = code(1000, HttpMoveDeviceBean.class, l -> devices.postBindDevice("aa:bb:cc:dd:ee:01", "Baby", "3", 3, 1, 2, l));
        code(1000, HttpMoveDeviceBean.class, l -> devices.postBindDevice("AA:BB:CC:DD:EE:02", "Mum", "3", 3, 1, 2, l));
        // The MAC is stored in upper case, whatever case was sent.
        assertEquals("AA:BB:CC:DD:EE:01", a.getData().getMac());
        assertEquals("3", a.getData().getTypeId());
        // binding the same thermometer again keeps its id and first bind time
        HttpMoveDeviceBean again = code(1000, HttpMoveDeviceBean.class, l -> devices.postBindDevice("AA:BB:CC:DD:EE:01", "Baby 2", "3", 3, 1, 2, l));
        assertEquals(a.getData().getDeviceId(), again.getData().getDeviceId());
        assertEquals(a.getData().getFistBindTime(), again.getData().getFistBindTime());

        String id = a.getData().getDeviceId();
        code(1000, HttpMoveDeviceBean.class, l -> devices.postEditDevice(id, "Little one", "", l));
        HttpDeviceListBean list = code(1000, HttpDeviceListBean.class, devices::getDeviceList);
        // Two devices, because the third bind reused the first thermometer's record.
        assertEquals(2, list.getData().getList().size());
        assertTrue(list.getData().getList().stream().anyMatch(d -> d.getDeviceName().equals("Little one")));

        code(1000, HttpMoveDeviceBean.class, l -> devices.postUnbindDevice(id, l));
        // A second unbind of the same id gives 404.
        code(404, HttpMoveDeviceBean.class, l -> devices.postUnbindDevice(id, l));
        assertEquals(1, code(1000, HttpDeviceListBean.class, devices::getDeviceList).getData().getList().size());

        // another account sees none of them and cannot touch them
        String other = code(1000, HttpDeviceListBean.class, devices::getDeviceList).getData().getList().get(0).getDeviceId();
        // signUp stores new tokens, so every following call acts as the new account.
        signUp("dan@example.com");
        assertEquals(0, code(1000, HttpDeviceListBean.class, devices::getDeviceList).getData().getList().size());
        code(404, HttpMoveDeviceBean.class, l -> devices.postEditDevice(other, "mine", "", l));

        // deleting an account removes it and its devices
        code(1000, BaseHttpBean.class, login::postDeleteAll);
        // After postDeleteAll, logging in with the old password gives 500.
        code(500, LoginBean.class, l -> login.postLoginForEmail("b", "dan@example.com", "secret1", l));
    }
}

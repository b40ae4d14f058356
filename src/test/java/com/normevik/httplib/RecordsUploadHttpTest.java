/*
 * Runs record and upload calls against the cloud server: temperatures through TempHttpUtils, blood
 * pressure through SphyHttpUtils with an explicit user id and token, avatar and OSS file uploads,
 * and the licence list. Each test signs up a fresh account first, so the records belong to it.
 * SphyHttpUtils and OssUploadHttpUtils use their own listener types, so those tests wait on
 * AtomicReferences instead of call() or code().
 */
package com.normevik.httplib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.HttpMoveDeviceBean;
import com.normevik.httplib.device.sphy.SphyHttpUtils;
import com.normevik.httplib.device.sphy.bean.AddSphyBean;
import com.normevik.httplib.device.sphy.bean.DeleteSphyBean;
import com.normevik.httplib.device.sphy.bean.ListSphyBean;
import com.normevik.httplib.device.temp.TempHttpUtils;
import com.normevik.httplib.device.temp.bean.AddTempBean;
import com.normevik.httplib.device.temp.bean.DeleteTempBean;
import com.normevik.httplib.device.temp.bean.HttpUploadTempBean;
import com.normevik.httplib.device.temp.bean.ListTempBean;
import com.normevik.httplib.license.LicenseHttpBean;
import com.normevik.httplib.license.LicenseHttpUtils;
import com.normevik.httplib.oss.OssUploadHttpUtils;
import com.normevik.httplib.utils.SPHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import testutil.Await;

@RunWith(RobolectricTestRunner.class)
public class RecordsUploadHttpTest extends CloudTestBase {

    private final TempHttpUtils temps = new TempHttpUtils();

    /**
     * Builds one temperature record with a fixed scale of 2 and unit 0, so a tempC of 3650 stands
     * for 36.50.
     */
    private static HttpUploadTempBean reading(String deviceId, long createTime, long recordTime, int tempC) {
        HttpUploadTempBean t = new HttpUploadTempBean();
        t.setDeviceId(deviceId);
        t.setCreateTime(createTime);
        t.setRecordTime(recordTime);
        t.setTempC(tempC);
        t.setScale(2);
        t.setUnit(0);
        return t;
    }

    @Test
    public void uploadPageAndRemoveTemperatures() {
        signUp("eve@example.com");
        // The thermometer is bound first, because records for a device the account does not own
        // are refused.
        HttpMoveDeviceBean dev = code(1000, HttpMoveDeviceBean.class, l -> new DeviceHttpUtils().postBindDevice("AA:00:00:00:00:01", "T", "3", 3, 0, 0, l));
        String id = dev.getData().getDeviceId();
        // Three records with record times 1000, 2000 and 3000.
        AddTempBean up = code(1000, AddTempBean.class, l -> temps.postAddTemp(Arrays.asList(
                reading(id, 100, 1000, 3650), reading(id, 100, 2000, 3712), reading(id, 100, 3000, 3801)), l));
        assertEquals(3, up.getData().getList().size());
        // the same reading again replaces it, a device of nobody's is refused
        AddTempBean again = code(1000, AddTempBean.class, l -> temps.postAddTemp(reading(id, 100, 3000, 3802), l));
        // Same device, create time and record time as the third record, so the server replaces it
        // and keeps its id.
        assertEquals(up.getData().getList().get(2).getId(), again.getData().getList().get(0).getId());
        // Device "999" belongs to no account, so the server answers 404.
        code(404, AddTempBean.class, l -> temps.postAddTemp(reading("999", 100, 1, 3600), l));

        ListTempBean page1 = code(1000, ListTempBean.class, l -> temps.getListTemp(id, 1, 2, l));
        // The total stays 3, not 4, because of the replacement, and newest first puts the 3802
        // record at time 3000 at the top.
        assertEquals(3, page1.getData().getTotal());
        assertEquals(3802, page1.getData().getList().get(0).getTempC().intValue()); // newest first
        assertEquals(2, page1.getData().getList().size());
        // Without a device id the list covers all devices; page 2 with size 2 holds only the
        // oldest record, 3650.
        ListTempBean page2 = code(1000, ListTempBean.class, l -> temps.getListTemp(1 + 1, 2, l)); // all devices
        assertEquals(1, page2.getData().getList().size());
        assertEquals(3650, page2.getData().getList().get(0).getTempC().intValue());
        // Page 0 is refused with 400, so pages start at 1.
        code(400, ListTempBean.class, l -> temps.getListTemp(id, 0, 2, l));

        long oldest = page2.getData().getList().get(0).getId();
        code(1000, DeleteTempBean.class, l -> temps.postDeleteTemp(oldest, l));
        // Deleting the same record a second time gives 404.
        code(404, DeleteTempBean.class, l -> temps.postDeleteTemp(oldest, l));
        assertEquals(2, code(1000, ListTempBean.class, l -> temps.getListTemp(id, 1, 10, l)).getData().getTotal());

        // unbinding the thermometer drops its records
        code(1000, HttpMoveDeviceBean.class, l -> new DeviceHttpUtils().postUnbindDevice(id, l));
        // The list without a device id is empty, showing the unbind removed all the records.
        assertEquals(0, code(1000, ListTempBean.class, l -> temps.getListTemp(1, 10, l)).getData().getTotal());
    }

    @Test
    public void bloodPressureAddListDelete() {
        long user = signUp("fay@example.com").getData().getAppUserId();
        // Read after signUp, so the token matches the user id passed to each call.
        String token = SPHttp.getInstance().getToken();
        SphyHttpUtils bp = new SphyHttpUtils();
        AtomicReference<Object> got = new AtomicReference<>();
        SphyHttpUtils.OnAddSphyListener add = new SphyHttpUtils.OnAddSphyListener() {
            public void onSuccess(AddSphyBean bean) {
                got.set(bean);
            }

            public void onFailed(AddSphyBean bean) {
                // A failure stores a String, so the casts to AddSphyBean below would throw if a
                // call failed.
                got.set("failed");
            }
        };
        bp.postAddSphy(user, token, 0L, 7L, "80", 1, 0, "120", 70, 0, 0, 1000L, add);
        Await.until(() -> got.get() != null);
        AddSphyBean first = (AddSphyBean) got.getAndSet(null);
        assertEquals(1000, first.getCode());
        assertEquals("120", first.getData().getSys());
        bp.postAddSphy(user, token, 0L, 8L, "85", 1, 0, "130", 72, 1, 0, 2000L, add);
        // getAndSet inside the condition both waits for the answer and clears the slot, so the
        // next call starts from null.
        Await.until(() -> got.getAndSet(null) != null);
        bp.postAddSphy(user + 1, token, 0L, 8L, "85", 1, 0, "130", 72, 1, 0, 3000L, add);
        Await.until(() -> got.get() != null);
        // The 403 arrives through onSuccess, because the cast here would fail on the "failed"
        // marker.
        assertEquals(403, ((AddSphyBean) got.get()).getCode()); // not the token's user

        AtomicReference<ListSphyBean> list = new AtomicReference<>();
        SphyHttpUtils.OnListSphyListener onList = new SphyHttpUtils.OnListSphyListener() {
            public void onSuccess(ListSphyBean bean) {
                list.set(bean);
            }

            public void onFailed(ListSphyBean bean) {
            }
        };
        bp.getListSphy(user, token, null, 0L, null, null, null, onList);
        Await.until(() -> list.get() != null);
        // Both records added for this user are listed; the refused call with user + 1 added
        // nothing.
        assertEquals(2, list.getAndSet(null).getData().size());

        AtomicReference<DeleteSphyBean> del = new AtomicReference<>();
        bp.postDeleteSphy(user, token, String.valueOf(first.getData().getBpId()), new SphyHttpUtils.OnDeleteSphyListener() {
            public void onSuccess(DeleteSphyBean bean) {
                del.set(bean);
            }

            public void onFailed(DeleteSphyBean bean) {
            }
        });
        Await.until(() -> del.get() != null);
        assertEquals(1000, del.get().getCode());
        // Filtering on 7L, the value passed with the first record, finds nothing once that record
        // is deleted.
        bp.getListSphy(user, token, 7L, null, null, null, null, onList);
        Await.until(() -> list.get() != null);
        assertTrue(list.getAndSet(null).getData().isEmpty());
        bp.getListSphy(user, "wrong", null, null, null, null, null, onList);
        Await.until(() -> list.get() != null);
        // A wrong token still answers through onSuccess with 401.
        assertEquals(401, list.get().getCode());
    }

    @Test
    public void uploadsKeepTheBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long user = signUp("gus@example.com").getData().getAppUserId();
        File f = File.createTempFile("avatar", ".jpg");
        // ISO-8859-1 turns each character into exactly one byte, so the stored file can be
        // compared byte for byte.
        byte[] bytes = "\u00ff\u00d8 not quite a jpeg".getBytes("ISO-8859-1");
        Files.write(f.toPath(), bytes);
        AtomicReference<String> state = new AtomicReference<>();
        OssUploadHttpUtils.OnOssListener listener = new OssUploadHttpUtils.OnOssListener() {
            public void onSuccess(PutObjectRequest request) {
                state.set("ok");
            }

            public void onUploading(Long uploadedSize, Long sumSize) {
            }

            public void onFailed(PutObjectRequest request) {
                state.set("failed");
            }
        };
        // multipart upload with the stored token and user id
        new OssUploadHttpUtils().upAvatarOssNew(app, "", f.getPath(), listener);
        Await.until(() -> state.get() != null);
        assertEquals("ok", state.getAndSet(null));
        // The server stores the avatar under a name that starts with "upload/", the user id and
        // "_".
        String name = "upload/" + user + "_";
        assertTrue(server.fileNames().stream().anyMatch(n -> n.startsWith(name) && Arrays.equals(bytes, server.file(n))));
        // refused (token no longer valid): told so
        SPHttp.getInstance().setToken("expired");
        new OssUploadHttpUtils().upAvatarOssNew(app, "", f.getPath(), listener);
        Await.until(() -> state.get() != null);
        assertEquals("failed", state.getAndSet(null));

        // OSS put, signed with the configured keys
        new OssUploadHttpUtils().upAvatarOss(app, "Elink/202612/1.jpg", f.getPath(), listener);
        Await.until(() -> state.get() != null);
        assertEquals("ok", state.get());
        // The put is stored under "oss/renbang/" followed by the object key given to upAvatarOss.
        assertArrayEquals(bytes, server.file("oss/renbang/Elink/202612/1.jpg"));
    }

    @Test
    public void licenceListIsRefused() {
        Got<List<LicenseHttpBean>> got = call(l -> new LicenseHttpUtils().getLicenseList(l));
        // The licence list request ends in onFailed.
        assertFalse(got.ok);
    }
}

package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elmenex.greendaolib.bean.Device;
import com.elmenex.greendaolib.db.DBHelper;
import com.normevik.bluetoothlib.server.ELinkBleServer;
import com.normevik.httplib.OnHttpListener;
import com.normevik.httplib.device.DeviceHttpUtils;
import com.normevik.httplib.device.bean.HttpMoveDeviceBean;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.atomic.AtomicReference;

import stub.cloud.CloudServer;
import stub.thermometer.FakeThermometer;

/**
 * A bound thermometer for screen tests: Bluetooth on, ELinkBleServer bound, the cloud stand-in with a
 * logged-in account that has the thermometer bound, its Device row, and the stand-in thermometer
 * (call its advertise() when the scan should find it).
 */
public final class ThermometerRig {
    public static final String MAC = "AA:BB:CC:DD:EE:01";
    public final Application app = RuntimeEnvironment.getApplication();
    public final CloudServer cloud = AppCloud.start();
    public final FakeThermometer thermometer = new FakeThermometer(MAC, -60);
    public final ELinkBleServer ble;
    public final String deviceId;

    public ThermometerRig() {
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ble = Robolectric.setupService(ELinkBleServer.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ELinkBleServer.class), ble.onBind(new Intent()));

        AppCloud.loggedIn("rig@example.com", "secret1");
        AtomicReference<HttpMoveDeviceBean> bind = new AtomicReference<>();
        new DeviceHttpUtils().postBindDevice(MAC, "Baby", "3", 3, 0, 0, listener(bind));
        Await.until(() -> bind.get() != null);
        deviceId = bind.get().getData().getDeviceId();
        Device device = new Device();
        device.setDeviceId(deviceId);
        device.setDeviceName("Baby");
        device.setMac(MAC);
        device.setTypeId("3");
        DBHelper.getInstance().addDevice(device);
    }

    /** Collects one answer, success or failure. */
    public static <T> OnHttpListener<T> listener(AtomicReference<T> into) {
        return new OnHttpListener<T>() {
            @Override
            public void onSuccess(T bean) {
                into.set(bean);
            }

            @Override
            public void onFailed(T bean) {
                throw new AssertionError("call failed");
            }
        };
    }

    public void stop() {
        ble.onDestroy();
        cloud.stop();
    }
}

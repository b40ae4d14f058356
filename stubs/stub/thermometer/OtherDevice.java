package stub.thermometer;

/**
 * STAND-IN for another device of the same family that is no thermometer (a scale, cid 1): it advertises
 * like FakeThermometer, so scans see it and a thermometer filter must drop it.
 */
public class OtherDevice extends FakeThermometer {

    public OtherDevice(String mac, int rssi) {
        super(mac, rssi, 1);
    }
}

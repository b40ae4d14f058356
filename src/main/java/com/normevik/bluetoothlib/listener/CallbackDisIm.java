/*
 * Fans each OnCallbackDis event out to every registered listener through one shared instance, and
 * ignores null or duplicate registrations. Because the list is a CopyOnWriteArrayList, a listener
 * may add or remove listeners while an event is delivered without breaking the loop. Such a change
 * takes effect from the next event.
 */
package com.normevik.bluetoothlib.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Every registered listener hears the connection and adapter events. */
public class CallbackDisIm implements OnCallbackDis {
    private static final CallbackDisIm INSTANCE = new CallbackDisIm();
    private final List<OnCallbackDis> mList = new CopyOnWriteArrayList<>();

    public static CallbackDisIm getInstance() {
        return INSTANCE;
    }

    public void addListListener(OnCallbackDis listener) {
        // contains compares with equals, so an equal listener added twice is called only once.
        if (listener != null && !mList.contains(listener)) {
            mList.add(listener);
        }
    }

    public void removeListener(OnCallbackDis listener) {
        mList.remove(listener);
    }

    @Override
    public void onConnecting(String mac) {
        for (OnCallbackDis l : mList) {
            l.onConnecting(mac);
        }
    }

    @Override
    public void onDisConnected(String mac, int code) {
        for (OnCallbackDis l : mList) {
            l.onDisConnected(mac, code);
        }
    }

    @Override
    public void onServicesDiscovered(String mac) {
        for (OnCallbackDis l : mList) {
            l.onServicesDiscovered(mac);
        }
    }

    @Override
    public void bleOpen() {
        for (OnCallbackDis l : mList) {
            l.bleOpen();
        }
    }

    @Override
    public void bleClose() {
        for (OnCallbackDis l : mList) {
            l.bleClose();
        }
    }
}

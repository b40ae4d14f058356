package com.normevik.bluetoothlib;

import android.content.Context;

/** Entry of the Bluetooth library: init once from the Application. */
public class AILinkSDK {
    private static final AILinkSDK INSTANCE = new AILinkSDK();

    public static AILinkSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        AILinkBleManager.getInstance().init(context);
    }
}

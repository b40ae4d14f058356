/*
 * Sets up app-wide services when the process starts and tracks whether any activity is visible.
 * onCreate stores a static instance, registers itself for activity lifecycle callbacks, then runs
 * the init steps in a fixed order. The foreground flag is driven by counting started versus
 * stopped activities, and each flip is sent as a local broadcast carrying the new boolean.
 * onTrimMemory calls L.quit().
 */
package com.elmenex.renbang;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elmenex.greendaolib.db.DBHelper;
import com.elmenex.modulebase.BaseApplication;
import com.elmenex.modulebase.utils.HttpCodeIm;
import com.elmenex.modulebase.utils.SP;
import com.elmenex.renbang.config.BroadcastConfig;
import com.elmenex.renbang.utils.L;
import com.elmenex.renbang.utils.LanguageUtil;
import com.normevik.bluetoothlib.AILinkSDK;
import com.normevik.httplib.utils.HttpLog;
import com.normevik.httplib.utils.SPHttp;
import com.eldanex.modulethermometer.util.SPThermometer;

public class MyApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    private static MyApplication instance;
    /**
     * Number of activities started and not yet stopped; the app counts as in the foreground while
     * this is above zero.
     */
    private int refCount = 0;
    private boolean mFrontDesk = false;


    @Override
    public void onCreate()
    {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        instance = this;
        //前后台状态
        registerActivityLifecycleCallbacks(this);
        init();


    }


    /**
     * Called once from onCreate; the steps run in the order listed.
     */
    private void init() {
        initSp();
        initHttp();
        initLog();
        initDb();
        initSdk();
    }

    /**
     * 初始化相关数据存储
     */
    private void initSp() {
        SP.init(this);
        SPThermometer.init(this);
        //所选语言
        LanguageUtil.apply(this);
    }

    /**
     * 初始化网络相关
     */
    private void initHttp() {
        //网络请求相关码值解析配置
        HttpCodeIm.init(this);
        //http相关SP存储
        SPHttp.init(this);
        //设置网络请求日志开关
        HttpLog.init(true);


    }


    private void initSdk() {
        //初始化sdk
        AILinkSDK.getInstance().init(this);

    }


    private void initDb() {
        DBHelper.init(this);
    }


    private void initLog() {
        //日志打印开关与日志本地存储开关
        L.init(this, true);
    }


    /**
     * Returns null if called before onCreate has run.
     */
    public static MyApplication getInstance() {
        return instance;
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Runs for every trim level, not only severe ones.
        L.quit();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * Stays false until the first activity has started.
     */
    public boolean isFrontDesk() {
        return mFrontDesk;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        refCount++;
        // Broadcasts only on the change from background to foreground. For example, opening
        // activity A makes the count 1 and sends true. Moving from A to B starts B before A stops,
        // so the count goes 1, 2, 1 and nothing is sent.
        if (!mFrontDesk) {
            L.i("进入前台的通知");
            mFrontDesk = true;
            Intent intent = new Intent(BroadcastConfig.APP_FRONT_DESK);
            intent.putExtra(BroadcastConfig.APP_FRONT_DESK_DATA, mFrontDesk);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

        // The count is decremented first, so false is broadcast only when the last visible
        // activity stops and the count reaches 0.
        if (--refCount == 0) {
            L.i("进入后台的通知");
            mFrontDesk = false;
            Intent intent = new Intent(BroadcastConfig.APP_FRONT_DESK);
            intent.putExtra(BroadcastConfig.APP_FRONT_DESK_DATA, mFrontDesk);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        }

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}

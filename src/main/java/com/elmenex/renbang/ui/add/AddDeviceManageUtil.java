/*
 * Keeps weak references to a group of activities so they can all be finished at once, through one
 * lazily created instance held by a static nested class. The list is created on the first add or
 * remove and reset to null by clearActivity, so a later add starts a new list.
 */
package com.elmenex.renbang.ui.add;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * activity管理类，保存启动过的activity的弱引用，方便遍历关闭释放引用；
 * 使用静态内部类实现单例。
 */
public class AddDeviceManageUtil {
    private volatile List<WeakReference<Activity>> deviceActivity;
    private AddDeviceManageUtil() {
    }
    public static AddDeviceManageUtil getInstance() {
       return ControlDeviceHolder.instance;
    }
    public void addActivity(WeakReference<Activity> activity) {
        if (deviceActivity == null) {
            deviceActivity = new LinkedList<>();
        }
        deviceActivity.add(activity);
    }
    /**
     * WeakReference does not override equals, so only the same reference object that was passed to
     * addActivity is removed.
     */
    public void removeActivity(WeakReference<Activity> activity) {
        if (deviceActivity == null) {
            deviceActivity = new LinkedList<>();
        }
        deviceActivity.remove(activity);
    }
    /**
     * 退出这些启动的Activity
     */
    public void exitActivity() {
        if (deviceActivity == null) {
            return;
        }
        for (WeakReference<Activity> weakRenBangActivity : deviceActivity) {
            // Activities that have already been collected yield null here and are skipped.
            Activity activity = weakRenBangActivity.get();
            //finish释放引用
            if (activity != null) {
                activity.finish();
            }
        }
        clearActivity();
    }
    /**
     * 清除所有activity的引用
     */
    public void clearActivity() {
        if (deviceActivity == null) {
            return;
        }
        deviceActivity.clear();
        deviceActivity = null;
    }
    /**
     * 静态内部类，持有本类引用
     */
    private static class ControlDeviceHolder{
        private static final AddDeviceManageUtil instance = new AddDeviceManageUtil();
    }

}

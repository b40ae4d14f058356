/*
 * Registers three plain activities by WeakReference with the AddDeviceManageUtil singleton and
 * removes one of them. exitActivity must then finish the two still registered and leave the
 * removed one running.
 */
package com.elmenex.renbang.ui.add;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

/** The add-device flow's screens close together once a device is bound. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceManageUtilTest {

    @Test
    public void exitActivityFinishesEveryAddedScreenButNotARemovedOne() {
        Activity add = Robolectric.buildActivity(Activity.class).setup().get();
        Activity bind = Robolectric.buildActivity(Activity.class).setup().get();
        Activity kept = Robolectric.buildActivity(Activity.class).setup().get();
        // keptRef is held so that removeActivity gets the very object addActivity was given.
        WeakReference<Activity> keptRef = new WeakReference<>(kept);
        AddDeviceManageUtil util = AddDeviceManageUtil.getInstance();
        util.addActivity(new WeakReference<>(add));
        util.addActivity(new WeakReference<>(bind));
        util.addActivity(keptRef);
        util.removeActivity(keptRef);

        // Runs after the removal, so only the two remaining references are in the registry.
        util.exitActivity();

        assertTrue(add.isFinishing());
        assertTrue(bind.isFinishing());
        assertFalse(kept.isFinishing());
    }
}

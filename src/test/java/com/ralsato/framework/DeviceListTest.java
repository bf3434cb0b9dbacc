/*
 * Checks that the device service pairs each watch from the StubBackend with that watch's own
 * settings, through the real service graph that BackendTestBase builds.
 */
package com.ralsato.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralsato.framework.settings.DeviceWithV2Settings;
import com.ralsato.stub.backend.Account;
import com.ralsato.stub.backend.Watch;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceListTest extends BackendTestBase {

    @Test
    public void watchesArriveWithTheirSettings() {
        Account account = backend.addAccount("ann@example.com", "secret1", "Ann", "Lee");
        // Settings a watch is not given come back as defaults: Leo has no lostModeEnabled entry
        // and reads false below.
        Watch cosmo = backend.addWatch(account, "350000000000001", "Mia", 8);
        cosmo.settings.addProperty("lostModeEnabled", true);
        cosmo.settings.addProperty("timeFormat", 24);
        Watch gabb = backend.addWatch(account, "350000000000002", "Leo", 3);
        gabb.settings.addProperty("trackingInterval", 300);
        signIn("ann@example.com", "secret1");

        List<DeviceWithV2Settings> list = await(services.getDeviceService()
                .getDeviceListWithSettingsObservable(app, true).test()).values().get(0);

        // The expected order is Leo then Mia, the reverse of the order they were added, so the
        // list is not kept in insertion order; index 1 must pair Mia's device with her settings,
        // not Leo's.
        assertEquals(2, list.size());
        assertEquals("Leo", list.get(0).getDevice().getFirstName());
        assertTrue(list.get(0).getDevice().isGabbWatch());
        assertEquals(Integer.valueOf(300), list.get(0).getSettings().getTrackingInterval());
        assertFalse(list.get(0).getSettings().isLostModeEnabled());
        assertEquals("Mia", list.get(1).getDevice().getFirstName());
        assertEquals("350000000000001", list.get(1).getDevice().getImei());
        assertTrue(list.get(1).getSettings().isLostModeEnabled());
        assertEquals(Integer.valueOf(24), list.get(1).getSettings().getTimeFormat());
    }
}

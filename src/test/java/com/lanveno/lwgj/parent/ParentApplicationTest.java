/*
 * Checks three things about the application Robolectric builds from the manifest. It must be
 * ParentApplication, and both the app's and the library's static accessors must return that same
 * instance. A VersionUpgradeNetReceiver must also be registered for connectivity changes.
 */
package com.lanveno.lwgj.parent;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import org.robolectric.RuntimeEnvironment;

import com.melsarel.library.LibApplication;
import com.melsarel.library.version.upgrade.VersionUpgradeNetReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class ParentApplicationTest {

    @Test
    public void applicationStartsFromManifestAndRegistersUpgradeReceiver() {
        ParentApplication application = (ParentApplication) RuntimeEnvironment.getApplication();
        assertSame(application, ParentApplication.getLibApplication());
        assertSame(application, LibApplication.getInstance());
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(application).getRegisteredReceivers()) {
            // The |= keeps the flag true once any receiver matches both the receiver type and the
            // action, so other registered receivers cannot reset it.
            registered |= wrapper.getBroadcastReceiver() instanceof VersionUpgradeNetReceiver
                    && wrapper.getIntentFilter().hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(registered);
    }
}

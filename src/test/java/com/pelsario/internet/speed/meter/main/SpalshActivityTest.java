/*
 * Checks what launching the splash screen does when the settings say the service is stopped. It
 * stops the speed service and starts it again with the start-foreground action, and leaves the
 * notification not hidden. Once the main looper has run, it opens the main screen and finishes
 * itself.
 */
package com.pelsario.internet.speed.meter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelsario.internet.speed.meter.utility.AppSettings;
import com.pelsario.internet.speed.meter.utility.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpalshActivityTest {

    @Test
    public void launchRestartsTheServiceClearsStoppedAndOpensMain() {
        Application app = RuntimeEnvironment.getApplication();
        new AppSettings(app).setStopped(true);
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        // The stop is read before the start from the shadow application's queue of service
        // intents, so both must have been issued by setup.
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(NetworkService.class.getName(), service.getComponent().getClassName());
        assertEquals("com.best.internet.speed.meter.action.startforeground", service.getAction());
        assertFalse(new AppSettings(app).isNotificationHidden());

        // Queued main-looper work runs before the test reads the next started activity and checks
        // that the splash screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}

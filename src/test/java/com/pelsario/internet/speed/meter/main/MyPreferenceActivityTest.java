/*
 * Checks that turning on an option in the settings screen changes the title of the speed service's
 * foreground notification. The service is created and started first so that it is running. Then
 * the settings activity is set up and its first row is clicked. Only after that is the received
 * total raised and the main looper moved on one second, so the next notification is built with the
 * option on.
 */
package com.pelsario.internet.speed.meter.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelsario.internet.speed.meter.utility.NetworkService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyPreferenceActivityTest {

    @Test
    public void showUploadFromSettingsChangesTheNotificationTitle() {
        ServiceController<NetworkService> service = Robolectric.buildService(NetworkService.class,
                new Intent().setAction("com.best.internet.speed.meter.action.startforeground"));
        service.create().startCommand(0, 1);

        MyPreferenceActivity settings = Robolectric.buildActivity(MyPreferenceActivity.class).setup().get();
        assertEquals("Settings", settings.getSupportActionBar().getTitle().toString());
        ListView options = settings.getListView();
        assertEquals(3, options.getAdapter().getCount());
        // The click passes no view and id 0; position 0 is the row whose effect is the split
        // Down/Upload title checked below.
        options.performItemClick(null, 0, 0);

        // 5,000 received bytes within one second should read 5 KB/s, and upload stays at 0 because
        // the sent total is never set.
        ShadowTrafficStats.setTotalRxBytes(5_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Down: 5 KB/s  Upload: 0 KB/s", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}

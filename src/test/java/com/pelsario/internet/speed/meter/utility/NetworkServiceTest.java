/*
 * Drives the speed service through simulated seconds of traffic and checks its foreground
 * notification. The tests cover the title and icon for each speed band, the day's mobile and WiFi
 * totals, options, the hiding rules, pausing on screen off and starting at boot. Each test builds
 * the service with an intent action through start, then feeds per-second byte counts through
 * second. That helper raises the shadowed traffic totals and moves the main looper on one second.
 * The shown and title helpers read back the last foreground notification. Settings and preferences
 * are written before start so they are in place when the service is created.
 */
package com.pelsario.internet.speed.meter.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

    /**
     * Intent action that starts the service in the foreground; the splash and settings tests use
     * the same string.
     */
    private static final String START = "com.best.internet.speed.meter.action.startforeground";
    private Application app;
    private AppSettings settings;
    /**
     * Running totals of received and sent bytes, because TrafficStats totals are cumulative:
     * second(3_000, 0) after second(2_000, 0) sets the received total to 5,000.
     */
    private int rx;
    private int tx;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new AppSettings(app);
        // Both totals start at zero to match rx and tx, which begin at zero in each test's new
        // instance.
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
    }

    private ServiceController<NetworkService> start(String action) {
        ServiceController<NetworkService> controller =
                Robolectric.buildService(NetworkService.class, new Intent(app, NetworkService.class).setAction(action));
        // Created and started with start id 1; the idle that follows runs queued work so the first
        // notification is in place before callers read it.
        controller.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    // One second of traffic: the download and upload bytes of the next sample
    private void second(int downBytes, int upBytes) {
        rx += downBytes;
        tx += upBytes;
        ShadowTrafficStats.setTotalRxBytes(rx);
        ShadowTrafficStats.setTotalTxBytes(tx);
        // Moving the looper on one second lets one second of the service's timed work run against
        // the new totals.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static Notification shown(ServiceController<NetworkService> controller) {
        // Null when the service has posted no foreground notification, which the hiding tests
        // assert.
        return shadowOf(controller.get()).getLastForegroundNotification();
    }

    private static String title(ServiceController<NetworkService> controller) {
        return shown(controller).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    private void setConnected(int type, boolean connected) {
        // The shadow then reports the given network type as connected or disconnected, with that
        // state and flag both set from the argument.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService("connectivity");
        shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(connected
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, connected));
    }

    @Test
    public void startShowsTheSpeedNotificationThatOpensMain() {
        ServiceController<NetworkService> service = start(START);
        Notification notification = shown(service);
        // With no traffic yet, the title reads zero and both day totals read 0 MB.
        assertEquals("Speed: 0 KB/s", title(service));
        assertEquals("Mobile: 0 MB   WiFi: 0 MB", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getResources().getIdentifier("wkb000", "drawable", app.getPackageName()),
                notification.getSmallIcon().getResId());
        // The tap intent is read from the pending intent's shadow and must open the main screen.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void titleAndIconFollowEachSpeedBand() {
        ServiceController<NetworkService> service = start(START);
        // KB values stay as given: 42,000 bytes read 42 KB/s. MB values come out below the decimal
        // count: 45,000,000 bytes read 43 MB/s and 300,000,000 read 292 MB/s. Each band must also
        // pick its own icon name.
        int[] bytes = {42_000, 2_345_000, 45_000_000, 300_000_000};
        String[] titles = {"Speed: 42 KB/s", "Speed: 2 MB/s", "Speed: 43 MB/s", "Speed: 292 MB/s"};
        String[] icons = {"wkb042", "wmb023", "wmb135", "wmb291"};
        for (int i = 0; i < bytes.length; i++) {
            second(bytes[i], 0);
            assertEquals(titles[i], title(service));
            assertEquals(icons[i], app.getResources().getResourceEntryName(shown(service).getSmallIcon().getResId()));
        }
    }

    @Test
    public void samplesAreAddedToTheDayAndShowOnTheDailyPage() {
        // Today's date is stored so that the first sample does not start a new day and reset the
        // totals.
        settings.setDate(new Date());
        setConnected(ConnectivityManager.TYPE_WIFI, true);
        setConnected(ConnectivityManager.TYPE_MOBILE, false);
        ServiceController<NetworkService> service = start(START);
        // Two WiFi seconds of 3,000,000 and 2,000,000 bytes sum to 5,000,000 bytes. The stored
        // WiFi total holds them as 5000, shown as 5 MB in the notification text and on the main
        // screen.
        second(3_000_000, 0);
        second(2_000_000, 0);
        assertEquals(5000L, settings.getWifiData());
        assertEquals("Mobile: 0 MB   WiFi: 5 MB", shown(service).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5 MB", ((TextView) main.findViewById(R.id.tvWifi)).getText().toString());
        assertEquals("0 MB", ((TextView) main.findViewById(R.id.tvMobile)).getText().toString());
    }

    @Test
    @Config(qualifiers = "de")
    public void iconIgnoresALocalesDecimalComma() {
        ServiceController<NetworkService> service = start(START);
        second(2_345_000, 0);
        assertEquals("wmb023", app.getResources().getResourceEntryName(shown(service).getSmallIcon().getResId()));
    }

    @Test
    public void aNewDayResetsTheCounters() {
        // A stored date one day back makes the first sample start a new day: the old totals are
        // dropped and only the 4,000,000 new bytes remain, as 4000.
        settings.setDate(new Date(System.currentTimeMillis() - 86_400_000L));
        settings.setMobileData(9_000_000L);
        settings.setWifiData(7_000L);
        ServiceController<NetworkService> service = start(START);
        second(4_000_000, 0);
        assertEquals(4000L, settings.getMobileData());
        assertEquals(0L, settings.getWifiData());
        assertEquals("Mobile: 4 MB   WiFi: 0 MB", shown(service).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void optionsChangeTheNotification() {
        // commit writes both options at once, so they are set before the service starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("show_upload", true).putBoolean("hide_on_lock_screen", true).commit();
        ServiceController<NetworkService> service = start(START);
        // With show_upload on, the title splits into download and upload speeds;
        // hide_on_lock_screen makes the notification's visibility secret.
        second(500_000, 120_000);
        assertEquals("Down: 500 KB/s  Upload: 120 KB/s", title(service));
        assertEquals(Notification.VISIBILITY_SECRET, shown(service).visibility);
    }

    @Test
    public void hiddenWhileDisconnectedWithThatOption() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("hide_when_disconnected", true).commit();
        setConnected(ConnectivityManager.TYPE_MOBILE, false);
        // With mobile disconnected and the option on, no foreground notification is posted at
        // start.
        ServiceController<NetworkService> service = start(START);
        assertNull(shown(service));
        // Connecting WiFi and one second of 1,000 bytes brings the notification back with the
        // usual single-speed title.
        setConnected(ConnectivityManager.TYPE_WIFI, true);
        second(1_000, 0);
        assertEquals("Speed: 1 KB/s", title(service));
    }

    @Test
    public void hiddenWhileStopped() {
        // The stopped flag keeps the notification away even after a second with traffic.
        settings.setStopped(true);
        ServiceController<NetworkService> service = start(START);
        second(1_000, 0);
        assertNull(shown(service));
    }

    @Test
    public void screenOffPausesSamplingAndScreenOnResumesIt() {
        ServiceController<NetworkService> service = start(START);
        // The screen-off broadcast leads to a service start with stop_repeat. The shadow only
        // records that intent, so the test hands it to the service itself with start id 2.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent off = shadowOf(app).getNextStartedService();
        assertEquals("stop_repeat", off.getAction());
        service.withIntent(off).startCommand(0, 2);
        // The 7,000 bytes of this second leave the title at zero, showing that sampling is paused.
        second(7_000, 0);
        assertEquals("Speed: 0 KB/s", title(service));

        // After screen on and start_repeat, only the next second's 1,000 bytes show, so the 7,000
        // bytes from the pause are not carried over.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent on = shadowOf(app).getNextStartedService();
        assertEquals("start_repeat", on.getAction());
        service.withIntent(on).startCommand(0, 3);
        second(1_000, 0);
        assertEquals("Speed: 1 KB/s", title(service));
    }

    @Test
    public void bootStartsTheServiceInFull() {
        // Boot completion leads to a service start whose action is the boot action itself, and
        // building the service from that intent must still bring up the full speed notification.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent boot = shadowOf(app).getNextStartedService();
        assertEquals(Intent.ACTION_BOOT_COMPLETED, boot.getAction());
        ServiceController<NetworkService> service = Robolectric.buildService(NetworkService.class, boot);
        service.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Speed: 0 KB/s", title(service));
    }
}

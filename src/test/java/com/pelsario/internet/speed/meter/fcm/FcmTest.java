/*
 * Follows a push from MyFirebaseMessagingService to what finally opens. The service posts a
 * notification, and tapping it starts SpalshActivity, which forwards the data value to
 * NotificationActivity. NotificationActivity then starts a VIEW intent and finishes. tapPush walks
 * that chain and returns the last intent. The other tests cover a data-only push, the web fallback
 * when no store app answers, and the token refresh log.
 */
package com.pelsario.internet.speed.meter.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.pelsario.internet.speed.meter.main.SpalshActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FcmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Delivers a push with a title, a body and one data value, and opens its notification
    private Intent tapPush(String key, String value) {
        // The push payload arrives as extras on the service's start intent: from names the sender,
        // and title and body fill the notification.
        Intent push = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("from", "sender").putExtra("title", "News").putExtra("body", "Look").putExtra(key, value);
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        // The notification is posted with id 0.
        Notification notification = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(0);
        assertEquals("News", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Look", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Reads the intent inside the PendingIntent, which must target SpalshActivity and carry
        // the data value.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SpalshActivity.class.getName(), tap.getComponent().getClassName());
        SpalshActivity splash = Robolectric.buildActivity(SpalshActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // SpalshActivity passes the same key and value on to NotificationActivity.
        Intent routed = shadowOf(splash).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals(value, routed.getStringExtra(key));

        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, routed).setup().get();
        // NotificationActivity finishes right after starting its view intent, and that intent is
        // what this helper returns.
        assertTrue(opened.isFinishing());
        return shadowOf(opened).getNextStartedActivity();
    }

    @Test
    public void pushWithAppLinkOpensTheLink() {
        Intent view = tapPush("AppLink", "https://example.org/news");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/news", view.getDataString());
    }

    @Test
    public void pushWithPackageBeanOpensItsStorePage() {
        assertEquals("market://details?id=org.example.app", tapPush("PackageBean", "org.example.app").getDataString());
    }

    @Test
    public void dataOnlyPushStillPostsItsNotification() {
        // A push with only a data value and no title or body still posts notification 0 carrying
        // that value.
        Intent push = new Intent(app, MyFirebaseMessagingService.class).putExtra("AppLink", "https://example.org/news");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(0);
        assertEquals("https://example.org/news", shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("AppLink"));
    }

    @Test
    public void packageBeanFallsBackToTheWebPageWithoutAStoreApp() {
        // With activity checks on, startActivity throws ActivityNotFoundException for any intent
        // that nothing resolves. Only the web store address is registered, to a browser entry
        // built here, so the market URI fails and the fallback runs.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=org.example.app"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        Intent routed = new Intent(app, NotificationActivity.class).putExtra("PackageBean", "org.example.app");
        NotificationActivity opened = Robolectric.buildActivity(NotificationActivity.class, routed).setup().get();
        assertEquals(web.getDataString(), shadowOf(opened).getNextStartedActivity().getDataString());
    }

    @Test
    public void tokenRefreshLogsThatATokenCame() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // The log line says only that a token arrived and does not include its value; it is
        // written under the tag MyFirebaseIIDService.
        assertEquals("Refreshed token: received", ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg);
    }
}

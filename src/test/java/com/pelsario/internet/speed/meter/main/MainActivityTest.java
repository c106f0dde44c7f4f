/*
 * Exercises MainActivity under Robolectric: the Home screen and drawer, rows that replace the
 * fragment or start other screens, Back with its rate prompt, and Stop & Exit. Launch state lives
 * in the EMO_KEY preferences. There, START_COUNT decides whether Back on Home asks for a rating,
 * and IS_RATE_IGNORED stops the asking; tests seed these before launching. Drawer rows are built
 * from the list adapter and clicked, and the main looper is drained after each click so fragment
 * changes and started intents are visible.
 */
package com.pelsario.internet.speed.meter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.appinfo.AppInfoFragment;
import com.pelsario.internet.speed.meter.deviceinfo.InfoActivity;
import com.pelsario.internet.speed.meter.history.HomeFragment;
import com.pelsario.internet.speed.meter.utility.AppSettings;
import com.pelsario.internet.speed.meter.utility.NetworkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE; this file holds MainActivity's launch count and rating choice.
        prefs = app.getSharedPreferences("EMO_KEY", 0);
    }

    private MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Drawer rows by position in menuItems: 0 Home, 1 Device Information, 3 Settings, 4 Info, 6 Stop & Exit
    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.lvDrawerMenu);
        // The adapter holds one view ahead of the menu, so menu position n is adapter position n +
        // 1. That is why the count is 8 for seven menu positions.
        return list.getAdapter().getView(position + 1, null, list);
    }

    private static void click(MainActivity activity, int position) {
        row(activity, position).findViewById(R.id.llMainItem).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString();
    }

    private static Object content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    // The drawer slides as frames are drawn: let its animation time pass, then draw a frame
    private static void settle(DrawerLayout drawer) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mainScreenShowsHomeWithAClosedDrawerThatTheMenuButtonOpens() {
        MainActivity activity = launch();
        assertEquals("Internet Speed Meter", title(activity));
        assertTrue(content(activity) instanceof HomeFragment);
        DrawerLayout drawer = activity.findViewById(R.id.drawerLayout);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Position 2 exists in the menu but its llMainItem is GONE.
        assertEquals(8, ((ListView) activity.findViewById(R.id.lvDrawerMenu)).getAdapter().getCount());
        assertEquals("Stop & Exit", ((TextView) row(activity, 6).findViewById(R.id.tvMenuName)).getText().toString());
        assertEquals(View.GONE, row(activity, 2).findViewById(R.id.llMainItem).getVisibility());

        // On the main screen, ibBack opens the drawer. Back then closes the drawer rather than
        // leaving, and Home stays in place.
        activity.findViewById(R.id.ibBack).performClick();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(content(activity) instanceof HomeFragment);
    }

    @Test
    public void drawerRowsOpenTheirScreensAndMoveTheHighlight() {
        MainActivity activity = launch();
        // selecter_view marks the current row: it starts on Home and moves to Info.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.selecter_view).getVisibility());
        click(activity, 4);
        assertTrue(content(activity) instanceof AppInfoFragment);
        assertEquals("App Info", title(activity));
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(R.id.selecter_view).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 4).findViewById(R.id.selecter_view).getVisibility());

        click(activity, 1);
        // Device Information and Settings start their own activities instead of replacing
        // flContent.
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, 3);
        assertEquals(MyPreferenceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, 0);
        assertTrue(content(activity) instanceof HomeFragment);
        assertEquals("Internet Speed Meter", title(activity));
    }

    @Test
    public void backReturnsHomeThenExitsOnOddLaunches() {
        // With a stored count of 2, Back on Home exits without the prompt.
        prefs.edit().putInt("START_COUNT", 2).commit();
        MainActivity activity = launch();
        click(activity, 4);
        // The first Back from another page returns to Home; only the second one finishes.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof HomeFragment);
        assertEquals("Internet Speed Meter", title(activity));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // No dialog was shown at any point on this launch.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // Back on Home, then the given button of the rate prompt that it shows
    private MainActivity backOnHomeAndPress(int button) {
        // With nothing stored, Back on Home shows the prompt.
        MainActivity activity = launch();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void evenLaunchesAskForARatingOnBackUntilRated() {
        // Rate now opens this package's store page and stores IS_RATE_IGNORED as true.
        backOnHomeAndPress(DialogInterface.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(prefs.getBoolean("IS_RATE_IGNORED", false));

        // A stored count of 1 also leads to the prompt, as the Never case below shows, so only the
        // saved flag keeps it away here.
        prefs.edit().putInt("START_COUNT", 1).commit();
        MainActivity again = launch();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void rateFallsBackToTheWebPageWithoutAStoreApp() {
        // Activity checks make the market URI fail, so Rate opens the web store page registered
        // here instead.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        backOnHomeAndPress(DialogInterface.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void notNowClosesAndAsksAgainWhileNeverStopsIt() {
        // Not now closes the dialog and the app but leaves IS_RATE_IGNORED unset, so the prompt
        // comes back; Never sets the flag.
        assertTrue(backOnHomeAndPress(DialogInterface.BUTTON_NEUTRAL).isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs.contains("IS_RATE_IGNORED"));

        prefs.edit().putInt("START_COUNT", 1).commit();
        assertTrue(backOnHomeAndPress(DialogInterface.BUTTON_NEGATIVE).isFinishing());
        assertTrue(prefs.getBoolean("IS_RATE_IGNORED", false));
    }

    @Test
    public void stopAndExitStopsTheServiceAndCloses() {
        MainActivity activity = launch();
        click(activity, 6);
        // Stop & Exit stops NetworkService, sends a service start with the startforeground action,
        // sets the stopped flag that isNotificationHidden reads, and finishes.
        assertEquals(NetworkService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent restart = shadowOf(app).getNextStartedService();
        assertEquals("com.best.internet.speed.meter.action.startforeground", restart.getAction());
        assertTrue(new AppSettings(app).isNotificationHidden());
        assertTrue(activity.isFinishing());
    }
}

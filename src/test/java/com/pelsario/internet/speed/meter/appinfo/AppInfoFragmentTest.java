/*
 * Checks the Info page reached through MainActivity's drawer. Its More, Rate, Send and Share rows
 * must each start the expected intent. The ad banners on Home, on Info and in InfoActivity must
 * all become visible once the main looper has run.
 */
package com.pelsario.internet.speed.meter.appinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.deviceinfo.InfoActivity;
import com.pelsario.internet.speed.meter.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppInfoFragmentTest {

    // The main screen, with the Info page opened from the drawer when asked
    private static MainActivity main(boolean infoPage) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (infoPage) {
            ListView drawer = activity.findViewById(R.id.lvDrawerMenu);
            // Adapter position 5 is the Info row, because the drawer list holds one view ahead of
            // its menu items. Clicking its llMainItem puts the Info fragment into flContent.
            drawer.getAdapter().getView(5, null, drawer).findViewById(R.id.llMainItem).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent press(MainActivity activity, int button) {
        activity.findViewById(button).performClick();
        // Reads the intent the click passed to startActivity, without launching anything.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void infoPageButtonsOpenTheStoreMailAndShare() {
        MainActivity activity = main(true);
        // The store path that Rate opens and that Share's text must end with.
        String store = "details?id=" + activity.getPackageName();
        assertEquals("market://dev?id=Example+Studio", press(activity, R.id.llMore).getDataString());
        assertEquals("market://" + store, press(activity, R.id.llRate).getDataString());

        Intent mail = press(activity, R.id.llSend);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // Send and Share wrap their real intent in a chooser; the wrapped intent sits in
        // EXTRA_INTENT.
        Intent message = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", message.getType());
        assertEquals("Internet Speed Meter - FeedBack", message.getStringExtra(Intent.EXTRA_SUBJECT));

        Intent share = press(activity, R.id.llShare);
        assertEquals("Share Internet Speed Meter application via", share.getStringExtra(Intent.EXTRA_TITLE));
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith(store));
    }

    @Test
    public void bannersShowOnceTheirAdLoads() {
        MainActivity info = main(true);
        assertTrue(info.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof AppInfoFragment);
        View[] banners = {main(false).findViewById(R.id.adView), info.findViewById(R.id.adView),
                Robolectric.buildActivity(InfoActivity.class).setup().get().findViewById(R.id.adView)};
        // One drain of the looper lets all three banners load together, after which each must be
        // visible.
        shadowOf(Looper.getMainLooper()).idle();
        for (View banner : banners) {
            assertEquals(View.VISIBLE, banner.getVisibility());
        }
    }
}

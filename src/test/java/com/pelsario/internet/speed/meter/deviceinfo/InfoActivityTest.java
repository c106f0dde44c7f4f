/*
 * Drives InfoActivity under Robolectric, covering its five tabs and their pages and the
 * READ_PHONE_STATE request. It also checks the recreate that follows a grant, the
 * network-type-to-generation mapping and the Storage page's size formatter. Pages are reached by
 * selecting a ViewPager position and looking the fragment up by its pager tag.
 */
package com.pelsario.internet.speed.meter.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static InfoActivity launch() {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Runs pending main-thread work so the tabs and first page exist before anything is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    // Selects a tab's page and returns its fragment
    private static Fragment page(InfoActivity activity, int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idle();
        // FragmentPagerAdapter tags each page with android:switcher:, the pager id and the
        // position. A page that has not been created yet gives null here.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void deviceInformationShowsItsFiveTabsAndBackCloses() {
        InfoActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tlCategory);
        String[] titles = {"Device", "System", "Display", "Network", "Storage"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        assertEquals("Device Information", ((TextView) activity.findViewById(R.id.txtTitle)).getText().toString());
        // The Device page shows the runtime's model. The System page shows the SDK level and
        // codename the test runs on.
        assertEquals(Build.MODEL, text(page(activity, 0), R.id.tv3));
        assertEquals("35", text(page(activity, 1), R.id.tv4));
        assertEquals("VANILLA_ICE_CREAM", text(page(activity, 1), R.id.tv2));
        assertTrue(text(page(activity, 2), R.id.tv5).endsWith(" Pixels"));
        // Under the test runtime's default network, the page reports a connected mobile link.
        assertEquals("Connected", text(page(activity, 3), R.id.tv1));
        assertEquals("Mobile", text(page(activity, 3), R.id.tv2));

        ListView storage = page(activity, 4).getView().findViewById(R.id.list_of_memory);
        String[] rows = {"RAM Information", "Internal Memory Information", "External Memory Information"};
        assertEquals(rows.length, storage.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            View row = storage.getAdapter().getView(i, null, storage);
            assertEquals(rows[i], ((TextView) row.findViewById(R.id.memory_title)).getText().toString());
        }

        activity.findViewById(R.id.ibBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void asksForThePhoneStateAndReadsAgainOnceGranted() {
        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class).setup();
        // Creating the activity asks for the permission at once because it is not granted yet. The
        // request keeps its code and names for the reply.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        InfoActivity first = controller.get();
        // Sends the grant back as the system would; the activity then recreates itself, which
        // destroys this instance once the looper runs.
        first.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isDestroyed());
        // With the permission now held, a fresh launch makes no request at all.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void networkTypesMapToTheirGeneration() {
        NetworkInfoFragment page = (NetworkInfoFragment) page(launch(), 3);
        TelephonyManager phone = (TelephonyManager) app.getSystemService("phone");
        // Raw TelephonyManager type codes, paired by index with the generation the page should
        // report. The last pair is a code the page reports as Unknown.
        int[] types = {0, 1, 3, 13, 16};
        String[] generations = {"Unknown", "2G", "3G", "4G", "Unknown"};
        for (int i = 0; i < types.length; i++) {
            // The page reads the type on each call, so changing the shadow's value between calls
            // changes the answer.
            shadowOf(phone).setNetworkType(types[i]);
            assertEquals(generations[i], page.getNetworkGeneration());
        }
    }

    @Test
    public void sizesTakeTheLargestUnitAboveOne() {
        // A unit is stepped up only while the value is above 1024, so exactly 1024 stays in bytes.
        // 1536 is 1.5 KB, 2 shifted by 30 is 2 GB and 3 shifted by 40 is 3 TB, always with two
        // decimals.
        assertEquals("0.00 Bytes", MemoryInfoFragment.formatSize(0));
        assertEquals("1024.00 Bytes", MemoryInfoFragment.formatSize(1024));
        assertEquals("1.50 KB", MemoryInfoFragment.formatSize(1536));
        assertEquals("2.00 GB", MemoryInfoFragment.formatSize(2L << 30));
        assertEquals("3.00 TB", MemoryInfoFragment.formatSize(3L << 40));
    }
}

/*
 * Checks the usage history screens against rows written straight into SpeedDatabase. It covers the
 * Home page with its Day tab, the monthly and yearly pages, the reset dialog and the traffic
 * formatter. Each test writes its days before building MainActivity, so the pages find the data
 * when they load. page() puts a given fragment into flContent to show the monthly or yearly list.
 */
package com.pelsario.internet.speed.meter.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.main.MainActivity;
import com.pelsario.internet.speed.meter.utility.SpeedDatabase;
import com.pelsario.internet.speed.meter.utility.TrafficFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    // Usage as NetworkService records it: kilobytes of one day, added to its month and year
    private static void record(String day, long mobile, long wifi) {
        SpeedDatabase db = new SpeedDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // Values are kilobytes passed as text, with the total computed here as mobile plus Wi-Fi.
        // Two writes for the same day are summed, as the Day test shows.
        db.addDayData(day, "" + mobile, "" + wifi, "" + (mobile + wifi));
        db.close();
    }

    private static View home() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.flContent);
    }

    private static View page(Fragment fragment) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its view exists by the time it is returned.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The texts of one list row: date, mobile, Wi-Fi and total
    private static String row(View page, int position) {
        RecyclerView list = page.findViewById(R.id.recyclerView);
        // The row must already be bound by a layout pass; a position that is not laid out gives no
        // view holder.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return text(row, R.id.tvDate) + "|" + text(row, R.id.tvMobile) + "|" + text(row, R.id.tvWifi) + "|" + text(row, R.id.tvTotal);
    }

    @Test
    public void dayTabListsEachDayWithTotalsAbove() {
        record("2026/03/04", 1_500_000, 0);
        record("2026/03/05", 200_000, 50_000);
        record("2026/03/05", 100_000, 0);
        View home = home();
        TabLayout tabs = home.findViewById(R.id.tlCategory);
        assertEquals(1, tabs.getTabCount());
        assertEquals("Day", tabs.getTabAt(0).getText().toString());

        // Totals cover every day: 1,500,000 plus 300,000 KB of mobile data is 1.8 GB, and the
        // 1,850,000 KB grand total also reads 1.8 GB.
        assertEquals("1.8 GB", text(home, R.id.tvMobile));
        assertEquals("50 MB", text(home, R.id.tvWifi));
        assertEquals("1.8 GB", text(home, R.id.tvTotal));
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Newest day first. The two writes to the later day merge into 300,000 KB mobile and
        // 50,000 KB Wi-Fi, 350 MB together.
        assertEquals("05 - Mar|300 MB|50 MB|350 MB", row(home, 0));
        assertEquals("04 - Mar|1.5 GB|0 MB|1.5 GB", row(home, 1));
    }

    @Test
    public void anEmptyDatabaseShowsTheNoDataText() {
        View home = home();
        // With no rows, the list is hidden, the no-data text is shown and the totals read zero.
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoData).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.recyclerView).getVisibility());
        assertEquals("0 MB", text(home, R.id.tvTotal));
    }

    private static AlertDialog askReset(View home) {
        home.findViewById(R.id.fabDelete).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void resetAsksThenEmptiesEveryTable() {
        record("2026/03/05", 100_000, 0);
        View home = home();
        // Cancelling keeps the data, so the list stays visible.
        askReset(home).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.recyclerView).getVisibility());

        askReset(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvNoData).getVisibility());
        assertEquals("0 MB", text(home, R.id.tvMobile));
        SpeedDatabase db = new SpeedDatabase(RuntimeEnvironment.getApplication());
        db.openDatabase();
        // Confirming empties the day, month and year tables, not just the visible list.
        for (String table : new String[] {"day_speed", "month_speed", "year_speed"}) {
            Cursor cursor = db.queryTable(table);
            assertEquals(table, 0, cursor.getCount());
            cursor.close();
        }
        db.close();
    }

    @Test
    public void monthlyPageListsEachMonthWithTotals() {
        record("2026/02/27", 400_000, 100_000);
        record("2026/03/04", 1_000_000, 0);
        record("2026/03/05", 200_000, 300_000);
        View page = page(MonthlyFragment.newInstance());
        assertEquals("1.6 GB", text(page, R.id.tvMobile));
        assertEquals("400 MB", text(page, R.id.tvWifi));
        assertEquals("2 GB", text(page, R.id.tvTotal));
        // Months are newest first and labelled year-month. The later month holds 1,200,000 KB
        // mobile and 300,000 KB Wi-Fi, 1.5 GB together.
        assertEquals("2026-Mar|1.2 GB|300 MB|1.5 GB", row(page, 0));
        assertEquals("2026-Feb|400 MB|100 MB|500 MB", row(page, 1));
    }

    @Test
    public void yearlyPageListsEachYearWithTotals() {
        record("2025/12/31", 0, 700_000);
        record("2026/01/01", 2_000_000, 0);
        record("2026/06/01", 300_000, 0);
        View page = page(YearlyUsageFragment.newInstance());
        assertEquals("2.3 GB", text(page, R.id.tvMobile));
        assertEquals("3 GB", text(page, R.id.tvTotal));
        // The later year has no Wi-Fi, so that column shows 0 MB; the earlier year has only its
        // 700,000 KB of Wi-Fi.
        assertEquals("2026|2.3 GB|0 MB|2.3 GB", row(page, 0));
        assertEquals("2025|0 MB|700 MB|700 MB", row(page, 1));
    }

    @Test
    public void trafficIsShownInWholeMegabytesOrTenthsOfAGigabyte() {
        // Under a million kilobytes, traffic shows as whole megabytes, truncated: 999 KB is 0 MB
        // and 999,999 KB is 999 MB. From a million up it shows gigabytes with at most one decimal,
        // and whole values show none.
        assertEquals("0 MB", TrafficFormatter.formatTraffic(999));
        assertEquals("999 MB", TrafficFormatter.formatTraffic(999_999));
        assertEquals("1 GB", TrafficFormatter.formatTraffic(1_000_000));
        assertEquals("2.3 GB", TrafficFormatter.formatTraffic(2_345_000));
    }
}

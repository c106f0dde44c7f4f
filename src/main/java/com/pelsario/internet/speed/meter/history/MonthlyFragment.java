/*
 * Lists per-month usage rows from the month_speed table, with mobile, Wi-Fi and combined totals,
 * following the same pattern as the daily page but without a delete button. onCreateView calls
 * initViews, which creates dataList, finds the views, installs a MonthlyAdapter and calls loadData
 * once. loadData opens a local SpeedDatabase, appends one record per cursor row while adding to
 * the totals, closes the helper and hands off to updateTotals. The adapter reads the fragment's
 * dataList directly.
 */
package com.pelsario.internet.speed.meter.history;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.utility.SpeedDatabase;
import com.pelsario.internet.speed.meter.utility.SpeedRecord;
import com.pelsario.internet.speed.meter.utility.TrafficFormatter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class MonthlyFragment extends Fragment {

    private RecyclerView recyclerView;
    private MonthlyAdapter adapter;
    private TextView noDataView;
    private TextView mobileText, wifiText, totalText;

    private ArrayList<SpeedRecord> dataList;
    /**
     * Stored values in year/two-digit-month form are parsed with storageFormat and shown as the
     * year, a dash and the short month name in the default locale.
     */
    private SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-MMM");
    private SimpleDateFormat storageFormat = new SimpleDateFormat("yyyy/MM");
    /**
     * Running sums of mobile_data and wifi_data. loadData adds to them and updateTotals displays
     * them.
     */
    private long totalMobile = 0, totalWifi = 0;

    public MonthlyFragment() {
    }

    public static MonthlyFragment newInstance() {
        MonthlyFragment fragment = new MonthlyFragment();
        return fragment;
    }

    /**
     * Holds no copy of the data; it reads the enclosing fragment's dataList for both the row count
     * and each row's values.
     */
    public class MonthlyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((MonthlyViewHolder) holder, position);
        }

        public void bindRow(MonthlyViewHolder holder, int position) {
            try {
                // The month string is held in mobileData because of the setter offset in loadData.
                // A parse failure is only logged and leaves the holder's previous text in place.
                holder.dateText.setText(displayFormat.format(storageFormat.parse(dataList.get(position).getMobileData())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // getWifiData, getTotalData and getExtra hold mobile_data, wifi_data and total_data
            // respectively. A null or non-numeric value makes Long.parseLong throw.
            holder.mobileText.setText(TrafficFormatter.formatTraffic(Long.parseLong(dataList.get(position).getWifiData())));
            holder.wifiText.setText(TrafficFormatter.formatTraffic(Long.parseLong(dataList.get(position).getTotalData())));
            holder.totalText.setText(TrafficFormatter.formatTraffic(Long.parseLong(dataList.get(position).getExtra())));
        }

        public MonthlyViewHolder inflateHolder(ViewGroup parent, int viewType) {
            MonthlyViewHolder holder;
            // With a null parent, the row root's layout parameters are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_data, null);
            holder = new MonthlyViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class MonthlyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView dateText, mobileText, wifiText, totalText;

            public MonthlyViewHolder(View itemView) {
                super(itemView);

                dateText = (TextView) itemView.findViewById(R.id.tvDate);
                mobileText = (TextView) itemView.findViewById(R.id.tvMobile);
                wifiText = (TextView) itemView.findViewById(R.id.tvWifi);
                totalText = (TextView) itemView.findViewById(R.id.tvTotal);
            }

            @Override
            public void onClick(View v) {
            }
        }
    }

    /**
     * The helper is a local, opened and closed within this call. Rows are appended without
     * clearing dataList, so the list must be empty on entry; initViews creates a fresh list just
     * before calling this.
     */
    private void loadData() {
        SpeedDatabase dbHelper = new SpeedDatabase(getActivity());

        dbHelper.openDatabase();
        // A null cursor leaves the list empty and skips the close.
        Cursor cursor = dbHelper.queryTable("month_speed");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SpeedRecord record = new SpeedRecord();
                    // Each setter takes the next column over (id to date, date to mobileData, and
                    // so on), matching the offset that bindRow reads.
                    record.setDate(cursor.getString(cursor.getColumnIndex("id")));
                    record.setMobileData(cursor.getString(cursor.getColumnIndex("date")));
                    record.setWifiData(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    record.setTotalData(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    record.setExtra(cursor.getString(cursor.getColumnIndex("total_data")));

                    // For example, rows with wifi_data "40" and "60" add 100 to totalWifi.
                    totalMobile = totalMobile + Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    totalWifi = totalWifi + Long.parseLong(cursor.getString(cursor.getColumnIndex("wifi_data")));

                    dataList.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        dbHelper.close();
        updateTotals();
    }

    /**
     * The combined figure is mobile plus Wi-Fi, computed here and not read from total_data. An
     * empty list hides the recycler and shows the no-data text instead.
     */
    private void updateTotals() {
        mobileText.setText(TrafficFormatter.formatTraffic(totalMobile));
        wifiText.setText(TrafficFormatter.formatTraffic(totalWifi));
        totalText.setText(TrafficFormatter.formatTraffic(totalMobile + totalWifi));

        if (dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        } else {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View v) {

        dataList = new ArrayList<>();

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        noDataView = (TextView) v.findViewById(R.id.tvNoData);
        mobileText = (TextView) v.findViewById(R.id.tvMobile);
        wifiText = (TextView) v.findViewById(R.id.tvWifi);
        totalText = (TextView) v.findViewById(R.id.tvTotal);

        // A span count of 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new MonthlyAdapter();
        recyclerView.setAdapter(adapter);
        // Both views start hidden so that updateTotals alone chooses which one becomes visible.
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        // Everything, including the database read, runs here on the main thread before the view is
        // returned.
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}

/*
 * Lists stored yearly data usage and its sums. bindViews finds the views, attaches a one-column
 * grid and a UsageAdapter, hides both the list and the empty message, then calls loadRecords,
 * which reads every row of the year_speed table into records while adding each row's mobile and
 * Wi-Fi bytes to running fields. updateTotals then shows those sums and picks between the list and
 * the empty message. The adapter reads the shared records list directly, so the list must be
 * filled before notifyDataSetChanged is called.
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

import java.util.ArrayList;

public class YearlyUsageFragment extends Fragment {
    private UsageAdapter adapter;
    /**
     * Running sums in bytes; they start at 0 with each fragment instance and loadRecords only adds
     * to them.
     */
    private long mobileBytes = 0;
    private TextView mobileText;
    /**
     * Filled by loadRecords and read by position in the adapter; bindViews replaces it with a new
     * empty list before each load.
     */
    private ArrayList<SpeedRecord> records;
    private RecyclerView recyclerView;
    private TextView totalText;
    private TextView emptyView;
    private TextView wifiText;
    private long wifiBytes = 0;

    /**
     * Each row shows a record's date and its three stored byte counts; the counts are kept as
     * decimal strings and parsed at bind time, so each must be a valid long.
     */
    public class UsageAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            bindRow((UsageViewHolder) viewHolder, index);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int index) {
            return createRow(viewGroup, index);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        public void bindRow(UsageViewHolder usageViewHolder, int index) {
            usageViewHolder.dateText.setText(records.get(index).getDate());
            usageViewHolder.mobileText.setText(TrafficFormatter.formatTraffic(Long.parseLong(records.get(index).getMobileData())));
            usageViewHolder.wifiText.setText(TrafficFormatter.formatTraffic(Long.parseLong(records.get(index).getWifiData())));
            usageViewHolder.totalText.setText(TrafficFormatter.formatTraffic(Long.parseLong(records.get(index).getTotalData())));
        }

        public UsageViewHolder createRow(ViewGroup parent, int index) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_data, null);
            return new UsageViewHolder(inflate);
        }

        public class UsageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private TextView dateText;
            private TextView mobileText;
            private TextView totalText;
            private TextView wifiText;

            @Override
            public void onClick(View view) { }

            public UsageViewHolder(View itemView) {
                super(itemView);
                dateText = (TextView) itemView.findViewById(R.id.tvDate);
                mobileText = (TextView) itemView.findViewById(R.id.tvMobile);
                wifiText = (TextView) itemView.findViewById(R.id.tvWifi);
                totalText = (TextView) itemView.findViewById(R.id.tvTotal);
            }
        }
    }

    public static YearlyUsageFragment newInstance() {
        return new YearlyUsageFragment();
    }

    private void loadRecords() {
        // The database is opened before the query and closed after the cursor on every path; a
        // null cursor skips straight to close and updateTotals, leaving records empty.
        SpeedDatabase db = new SpeedDatabase(getActivity());
        db.openDatabase();
        Cursor query = db.queryTable("year_speed");
        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    SpeedRecord record = new SpeedRecord();
                    record.setId(query.getString(query.getColumnIndex("id")));
                    record.setDate(query.getString(query.getColumnIndex("date")));
                    record.setMobileData(query.getString(query.getColumnIndex("mobile_data")));
                    record.setWifiData(query.getString(query.getColumnIndex("wifi_data")));
                    record.setTotalData(query.getString(query.getColumnIndex("total_data")));
                    // The sums are taken from the same columns again; total_data is shown per row
                    // but not summed, so the header total is mobile plus Wi-Fi. Rows with mobile
                    // 100 and 200 and Wi-Fi 50 give mobileBytes 300, wifiBytes 50 and a total of
                    // 350.
                    mobileBytes += Long.parseLong(query.getString(query.getColumnIndex("mobile_data")));
                    wifiBytes += Long.parseLong(query.getString(query.getColumnIndex("wifi_data")));
                    records.add(record);
                } while (query.moveToNext());
            }
            query.close();
        }
        db.close();
        updateTotals();
    }

    /**
     * The totals are set whether or not there are rows; with no rows all three show the formatting
     * of 0 and only the empty message is visible.
     */
    private void updateTotals() {
        mobileText.setText(TrafficFormatter.formatTraffic(mobileBytes));
        wifiText.setText(TrafficFormatter.formatTraffic(wifiBytes));
        totalText.setText(TrafficFormatter.formatTraffic(mobileBytes + wifiBytes));
        if (records.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // notifyDataSetChanged runs only for a non-empty list; the adapter was attached before
            // loading began.
            adapter.notifyDataSetChanged();
            return;
        }
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void bindViews(View view) {
        records = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (TextView) view.findViewById(R.id.tvNoData);
        mobileText = (TextView) view.findViewById(R.id.tvMobile);
        wifiText = (TextView) view.findViewById(R.id.tvWifi);
        totalText = (TextView) view.findViewById(R.id.tvTotal);
        // A GridLayoutManager with span count 1 lays the rows out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new UsageAdapter();
        recyclerView.setAdapter(adapter);
        // Both views start hidden so that neither shows until updateTotals picks one.
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        loadRecords();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_recycler_view, viewGroup, false);
        bindViews(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}

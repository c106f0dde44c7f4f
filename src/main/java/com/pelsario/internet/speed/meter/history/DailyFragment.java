/*
 * Lists per-day usage rows read from the day_speed table, with mobile, Wi-Fi and combined totals
 * shown above the list. onCreateView calls initViews, which finds the views, wires a delete button
 * behind a confirmation dialog, and calls setupList. setupList installs a fresh DailyAdapter and
 * calls loadData, which refills dataList and the running totals from a cursor. updateTotals then
 * decides whether the list or the empty-data text is shown. The adapter reads the fragment's
 * dataList directly, so the fragment and adapter share that list.
 */
package com.pelsario.internet.speed.meter.history;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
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

public class DailyFragment extends Fragment {

    private RecyclerView recyclerView;
    private DailyAdapter adapter;
    private TextView noDataView;
    private TextView mobileText, wifiText, totalText;

    private FloatingActionButton deleteButton;

    /**
     * Shared with DailyAdapter. It is created once in initViews and is cleared and refilled by
     * every call to loadData.
     */
    private ArrayList<SpeedRecord> dataList;

    private SpeedDatabase dbHelper;
    /**
     * Dates are parsed with storageFormat (yyyy/MM/dd) and re-formatted with displayFormat, giving
     * the day number, a dash and the short month name. Both formats use the device's default
     * locale.
     */
    private SimpleDateFormat displayFormat = new SimpleDateFormat("dd - MMM");
    private SimpleDateFormat storageFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Running sums of the mobile_data and wifi_data columns. They are reset at the start of each
     * loadData call.
     */
    private long totalMobile = 0, totalWifi = 0;

    public DailyFragment() {
    }

    public static DailyFragment newInstance() {
        DailyFragment fragment = new DailyFragment();
        return fragment;
    }

    /**
     * Keeps no copy of the data; getItemCount and bindRow read the enclosing fragment's dataList
     * each time they are called.
     */
    public class DailyAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindRow((DailyViewHolder) holder, position);
        }

        public void bindRow(DailyViewHolder holder, int position) {
            // The date string is held in the record's mobileData field. If the text fails to
            // parse, the error is only logged and the recycled holder keeps its previous date
            // text.
            try {
                holder.dateText.setText(displayFormat.format(storageFormat.parse(dataList.get(position).getMobileData())));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // With the setter offset used in loadData, getWifiData holds mobile_data, getTotalData
            // holds wifi_data and getExtra holds total_data, so each value lands in its matching
            // TextView. Long.parseLong throws on a null or non-numeric string.
            holder.mobileText.setText(TrafficFormatter.formatTraffic(Long.parseLong(dataList.get(position).getWifiData())));
            holder.wifiText.setText(TrafficFormatter.formatTraffic(Long.parseLong(dataList.get(position).getTotalData())));
            holder.totalText.setText(TrafficFormatter.formatTraffic(Long.parseLong(dataList.get(position).getExtra())));
        }

        public DailyViewHolder inflateHolder(ViewGroup parent, int viewType) {
            DailyViewHolder holder;
            // Inflating with a null parent means the row root's layout parameters are not applied.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_data, null);
            holder = new DailyViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        public class DailyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private TextView dateText, mobileText, wifiText, totalText;

            public DailyViewHolder(View itemView) {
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
     * Rebuilds the list and the totals from scratch, so repeated calls, as made by setupList after
     * a reset, do not double-count.
     */
    private void loadData() {
        dataList.clear();
        totalMobile = 0;
        totalWifi = 0;
        dbHelper.openDatabase();
        // A null cursor is tolerated: the list stays empty, and the cursor is closed only when one
        // was returned.
        Cursor cursor = dbHelper.queryTable("day_speed");
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SpeedRecord record = new SpeedRecord();
                    // Each setter receives the next column over: id goes to date, date to
                    // mobileData, mobile_data to wifiData, wifi_data to totalData and total_data
                    // to extra. bindRow reads the values back with the same offset.
                    record.setDate(cursor.getString(cursor.getColumnIndex("id")));
                    record.setMobileData(cursor.getString(cursor.getColumnIndex("date")));
                    record.setWifiData(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    record.setTotalData(cursor.getString(cursor.getColumnIndex("wifi_data")));
                    record.setExtra(cursor.getString(cursor.getColumnIndex("total_data")));

                    // Totals are parsed straight from the columns. For example, two rows with
                    // mobile_data "100" and "250" give totalMobile 350.
                    totalMobile = totalMobile + Long.parseLong(cursor.getString(cursor.getColumnIndex("mobile_data")));
                    totalWifi = totalWifi + Long.parseLong(cursor.getString(cursor.getColumnIndex("wifi_data")));

                    dataList.add(record);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // The helper is opened and closed within this call, so no connection outlives it.
        dbHelper.close();
        updateTotals();
    }

    /**
     * The combined total is computed here as mobile plus Wi-Fi rather than read from total_data.
     * With an empty list, the recycler is hidden and the no-data text is shown;
     * notifyDataSetChanged runs only when there are rows.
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
        // Created once here and reused by both loadData and the reset dialog.
        dbHelper = new SpeedDatabase(getActivity());

        dataList = new ArrayList<>();

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        noDataView = (TextView) v.findViewById(R.id.tvNoData);
        mobileText = (TextView) v.findViewById(R.id.tvMobile);
        wifiText = (TextView) v.findViewById(R.id.tvWifi);
        totalText = (TextView) v.findViewById(R.id.tvTotal);

        deleteButton = (FloatingActionButton) v.findViewById(R.id.fabDelete);

        // The reset asks for confirmation first. "Yes" opens the helper, runs clearAll, closes it,
        // and calls setupList so the list and totals are rebuilt from whatever the table then
        // holds; "No" does nothing.
        deleteButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("Reset all entry")
                                .setMessage("Are you sure you want to reset All entry?")
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dbHelper.openDatabase();
                                        dbHelper.clearAll();
                                        dbHelper.close();
                                        setupList();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .show();
                    }
                }
        );

        setupList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        // The views are wired during onCreateView, so loadData queries the database on the main
        // thread while the page is being built.
        initViews(view);
        return view;
    }

    /**
     * Replaces the layout manager and adapter on each call. A span count of 1 gives a single
     * column. Both views are hidden before loadData, so updateTotals alone decides which one
     * appears.
     */
    public void setupList() {
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        adapter = new DailyAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        loadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}

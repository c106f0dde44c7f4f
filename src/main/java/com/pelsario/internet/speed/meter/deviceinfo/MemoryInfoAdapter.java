/*
 * Feeds a ListView with one row per MemoryInfo entry, filling a title and used, free and total
 * space texts from the entry at each position. getView inflates memory_list only when the list has
 * no recycled row to offer, stores the found TextViews in a MemoryViewHolder as the row's tag, and
 * on reuse reads them back from the tag, so the lookups run once per row.
 */
package com.pelsario.internet.speed.meter.deviceinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;

import java.util.List;

//Adapter class to show the information in list form in the activity
public class MemoryInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * The caller's list is kept as given, not copied, so the row count and texts follow that list
     * whenever the view redraws.
     */
    private List<MemoryInfo> items;

    public MemoryInfoAdapter(Context context, List<MemoryInfo> items) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position index itself, not the MemoryInfo; getView reads items directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MemoryViewHolder holder_obj = null;
        if (view == null) {
            holder_obj = new MemoryViewHolder();
            view = inflater.inflate(R.layout.memory_list, parent, false);
            //setting holder values
            holder_obj.titleView = (TextView) view.findViewById(R.id.memory_title);
            holder_obj.usedSpaceView = (TextView) view.findViewById(R.id.used_space);
            holder_obj.freeSpaceView = (TextView) view.findViewById(R.id.free_space);
            holder_obj.totalSpaceView = (TextView) view.findViewById(R.id.total_space);
            view.setTag(holder_obj);
        } else {
            // A recycled row was inflated by the branch above, which set its holder as the tag, so
            // the cast holds.
            holder_obj = (MemoryViewHolder) view.getTag();
        }
        //setting data to views
        holder_obj.titleView.setText(items.get(position).getTitle());
        holder_obj.usedSpaceView.setText(items.get(position).getUsedSpace());
        holder_obj.freeSpaceView.setText(items.get(position).getFreeSpace());
        holder_obj.totalSpaceView.setText(items.get(position).getTotalSpace());

        return view;
    }

    static class MemoryViewHolder {

        //views of memory list
        TextView titleView, usedSpaceView, freeSpaceView, totalSpaceView;
    }
}

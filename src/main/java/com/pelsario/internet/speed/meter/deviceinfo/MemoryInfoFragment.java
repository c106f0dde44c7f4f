/*
 * Shows RAM, internal storage and external storage usage as three list rows. bindViews reads total
 * and available RAM from ActivityManager and block counts from StatFs, derives used as total minus
 * free, turns each byte count into text with formatSize, and hands the three MemoryInfo rows to a
 * MemoryInfoAdapter on the list view. External figures are 0 unless external storage is both
 * mounted and removable, so that row then reads 0.00 Bytes in every column.
 */
package com.pelsario.internet.speed.meter.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelsario.internet.speed.meter.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class MemoryInfoFragment extends Fragment {
    /**
     * Divides by 1024 at each step and uses the largest unit whose value is strictly greater than
     * 1, with two decimals; 1536 gives kilobytes 1.5 and returns "1.50 KB", and 3,221,225,472
     * gives gigabytes 3.0 and "3.00 GB". Values of 1024 or below stay in bytes.
     */
    public static String formatSize(long size) {
        double bytes = size;
        double kilobytes = bytes / 1024.0d;
        double megabytes = kilobytes / 1024.0d;
        double gigabytes = megabytes / 1024.0d;
        double terabytes = gigabytes / 1024.0d;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (terabytes > 1.0d) {
            return decimalFormat.format(terabytes).concat(" TB");
        }
        if (gigabytes > 1.0d) {
            return decimalFormat.format(gigabytes).concat(" GB");
        }
        if (megabytes > 1.0d) {
            return decimalFormat.format(megabytes).concat(" MB");
        }
        if (kilobytes > 1.0d) {
            return decimalFormat.format(kilobytes).concat(" KB");
        }
        return decimalFormat.format(bytes).concat(" Bytes");
    }

    public static MemoryInfoFragment newInstance() {
        return new MemoryInfoFragment();
    }

    /**
     * Both conditions must hold: the primary external storage must be in the mounted state and
     * also be reported as removable.
     */
    public static boolean isExternalStorageAvailable() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && Environment.isExternalStorageRemovable();
    }

    public static long getInternalFreeBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        // Both factors are widened to long before multiplying, because block count times block
        // size can pass the int range; 4,000,000 blocks of 4096 bytes is 16,384,000,000.
        return ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
    }

    public static long getInternalTotalBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize());
    }

    public static long getExternalFreeBytes() {
        // Returns 0 without touching StatFs when isExternalStorageAvailable is false.
        if (isExternalStorageAvailable()) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return ((long) statFs.getAvailableBlocks()) * ((long) statFs.getBlockSize());
        }
        return 0;
    }

    public static long getExternalTotalBytes() {
        if (isExternalStorageAvailable()) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return ((long) statFs.getBlockCount()) * ((long) statFs.getBlockSize());
        }
        return 0;
    }

    /**
     * Each call fills a fresh MemoryInfo snapshot through getActivity, so it must run while the
     * fragment is attached.
     */
    private long getAvailableRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    private long getTotalRam() {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    private void bindViews(View view) {
        ListView listView = (ListView) view.findViewById(R.id.list_of_memory);
        List<MemoryInfo> arrayList = new ArrayList<>();
        // Total is read before available, from two separate snapshots, and used is their
        // difference.
        long totalRam = getTotalRam();
        long availableRam = getAvailableRam();
        String formatSize = formatSize(totalRam - availableRam);
        String formatSize2 = formatSize(availableRam);
        String formatSize3 = formatSize(totalRam);
        // Each row gets its label followed by the used, free and total strings, in that argument
        // order.
        arrayList.add(new MemoryInfo("RAM Information", formatSize, formatSize2, formatSize3));
        long internalTotalBytes = getInternalTotalBytes();
        long internalFreeBytes = getInternalFreeBytes();
        arrayList.add(new MemoryInfo("Internal Memory Information", formatSize(internalTotalBytes - internalFreeBytes), formatSize(internalFreeBytes), formatSize(internalTotalBytes)));
        long externalTotalBytes = getExternalTotalBytes();
        long externalFreeBytes = getExternalFreeBytes();
        arrayList.add(new MemoryInfo("External Memory Information", formatSize(externalTotalBytes - externalFreeBytes), formatSize(externalFreeBytes), formatSize(externalTotalBytes)));
        listView.setAdapter(new MemoryInfoAdapter(getActivity(), arrayList));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.frag_5, viewGroup, false);
        bindViews(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}

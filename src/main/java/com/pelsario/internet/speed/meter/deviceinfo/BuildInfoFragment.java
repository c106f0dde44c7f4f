/*
 * Shows fixed device identity values on a tab page: onCreateView inflates the layout and hands it
 * to bindViews, which fills eleven text views in order from android.os.Build fields, the secure
 * settings Android ID and the value read by getGsfAndroidId. Each value is read once, when the
 * view is created, so the page shows what was current at that moment.
 */
package com.pelsario.internet.speed.meter.deviceinfo;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;

public class BuildInfoFragment extends Fragment {
    public static BuildInfoFragment newInstance() {
        return new BuildInfoFragment();
    }

    // Reads the Google Services Framework id and returns it in hex, or null if unavailable.
    private static String getGsfAndroidId(Context context) {
        // The selection argument names the key to look up; a result is used only if the first row
        // has a second column, which is parsed as a decimal long and turned into hex, so "255"
        // becomes "ff".
        Cursor query = context.getContentResolver().query(Uri.parse("content://com.google.android.gsf.gservices"), null, null, new String[] { "android_id" }, null);
        if (query == null || !query.moveToFirst()) {
            if (query != null) {
                query.close();
            }
            return null;
        }
        // Column index 1 is read below, so fewer than two columns counts as unavailable.
        if (query.getColumnCount() < 2) {
            query.close();
            return null;
        }
        try {
            // Long.parseLong throws NumberFormatException on null or non-numeric text, which
            // becomes a null result; the finally block closes the cursor on both outcomes.
            return Long.toHexString(Long.parseLong(query.getString(1)));
        } catch (NumberFormatException unused) {
            return null;
        } finally {
            query.close();
        }
    }

    /**
     * Ids tv1 to tv11 map by position to the values below, and both ID reads go through
     * getActivity, so this must run while the fragment is attached.
     */
    private void bindViews(View view) {
        ((TextView) view.findViewById(R.id.tv1)).setText(Build.MANUFACTURER);
        ((TextView) view.findViewById(R.id.tv2)).setText(Build.BRAND);
        ((TextView) view.findViewById(R.id.tv3)).setText(Build.MODEL);
        ((TextView) view.findViewById(R.id.tv4)).setText(Build.BOARD);
        ((TextView) view.findViewById(R.id.tv5)).setText(Build.HARDWARE);
        ((TextView) view.findViewById(R.id.tv6)).setText(Build.SERIAL);
        ((TextView) view.findViewById(R.id.tv7)).setText(Settings.Secure.getString(getActivity().getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        ((TextView) view.findViewById(R.id.tv8)).setText(getGsfAndroidId(getActivity().getApplicationContext()));
        ((TextView) view.findViewById(R.id.tv9)).setText(Build.BOOTLOADER);
        ((TextView) view.findViewById(R.id.tv10)).setText(Build.USER);
        ((TextView) view.findViewById(R.id.tv11)).setText(Build.HOST);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.frag_1, viewGroup, false);
        bindViews(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}

/*
 * Shows screen metrics on a tab page: bindViews reads the DisplayMetrics of the fragment's
 * resources and writes density, dpi, pixel sizes and a combined resolution string into seven text
 * views. Heights add getNavigationBarHeight to the metrics height, so the height shown is
 * heightPixels plus the navigation bar size whenever that platform resource exists.
 */
package com.pelsario.internet.speed.meter.deviceinfo;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;

public class DisplayInfoFragment extends Fragment {
    public static DisplayInfoFragment newInstance() {
        return new DisplayInfoFragment();
    }

    private void bindViews(View view) {
        // density is the scale factor shown to two decimals, densityDpi a whole number, and xdpi
        // and ydpi the physical dots per inch shown to three decimals.
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Context applicationContext = getActivity().getApplicationContext();
        new WebView(applicationContext).getSettings();
        ((TextView) view.findViewById(R.id.tv1)).setText(String.format("%.2f", Float.valueOf(displayMetrics.density)));
        ((TextView) view.findViewById(R.id.tv2)).setText(String.format("%d", Integer.valueOf(displayMetrics.densityDpi)));
        ((TextView) view.findViewById(R.id.tv3)).setText(String.format("%.3f", Float.valueOf(displayMetrics.xdpi)));
        ((TextView) view.findViewById(R.id.tv4)).setText(String.format("%.3f", Float.valueOf(displayMetrics.ydpi)));
        ((TextView) view.findViewById(R.id.tv5)).setText(String.format("%d", Integer.valueOf(displayMetrics.widthPixels)) + " Pixels");
        ((TextView) view.findViewById(R.id.tv6)).setText(String.format("%d", Integer.valueOf(displayMetrics.heightPixels + getNavigationBarHeight())) + " Pixels");
        // The combined string uses the same adjusted height as tv6, so 1080 wide, 1794 high and a
        // 126-pixel bar give "1080 x 1920 Pixels".
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%d", Integer.valueOf(displayMetrics.widthPixels)));
        sb.append(" x ");
        sb.append(String.format("%d", Integer.valueOf(displayMetrics.heightPixels + getNavigationBarHeight())));
        sb.append(" Pixels");
        ((TextView) view.findViewById(R.id.tv7)).setText(sb.toString());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.frag_3, viewGroup, false);
        bindViews(inflate);
        return inflate;
    }

    /**
     * Looks up the platform dimension named navigation_bar_height by name; getIdentifier returns 0
     * when no such resource exists, so the method falls back to 0 and heights stay at the raw
     * metric value.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int identifier = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}

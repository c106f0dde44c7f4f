package com.pelsario.internet.speed.meter.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;

public class NetworkInfoFragment extends Fragment {
    public static NetworkInfoFragment newInstance() {
        return new NetworkInfoFragment();
    }

    /**
     * Types 1 and 0 are ConnectivityManager TYPE_WIFI and TYPE_MOBILE. Either one connected counts
     * as connected.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService("connectivity");
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
        if ((mobileInfo != null && mobileInfo.isConnected()) || wifiConnected) {
            return true;
        }
        return false;
    }

    private String getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService("connectivity");
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
        boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
        // When both are connected, "Mobile" is reported. When neither is, "Unavailable" is
        // reported.
        return mobileConnected || wifiConnected ? mobileConnected ? "Mobile" : "WiFi" : "Unavailable";
    }

    /**
     * The status is read once when the view is created and is not updated on later connectivity
     * changes.
     */
    private void bindViews(View view) {
        getResources().getDisplayMetrics();
        Context applicationContext = getActivity().getApplicationContext();
        new WebView(applicationContext).getSettings();
        ((TextView) view.findViewById(R.id.tv1)).setText(isNetworkConnected() ? "Connected" : "Not Connected");
        ((TextView) view.findViewById(R.id.tv2)).setText(getConnectionType());
        ((TextView) view.findViewById(R.id.tv3)).setText(getNetworkGeneration());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.frag_4, viewGroup, false);
        bindViews(inflate);
        return inflate;
    }

    // Maps the telephony network type to its generation
    public String getNetworkGeneration() {
        // The values are TelephonyManager NETWORK_TYPE_ codes, and 13 is LTE. Code 0 and any code
        // not listed here fall to "Unknown".
        switch (((TelephonyManager) getActivity().getSystemService("phone")).getNetworkType()) {
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                return "2G";
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                return "3G";
            case 13:
                return "4G";
            default:
                return "Unknown";
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}

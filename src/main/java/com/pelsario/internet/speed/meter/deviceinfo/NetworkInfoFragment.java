/*
 * Shows current connectivity on a tab page: bindViews fills three text views with whether any
 * network is connected, which kind it is, and the cellular generation. Connection state comes from
 * ConnectivityManager's per-type NetworkInfo for Wi-Fi and mobile, and the generation from
 * TelephonyManager's current network type, each reached through the hosting activity at the moment
 * the view is created.
 */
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
     * Either Wi-Fi or mobile connected counts as connected.
     */
    private boolean isNetworkConnected() {
        // getNetworkInfo can return null for a type the device lacks, such as a device without a
        // mobile radio, so each result is null-checked before isConnected.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if ((mobileInfo != null && mobileInfo.isConnected()) || wifiConnected) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same Wi-Fi and mobile checks as isNetworkConnected but names the type; mobile wins
     * when both are connected, so Wi-Fi plus mobile gives "Mobile", Wi-Fi alone "WiFi" and neither
     * "Unavailable".
     */
    private String getConnectionType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
        return mobileConnected || wifiConnected ? mobileConnected ? "Mobile" : "WiFi" : "Unavailable";
    }

    /**
     * The three values are read in order, each through getActivity, so binding must happen while
     * the fragment is attached.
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
        // NETWORK_TYPE_UNKNOWN and any type not listed here fall to "Unknown".
        switch (((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getNetworkType()) {
            // Types are grouped by generation: these five give 2G, the next nine, including HSPA+
            // and eHRPD, give 3G, and only LTE gives 4G.
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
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

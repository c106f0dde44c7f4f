/*
 * Shows operating system details on a tab page: bindViews writes the release string, a release
 * name from getAndroidVersionName, the build id, the API level, the build time and the build
 * fingerprint into six text views. The name comes from comparing Build.VERSION.SDK_INT against
 * hard-coded levels, with a reflection lookup over Build.VERSION_CODES for any level not listed.
 */
package com.pelsario.internet.speed.meter.deviceinfo;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;

import java.lang.reflect.Field;
import java.util.Date;

public class SoftwareInfoFragment extends Fragment {
    public static SoftwareInfoFragment newInstance() {
        return new SoftwareInfoFragment();
    }

    /**
     * Levels 11 to 19 and 21 to 28 have fixed names; level 20, anything below 11 and anything
     * above 28 reach the reflection fallback, which returns the matching constant's field name as
     * declared rather than a display name.
     */
    private String getAndroidVersionName() {
        int i = Build.VERSION.SDK_INT;
        if (i == 28) {
            return "Android P";
        }
        if (i == 27) {
            return "Oreo";
        }
        if (i == 26) {
            return "Oreo";
        }
        if (i == 25) {
            return "Nougat";
        }
        if (i == 24) {
            return "Nougat";
        }
        if (i == 23) {
            return "Marshmallow";
        }
        if (i == 22) {
            return "Lollipop";
        }
        if (i == 21) {
            return "Lollipop";
        }
        if (i == 19) {
            return "KitKat";
        }
        switch (i) {
            case 13:
                return "Honeycomb";
            case 12:
                return "Honeycomb";
            case 11:
                return "Honeycomb";
            default:
                switch (i) {
                    case 18:
                        return "Jelly Bean";
                    case 17:
                        return "Jelly Bean";
                    case 16:
                        return "Jelly Bean";
                    case 15:
                        return "Ice Cream Sandwich";
                    case 14:
                        return "Ice Cream Sandwich";
                    default:
                        // Falls back to the name of the VERSION_CODES field whose value is this level
                        for (Field field : Build.VERSION_CODES.class.getFields()) {
                            try {
                                // When several constants share the value, the first match in
                                // getFields order is returned, and Java does not specify that
                                // order.
                                if (field.getType() == int.class && field.getInt(null) == i) {
                                    return field.getName();
                                }
                            } catch (IllegalAccessException e) {
                                // getFields gives public fields only
                            }
                        }
                        return "Unknown";
                }
        }
    }

    /**
     * Build.TIME is milliseconds since the epoch, so new Date(Build.TIME) gives the build moment,
     * printed in Date's default toString format and the device time zone.
     */
    private void bindViews(View view) {
        Context applicationContext = getActivity().getApplicationContext();
        new WebView(applicationContext).getSettings();
        ((TextView) view.findViewById(R.id.tv1)).setText("" + Build.VERSION.RELEASE);
        ((TextView) view.findViewById(R.id.tv2)).setText(getAndroidVersionName());
        ((TextView) view.findViewById(R.id.tv3)).setText(Build.ID);
        ((TextView) view.findViewById(R.id.tv4)).setText("" + Build.VERSION.SDK_INT);
        ((TextView) view.findViewById(R.id.tv5)).setText("" + new Date(Build.TIME).toString());
        ((TextView) view.findViewById(R.id.tv6)).setText(Build.FINGERPRINT);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.frag_2, viewGroup, false);
        bindViews(inflate);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }
}

/*
 * Hosts the device information screen: onCreate sets the layout and calls initViews, which sets up
 * the toolbar with a back button that finishes the activity, starts a banner ad load, and wires a
 * ViewPager of five tabs to a TabLayout. The pager adapter creates a fresh fragment for each
 * position and takes titles from tabTitles. The lifecycle callbacks pass pause, resume and destroy
 * on to the ad view, and permission results go to a PermissionHelper created in initViews.
 */
package com.pelsario.internet.speed.meter.deviceinfo;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.utility.PermissionHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class InfoActivity extends AppCompatActivity {
    public Toolbar toolbar;
    ViewPager viewPager;
    private AdView adView;
    private InfoPagerAdapter pagerAdapter;
    private PermissionHelper permissionHelper;
    private TabLayout tabLayout;
    /**
     * These are the tab titles by position. The page count is this array's length, so a new title
     * needs its own branch in getItem(int).
     */
    private String[] tabTitles = { "Device", "System", "Display", "Network", "Storage" };

    /**
     * Builds pages on demand: positions 0 to 3 map to the device, system, display and network
     * fragments, and any other position, which with five titles is only 4, gets the memory
     * fragment.
     */
    public class InfoPagerAdapter extends FragmentPagerAdapter {
        public InfoPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            if (i == 0) {
                return BuildInfoFragment.newInstance();
            }
            if (i == 1) {
                return SoftwareInfoFragment.newInstance();
            }
            if (i == 2) {
                return DisplayInfoFragment.newInstance();
            }
            if (i == 3) {
                return NetworkInfoFragment.newInstance();
            }
            return MemoryInfoFragment.newInstance();
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return tabTitles[i];
        }
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        // The toolbar is installed as the action bar first so that the getSupportActionBar calls
        // below refer to it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        // The visible title comes from the custom txtTitle view inside the toolbar, so the default
        // title is blanked.
        toolbar.setTitle("");
        ((TextView) toolbar.findViewById(R.id.txtTitle)).setText("Device Information");
        ((ImageButton) toolbar.findViewById(R.id.ibBack)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener makes the ad view visible only after an ad has loaded; a failed load leaves
        // its visibility as the layout set it.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
        permissionHelper = new PermissionHelper(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        pagerAdapter = new InfoPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        tabLayout = (TabLayout) findViewById(R.id.tlCategory);
        // setupWithViewPager runs after the adapter is set, so the tabs are built from the
        // adapter's count and its getPageTitle labels.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_info);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null-checked because it is assigned only in initViews.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are passed on only when the helper exists; it is created in initViews during
        // onCreate.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}

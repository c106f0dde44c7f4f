/*
 * Hosts a banner ad above a tabbed ViewPager of usage-history pages. onViewCreated passes the
 * inflated view to initViews. initViews starts the ad request, attaches a HomePagerAdapter backed
 * by the child fragment manager, and links the TabLayout to the pager so the tab labels come from
 * getPageTitle. The banner follows the fragment's resume, pause and destroy callbacks.
 */
package com.pelsario.internet.speed.meter.history;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.utility.SpeedDatabase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeFragment extends Fragment implements View.OnClickListener {

    private AdView adView;

    /**
     * The page count is this array's length. With one title, only position 0, the daily page, is
     * requested; the other getItem branches are reached only if more titles are added.
     */
    private String tabTitles[] = new String[]{"Day"};

    private SpeedDatabase dbHelper;

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private HomePagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View v) {

        dbHelper = new SpeedDatabase(getActivity());

        adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so one page on each side is still kept.
        viewPager.setOffscreenPageLimit(0);

        tabLayout = (TabLayout) v.findViewById(R.id.tlCategory);
        // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Forward this lifecycle callback to the banner
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Forward this lifecycle callback to the banner
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Forward this lifecycle callback to the banner
        if (adView != null) {
            adView.destroy();
        }

    }

    public class HomePagerAdapter extends FragmentPagerAdapter {
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when its child manager has no fragment for that
         * position yet, and each call returns a new instance.
         */
        @Override
        public Fragment getItem(int position) {
            // Instantiates the fragment for the given page.

            if (position == 0) {
                return DailyFragment.newInstance();
            } else if (position == 1) {
                return MonthlyFragment.newInstance();
            } else {
                return YearlyUsageFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Drives both the number of pages and the number of tabs.
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}

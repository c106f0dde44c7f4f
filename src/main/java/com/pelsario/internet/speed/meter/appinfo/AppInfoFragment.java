/*
 * Shows an info screen with a banner ad and four image buttons. The buttons open the developer's
 * store listing, compose a feedback email, open this app's store page for rating, or share a store
 * link. onViewCreated passes the inflated view to initViews, which starts the ad request and
 * registers the fragment itself as the one click listener for all four buttons. onClick then tells
 * the buttons apart by comparing object references. The banner is made visible only once an ad
 * loads, and it follows the fragment's resume, pause and destroy callbacks.
 */
package com.pelsario.internet.speed.meter.appinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelsario.internet.speed.meter.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AppInfoFragment extends Fragment implements View.OnClickListener {

    /**
     * Assigned in initViews. onClick compares the clicked view against these references, so they
     * must be set before any click can arrive.
     */
    private ImageButton moreButton, sendButton, rateButton, shareButton;
    private Toolbar toolBar = null;

    private AdView adView;

    public AppInfoFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_app_info, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Wiring runs after inflation so that v already contains the fragment_app_info children
        // that initViews looks up.
        initViews(view);
    }

    /**
     * Expects the inflated fragment_app_info view. The toolbar is looked up through getActivity() rather
     * than on v.
     */
    public void initViews(View v) {

        toolBar = (Toolbar) getActivity().findViewById(R.id.tool_bar);

        adView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // When a banner finishes loading it is switched to VISIBLE; this listener is the only
        // place the shown code changes its visibility.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adView.setVisibility(View.VISIBLE);

            }
        });

        // These ids are looked up on v, so they must exist in fragment_app_info; a missing id
        // yields null and the setOnClickListener calls below would throw.
        moreButton = (ImageButton) v.findViewById(R.id.llMore);
        sendButton = (ImageButton) v.findViewById(R.id.llSend);
        rateButton = (ImageButton) v.findViewById(R.id.llRate);
        shareButton = (ImageButton) v.findViewById(R.id.llShare);

        moreButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        rateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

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

        // Each branch either starts its own activity and returns, or leaves a web fallback or
        // chooser intent here for the single startActivity at the end.
        Intent intent = null;

        Intent emailIntent;
        if (v == moreButton) {
            Uri uri = Uri.parse("market://dev?id=Example+Studio");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(marketIntent);
                // This return is required: intent is still null at this point, and the shared
                // startActivity below would otherwise receive it.
                return;
            } catch (ActivityNotFoundException e) {
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                );
            }
        } else if (v == sendButton) {

            // Builds an email with a fixed recipient and a subject of the app name followed by " -
            // FeedBack". The message/rfc822 type narrows the matches to mail-capable apps.
            emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@developer.example"});
            emailIntent.putExtra(
                    android.content.Intent.EXTRA_SUBJECT,
                    (getString(R.string.app_name) + " - FeedBack")
            );
            emailIntent.putExtra(Intent.EXTRA_TEXT, "");
            // Wrapping the intent in a chooser makes the user pick a mail app each time instead of
            // going to a default.
            intent = Intent.createChooser(
                    emailIntent,
                    "Send mail using..."
            );
        } else if (v == rateButton) {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(marketIntent);
                return;
            } catch (ActivityNotFoundException e) {
                intent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())
                );
            }
        } else if (v == shareButton) {
            // Shares plain text of the form "Check out <app name>-<store details URL>" through a
            // chooser whose title includes the app name.
            emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.putExtra(
                    Intent.EXTRA_TEXT,
                    ("Check out " +
                            getString(R.string.app_name) +
                            "-" +
                            "https://play.google.com/store/apps/details?id=" +
                            getActivity().getPackageName()
                    )
            );
            emailIntent.setType("text/plain");
            intent = Intent.createChooser(
                    emailIntent,
                    ("Share " +
                            getString(R.string.app_name) +
                            " application via"
                    )
            );
        } else {
            // Any view other than the four buttons is ignored.
            return;
        }

        // Reached only when one of the fallback or chooser branches has set a non-null intent.
        startActivity(intent);    // Start the activity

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
}

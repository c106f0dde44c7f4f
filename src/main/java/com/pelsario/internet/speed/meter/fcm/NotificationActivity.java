/*
 * Turns the extras of a tapped push into a single VIEW intent and then closes itself. A link is
 * opened exactly as given. A package name opens the store app, or the web store page if no store
 * app handles it.
 */
package com.pelsario.internet.speed.meter.fcm;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

//Opens what a push message links to: its AppLink, or the store page of its PackageBean package
public class NotificationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra("AppLink")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("AppLink"))));
        } else if (intent.hasExtra("PackageBean")) {
            String packageName = intent.getStringExtra("PackageBean");
            try {
                // A market: URI needs an installed store app. Without one, startActivity throws
                // ActivityNotFoundException, and the web address is tried instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        }
        // Runs on every path, including when neither extra is present, so this activity never
        // stays on screen.
        finish();
    }
}

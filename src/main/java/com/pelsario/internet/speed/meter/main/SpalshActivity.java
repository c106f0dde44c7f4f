/*
 * Starts NetworkService in the foreground with its stopped flag cleared, then moves on to the next
 * screen. onCreate calls startServices, which schedules navigateToNext. That method passes an
 * AppLink or PackageBean extra, as put there by a notification tap, on to NotificationActivity,
 * and otherwise opens MainActivity.
 */
package com.pelsario.internet.speed.meter.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.fcm.NotificationActivity;
import com.pelsario.internet.speed.meter.utility.NetworkService;
import com.pelsario.internet.speed.meter.utility.AppSettings;

//Splash Screen Activity of the application
public class SpalshActivity extends Activity {
    private AppSettings settingsHelper;

    //Start the network service
    private void startServices() {
        Intent intentService = new Intent(SpalshActivity.this, NetworkService.class);
        // Follows the same steps as the Stop & Exit entry in MainActivity, but saves the stopped
        // flag as false.
        stopService(new Intent(intentService));
        settingsHelper = new AppSettings(this);
        settingsHelper.setStopped(false);
        intentService = new Intent(SpalshActivity.this, NetworkService.class);
        intentService.setAction("com.best.internet.speed.meter.action.startforeground");
        startService(intentService);
        scheduleNavigation();
    }

    //Go to next activity after the splash screen
    private void scheduleNavigation() {
        // A delay of 0 still goes through the message queue, so navigation runs after onCreate
        // returns rather than inside it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateToNext();
            }
        }, 0);
    }

    private void navigateToNext() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && (bundle.containsKey("AppLink") || bundle.containsKey("PackageBean"))) {
            Intent intent = new Intent(SpalshActivity.this, NotificationActivity.class);
            // AppLink wins when both keys are present, matching the order in which the messaging
            // service checks them.
            if (bundle.containsKey("AppLink")) {
                intent.putExtra("AppLink", bundle.getString("AppLink"));
            } else if (bundle.containsKey("PackageBean")) {
                intent.putExtra("PackageBean", bundle.getString("PackageBean"));
            }
            startActivity(intent);
        } else {
            startActivity(new Intent(SpalshActivity.this, MainActivity.class));
        }
        // finish removes the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startServices();
    }
}

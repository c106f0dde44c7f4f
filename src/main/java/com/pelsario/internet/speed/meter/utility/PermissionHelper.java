package com.pelsario.internet.speed.meter.utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for READ_PHONE_STATE, which the Device and Network pages read, when it is not granted yet.
 * Once it is granted the activity is recreated, so its pages read again.
 */
public class PermissionHelper
{
    private static final int REQUEST_CODE = 1;
    private final Activity activity;

    public PermissionHelper(Activity activity)
    {
        this.activity = activity;
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.READ_PHONE_STATE}, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            activity.recreate();
        }
    }
}

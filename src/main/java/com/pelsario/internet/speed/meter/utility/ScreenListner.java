/*
 * Turns screen and boot broadcasts into start commands for NetworkService. Screen off sends
 * stop_repeat, screen on sends start_repeat, and boot forwards the boot action, which the service
 * treats like its start-foreground action. Each branch returns once it matches, and other actions
 * are ignored.
 */
package com.pelsario.internet.speed.meter.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenListner extends BroadcastReceiver
{

    public ScreenListner()
    {
    }

    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
        {
            Intent serviceIntent = new Intent(context, NetworkService.class);
            serviceIntent.setAction("stop_repeat");
            context.startService(serviceIntent);
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
        {
            Intent serviceIntent = new Intent(context, NetworkService.class);
            serviceIntent.setAction("start_repeat");
            context.startService(serviceIntent);
            return;
        }
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            Intent serviceIntent = new Intent(context, NetworkService.class);
            serviceIntent.setAction(Intent.ACTION_BOOT_COMPLETED);
            context.startService(serviceIntent);
        }
    }
}

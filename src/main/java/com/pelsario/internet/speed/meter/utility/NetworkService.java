/*
 * Runs a started service that samples the device-wide traffic counters once per second and turns
 * the byte deltas into kilobyte figures. It adds them to per-day mobile and Wi-Fi totals kept in
 * AppSettings and in SpeedDatabase, and shows the speed in a foreground notification. The
 * speedUpdater runnable reposts itself on the handler for as long as the handler exists, and start
 * commands set it going. ScreenListner, registered in onCreate, sends stop_repeat and start_repeat
 * so that sampling pauses while the screen is off. The last-byte fields carry the counter baseline
 * between samples, and the last-speed fields let a sample skip the notification refresh when
 * nothing changed.
 */
package com.pelsario.internet.speed.meter.utility;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.main.MainActivity;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NetworkService extends Service
{
    private AppSettings settings;
    /**
     * Counter baselines in bytes; each sample measures the traffic since these values and then
     * advances them.
     */
    private long lastRxBytes;
    private long lastTxBytes;
    /**
     * Speeds of the last sample that refreshed the notification, in kilobytes per second; onCreate
     * sets them to -1 so the first sample refreshes it.
     */
    private long lastUploadSpeed;
    private long lastDownloadSpeed;
    private BroadcastReceiver screenReceiver;
    /**
     * Set to null in onDestroy, which stops the runnable from reposting itself.
     */
    private Handler handler;
    // Samples the traffic counters once per second, stores the usage and refreshes the notification
    private Runnable speedUpdater = new Runnable()
    {
        public void run()
        {
            // A byte delta over about one second divided by 1000 gives kilobytes per second, so
            // 2,500,000 bytes read as 2500, and the same figure is added to the day's usage as
            // kilobytes.
            long downloadSpeed = (TrafficStats.getTotalRxBytes() - lastRxBytes) / 1000L;
            long uploadSpeed = (TrafficStats.getTotalTxBytes() - lastTxBytes) / 1000L;
            // Clearing the flag before the restart means the restart repeats only after a later
            // speed change sets the flag again.
            if (!isNetworkAvailable() && settings.isNotificationShown()) {
                settings.setNotificationShown(false);
                stopService(new Intent(NetworkService.this, NetworkService.class));
                startService(new Intent(NetworkService.this, NetworkService.class));
            }
            // Only download traffic counts toward usage. It goes to the mobile total when mobile
            // data is connected and to Wi-Fi otherwise, both in the database row for the stored
            // date and in the settings counters.
            if (isSameDay(settings.getDate())) {
                if (isMobileConnected()) {
                    recordDailyTraffic(settings.getDate(), downloadSpeed, 0L);
                    settings.setMobileData(downloadSpeed + settings.getMobileData());
                } else {
                    recordDailyTraffic(settings.getDate(), 0L, downloadSpeed);
                    settings.setWifiData(downloadSpeed + settings.getWifiData());
                }
            } else {
                // On a day change the settings take the current date, both counters restart from
                // zero, and this sample goes into the fresh settings counter only.
                settings.setDate(new Date());
                settings.setMobileData(0L);
                settings.setWifiData(0L);
                if (isMobileConnected()) {
                    settings.setMobileData(downloadSpeed + settings.getMobileData());
                } else {
                    settings.setWifiData(downloadSpeed + settings.getWifiData());
                }
            }
            // The notification is rebuilt only when either speed differs from the last one shown.
            if (lastDownloadSpeed != downloadSpeed || lastUploadSpeed != uploadSpeed) {
                settings.setNotificationShown(true);
                lastDownloadSpeed = downloadSpeed;
                lastUploadSpeed = uploadSpeed;
                updateNotification(downloadSpeed, uploadSpeed);
            }
            // Advances by the counted kilobytes only, so bytes that arrived since the read above and
            // each sub-kilobyte remainder count in the next sample.
            lastRxBytes += downloadSpeed * 1000L;
            lastTxBytes += uploadSpeed * 1000L;
            // A null handler means onDestroy has run, so the chain ends here.
            if (handler != null) {
                handler.postDelayed(this, 1000L);
            }
        }

    };

    public NetworkService()
    {
    }

    /**
     * Speeds up to 1000 stay in KB/s; larger ones are divided by 1024 and truncated, so 1500 shows
     * as "1 MB/s" and 3000 as "2 MB/s".
     */
    private String formatSpeed(long speed)
    {
        StringBuilder stringbuilder;
        String s;
        if (speed <= 1000L)
        {
            stringbuilder = new StringBuilder();
            stringbuilder.append(speed);
            s = " KB/s";
        } else
        if (speed > 1000L)
        {
            stringbuilder = new StringBuilder();
            stringbuilder.append(speed / 1024L);
            s = " MB/s";
        } else
        {
            stringbuilder = new StringBuilder();
            stringbuilder.append(speed);
            s = " KB/s";
        }
        stringbuilder.append(s);
        return stringbuilder.toString();
    }

    // Left-pads a number to three digits
    private String padNumber(String s)
    {
        StringBuilder stringbuilder;
        String prefix;
        if (s.length() == 1)
        {
            stringbuilder = new StringBuilder();
            prefix = "00";
        } else
        if (s.length() == 2)
        {
            stringbuilder = new StringBuilder();
            prefix = "0";
        } else
        {
            // Strings of three or more characters, such as "1000", come back unchanged.
            return s;
        }
        stringbuilder.append(prefix);
        stringbuilder.append(s);
        return stringbuilder.toString();
    }

    private void recordDailyTraffic(Date date, long mobileTraffic, long wifiTraffic)
    {
        // The day key uses the same yyyy/MM/dd pattern that SpeedDatabase parses to derive the
        // month and year keys.
        SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy/MM/dd");
        // Opens and closes the database on every call, which means once per counted sample.
        SpeedDatabase speeddatabase = new SpeedDatabase(this);
        speeddatabase.openDatabase();
        String s = simpledateformat.format(date);
        String mobileText = String.valueOf(mobileTraffic);
        String wifiText = String.valueOf(wifiTraffic);
        // The total column gets the sum of the two figures; each call from the sampler passes zero
        // for one of them.
        speeddatabase.addDayData(s, mobileText, wifiText, String.valueOf(mobileTraffic + wifiTraffic));
        speeddatabase.close();
    }

    /**
     * Only the mobile result decides, so any state without mobile, including no connection, counts
     * as Wi-Fi.
     */
    private boolean isMobileConnected()
    {
        ConnectivityManager connectivitymanager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileInfo != null && mobileInfo.isConnected();
    }

    /**
     * Compared in the default time zone.
     */
    private boolean isSameDay(Date date)
    {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar1.setTime(date);
        return calendar.get(Calendar.YEAR) == calendar1.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == calendar1.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == calendar1.get(Calendar.DAY_OF_MONTH);
    }

    // Picks the status bar icon drawable that shows the given speed
    private int getSpeedIcon(long speed)
    {
        if (speed <= 1000L)
        {
            // Up to 1000 the name is wkb plus the zero-padded number, so 7 gives wkb007;
            // getIdentifier returns 0 when no drawable has that name.
            return getResources().getIdentifier("wkb" + padNumber("" + speed), "drawable", getPackageName());
        }
        if (speed > 1000L && speed <= 11000L)
        {
            // Below 10 MB/s this is one decimal place, so 2345 gives "2.3" and then wmb023. Longer
            // strings such as "10.5" fall to wmb100.
            // A fixed locale keeps the decimal point that the replace below removes.
            NumberFormat numberformat = NumberFormat.getNumberInstance(Locale.US);
            numberformat.setMinimumFractionDigits(1);
            numberformat.setMaximumFractionDigits(1);
            String s = numberformat.format(speed / 1000F);
            if (s.length() == 3)
            {
                String digits = "0" + s.replace(".", "");
                return getResources().getIdentifier("wmb" + digits, "drawable", getPackageName());
            } else
            {
                return getResources().getIdentifier("wmb100", "drawable", getPackageName());
            }
        }
        // In this range the icon is wmb(90 + MB/s), so 45000 gives wmb135 and
        // 200000 gives wmb290.
        if (speed > 11000L && speed <= 200000L)
        {
            speed /= 1000L;
            return getResources().getIdentifier("wmb" + (90L + speed), "drawable", getPackageName());
        } else
        {
            // Speeds above 200000 use one fixed icon.
            return R.drawable.wmb291;
        }
    }

    // True when the notification may be shown for the current connection state
    private boolean isNetworkAvailable()
    {
        // When the hide-when-disconnected setting is off, every connection state counts as
        // available.
        if (!settings.isHideWhenDisconnected())
        {
            return true;
        }
        ConnectivityManager connectivitymanager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
        NetworkInfo mobileInfo = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Otherwise the state counts as available if either mobile or Wi-Fi reports connected.
        if (mobileInfo == null || !mobileInfo.isConnected())
        {
            if (wifiConnected)
            {
                return true;
            }
            return false;
        }
        return true;
    }

    private String formatData(long kilobytes)
    {
        // Kilobytes are shown as whole megabytes below 1000 MB and as whole gigabytes above that,
        // truncated, so 1,500,000 gives "1 GB"; TrafficFormatter gives the same input one decimal.
        long megabytes = kilobytes / 1000L;
        if (megabytes < 1000L)
        {
            return megabytes + " MB";
        } else
        {
            return megabytes / 1000L + " GB";
        }
    }

    private String getNotificationTitle(long downloadSpeed, long uploadSpeed)
    {
        // With upload shown the title carries both speeds; otherwise it shows download only.
        if (settings.isShowUpload())
        {
            return "Down: " + formatSpeed(downloadSpeed) + "  Upload: " + formatSpeed(uploadSpeed);
        } else
        {
            return "Speed: " + formatSpeed(downloadSpeed);
        }
    }

    public IBinder onBind(Intent intent)
    {
        // Binding throws, so the service is reached only through start intents.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void onCreate()
    {
        super.onCreate();
        settings = new AppSettings(this);
        handler = new Handler();
        // Baselines start at the current counters, so the first sample measures only the traffic
        // since creation.
        lastRxBytes = TrafficStats.getTotalRxBytes();
        lastTxBytes = TrafficStats.getTotalTxBytes();
        lastDownloadSpeed = -1L;
        lastUploadSpeed = -1L;
        IntentFilter intentfilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        intentfilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenListner();
        // Screen on and off broadcasts reach only receivers registered at run time, so this
        // receiver lives with the service and is unregistered in onDestroy.
        registerReceiver(screenReceiver, intentfilter);
    }

    public void onDestroy()
    {
        super.onDestroy();
        unregisterReceiver(screenReceiver);
        if (handler != null)
        {
            // Removes the pending sample and nulls the handler, so a runnable that is already
            // executing does not repost.
            handler.removeCallbacks(speedUpdater);
            handler = null;
        }
    }

    /**
     * After a kill the system recreates the service with a
     * null intent, which matches no branch, so sampling waits for the next command. Removing
     * callbacks before posting keeps a single sampler chain.
     */
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        try
        {
            // An intent whose getAction() returns null throws here and lands in the catch below,
            // which restarts sampling.
            if (intent != null && (intent.getAction().equals("com.best.internet.speed.meter.action.startforeground") || intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)))
            {
                if (handler != null)
                {
                    handler.removeCallbacks(speedUpdater);
                    handler.post(speedUpdater);
                }
                // Shows a notification with zero speeds straight away, before the first sample
                // arrives.
                updateNotification(0L, 0L);
            } else
            if (intent != null && intent.getAction().equals("start_repeat"))
            {
                if (handler != null)
                {
                    handler.post(speedUpdater);
                }
            } else
            if (intent != null && intent.getAction().equals("stop_repeat") && handler != null)
            {
                // Stops sampling while the screen is off; the notification keeps its last content.
                handler.removeCallbacks(speedUpdater);
            }
        }
        catch (Exception exception)
        {
            // Any exception while reading the intent restarts the single sampler chain.
            if (handler != null)
            {
                handler.removeCallbacks(speedUpdater);
                handler.post(speedUpdater);
            }
        }
        return START_STICKY;
    }

    /**
     * Id 10234 must match in startForeground and cancel. The icon reflects the
     * download speed only.
     */
    public void updateNotification(long downloadSpeed, long uploadSpeed)
    {
        NotificationManager notificationmanager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setAction("com.best.internet.speed.meter.action.main");
        // Tapping the notification opens MainActivity in a fresh task and clears any existing one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingintent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            // From Android O a channel is required; creating it again with the same id still
            // leaves a single low-importance channel.
            notificationmanager.createNotificationChannel(new NotificationChannel("1234", "Internet Meter", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(getApplicationContext(), "1234");
        } else
        {
            builder = new Notification.Builder(getApplicationContext());
        }
        // The content text shows today's stored mobile and Wi-Fi totals, and the small icon is
        // chosen from the download speed.
        builder.setContentTitle(getNotificationTitle(downloadSpeed, uploadSpeed)).setTicker("U :").setContentText("Mobile: " + formatData(settings.getMobileData()) + "   WiFi: " + formatData(settings.getWifiData())).setSmallIcon(getSpeedIcon(downloadSpeed)).setContentIntent(pendingintent);
        if (settings.isHideOnLockScreen())
        {
            // Secret visibility hides the notification on a secure lock screen.
            builder.setVisibility(Notification.VISIBILITY_SECRET);
        }
        // When the user hides the notification or no connection counts as available, it is
        // cancelled; otherwise startForeground posts or replaces it under the same id.
        if (!settings.isNotificationHidden() && isNetworkAvailable())
        {
            startForeground(10234, builder.build());
            return;
        } else
        {
            notificationmanager.cancel(10234);
            return;
        }
    }
}

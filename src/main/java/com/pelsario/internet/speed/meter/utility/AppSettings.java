package com.pelsario.internet.speed.meter.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

/**
 * The app's settings, kept in the default SharedPreferences that the Settings screen writes: the
 * current day with its mobile and Wi-Fi kilobytes, whether the notification is showing, the
 * Settings screen's three options and the stopped flag that Stop & Exit sets.
 */
public class AppSettings
{
    private final SharedPreferences preferences;

    public AppSettings(Context context)
    {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Date getDate()
    {
        return new Date(preferences.getLong("date", 0L));
    }

    public void setDate(Date date)
    {
        preferences.edit().putLong("date", date.getTime()).apply();
    }

    public long getMobileData()
    {
        return preferences.getLong("mobile_data", 0L);
    }

    public void setMobileData(long kilobytes)
    {
        preferences.edit().putLong("mobile_data", kilobytes).apply();
    }

    public long getWifiData()
    {
        return preferences.getLong("wifi_data", 0L);
    }

    public void setWifiData(long kilobytes)
    {
        preferences.edit().putLong("wifi_data", kilobytes).apply();
    }

    public boolean isNotificationShown()
    {
        return preferences.getBoolean("notification_shown", false);
    }

    public void setNotificationShown(boolean shown)
    {
        preferences.edit().putBoolean("notification_shown", shown).apply();
    }

    public boolean isShowUpload()
    {
        return preferences.getBoolean("show_upload", false);
    }

    public boolean isHideWhenDisconnected()
    {
        return preferences.getBoolean("hide_when_disconnected", false);
    }

    public boolean isHideOnLockScreen()
    {
        return preferences.getBoolean("hide_on_lock_screen", false);
    }

    // True after Stop & Exit, until the next launch clears it
    public boolean isNotificationHidden()
    {
        return preferences.getBoolean("stopped", false);
    }

    public void setStopped(boolean stopped)
    {
        preferences.edit().putBoolean("stopped", stopped).apply();
    }
}

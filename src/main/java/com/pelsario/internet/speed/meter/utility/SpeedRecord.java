/*
 * Holds one usage row as strings: id, date, mobile, Wi-Fi and total figures, plus an extra value,
 * filled through the setters and read through the getters.
 */
package com.pelsario.internet.speed.meter.utility;

public class SpeedRecord
{

    /**
     * Figures are kept as text, the same form in which SpeedDatabase stores them.
     */
    String id;
    String date;
    String wifiData;
    String mobileData;
    String totalData;
    String extra;

    public SpeedRecord()
    {
    }

    public String getDate()
    {
        return date;
    }

    public void setId(String s)
    {
        id = s;
    }

    public String getMobileData()
    {
        return mobileData;
    }

    public void setDate(String s)
    {
        date = s;
    }

    public String getWifiData()
    {
        return wifiData;
    }

    public void setMobileData(String s)
    {
        mobileData = s;
    }

    public String getTotalData()
    {
        return totalData;
    }

    public void setWifiData(String s)
    {
        wifiData = s;
    }

    public void setTotalData(String s)
    {
        totalData = s;
    }

    public String getExtra()
    {
        return extra;
    }

    public void setExtra(String s)
    {
        extra = s;
    }
}

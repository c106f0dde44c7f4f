package com.pelsario.internet.speed.meter.utility;

public class TrafficFormatter
{

    public TrafficFormatter()
    {
    }

    /**
     * Like NetworkService.formatData, but GB gets one truncated decimal: 2,345,000 KB gives "2.3
     * GB" and 3,000,000 gives "3 GB".
     */
    public static String formatTraffic(long kilobytes)
    {
        long megabytes = kilobytes / 1000L;
        if (megabytes < 1000L)
        {
            return (new StringBuilder()).append(megabytes).append(" MB").toString();
        }
        long remainder = megabytes % 1000L;
        if (remainder == 0L)
        {
            return (new StringBuilder()).append(megabytes / 1000L).append(" GB").toString();
        } else
        {
            return (new StringBuilder()).append(megabytes / 1000L).append(".").append(remainder / 100L).append(" GB").toString();
        }
    }
}

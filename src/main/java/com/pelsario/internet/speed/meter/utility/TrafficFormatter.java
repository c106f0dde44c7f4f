/*
 * Formats a kilobyte count as whole megabytes below 1000 MB and otherwise as gigabytes with one
 * truncated decimal, so 1,234,000 gives 1.2 GB and 1,050,000 gives 1.0 GB.
 */
package com.pelsario.internet.speed.meter.utility;

public class TrafficFormatter
{

    public TrafficFormatter()
    {
    }

    public static String formatTraffic(long kilobytes)
    {
        long megabytes = kilobytes / 1000L;
        if (megabytes < 1000L)
        {
            return megabytes + " MB";
        }
        long remainder = megabytes % 1000L;
        if (remainder == 0L)
        {
            return megabytes / 1000L + " GB";
        } else
        {
            return megabytes / 1000L + "." + remainder / 100L + " GB";
        }
    }
}

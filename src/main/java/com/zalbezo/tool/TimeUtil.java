package com.zalbezo.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as "yyyy-MM-dd HH:mm" text, as the pay lock stores them.
 */
public class TimeUtil {
    private static final TimeUtil instance = new TimeUtil();
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    public static TimeUtil getInstance() {
        return instance;
    }

    public String getNowTime() {
        return format.format(new Date());
    }

    /** Whole hours from the first time to the second. */
    public String getTimeDifference(String from, String to) {
        try {
            long ms = format.parse(to).getTime() - format.parse(from).getTime();
            // Truncates toward zero: 90 minutes gives "1", and 90 minutes backwards gives "-1".
            return String.valueOf(ms / (60 * 60 * 1000L));
        } catch (ParseException e) {
            // Unparsable text reads as a gap of 2147483647 hours.
            return String.valueOf(Integer.MAX_VALUE);
        }
    }
}

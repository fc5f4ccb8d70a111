/*
 * Converts between timestamps, date strings and durations for display. Formatting uses
 * SimpleDateFormat with the pattern constants defined here and the device's default time zone.
 * Parsing expects FORMAT5 and returns 0 on empty or bad input. The duration helpers split a count
 * of milliseconds or minutes into days, hours, minutes and seconds by integer division and build
 * Chinese-labelled strings; getDateFormatCountHour2 also colors the numbers and units of its
 * string in a TextView.
 */
package cn.com.gallelia.sxfs.utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {
    /**
     * Pattern strings for SimpleDateFormat; FORMAT5 is the one every parsing method here expects.
     */
    public static final String FORMAT = "yyyy-MM-dd HH:mm";
    public static final String FORMAT2 = "MM-dd HH:mm";

    public static String FORMAT3 = "yyyy-MM-dd";

    public static String FORMAT4 = "HH:mm";

    public static String FORMAT5 = "yyyy-MM-dd HH:mm:ss";

    public static String FORMAT6 = "yyyyMMddHHmmss";

    /**
     * 根据时间戳来返回时间
     *
     * @param timeStamp
     *            算起时间
     * @param dataFormat
     *            需要的格式
     * @return 时间
     */
    public static String getDateFormat(long timeStamp, String dataFormat) {
        // The result is the timestamp rendered with dataFormat in the default time zone; the
        // current-year comparison below does not change it.
        Date date = new Date(timeStamp);
        Calendar mCalendar = Calendar.getInstance();
        int y = mCalendar.get(Calendar.YEAR) - 1900;
        mCalendar.setTime(date);
        int x = mCalendar.get(Calendar.YEAR) - 1900;
        String mTime = null;
        SimpleDateFormat formatter;
        if (y == x) {
            formatter = new SimpleDateFormat(dataFormat);
            mTime = formatter.format(date);
        } else {
            formatter = new SimpleDateFormat(dataFormat);
            mTime = formatter.format(date);
        }
        return mTime;
    }

    /**
     * 根据时差算出时间,ms差,
     *
     * @param ms
     */
    public static String getDateFormatCountSecond(long ms, boolean isZNstring) {
        // Whole units are taken off by integer division and subtraction, dropping leftover
        // milliseconds: 90061000 ms gives 1 day, 1 hour, 1 minute and 1 second. Leading zero units
        // are omitted and numbers are not padded, so 65000 ms gives "1:5" or "1分5秒".
        long second = ms / 1000;
        long day = second / (24 * 60 * 60);
        long hour = second / (60 * 60) - day * 24;
        long min = second / 60 - day * 24 * 60 - hour * 60;
        long s = second - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        if (isZNstring) {
            return day > 0 ? day + "天" + hour + "小时" + min + "分" + s + "秒" : hour > 0 ? hour + "小时" + min + "分" + s + "秒" : min + "分" + s
                    + "秒";
        } else {
            return day > 0 ? day + ":" + hour + ":" + min + ":" + s : hour > 0 ? hour + ":" + min + ":" + s : min + ":" + s;
        }
    }

    /**
     * 分钟数转换为天小时分数
     *
     * @param min
     */
    public static String getDateFormatCountMin(String min) {
        long minnum = 0;
        try {
            // Unparseable or null text falls back to 0 minutes, which formats as "0分钟".
            minnum = Long.parseLong(min);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return getDateFormatCountMin(minnum);

    }

    /**
     * 分钟数转换为天小时分数
     *
     * @param min
     */
    public static String getDateFormatCountMin(long min) {
        // 1500 minutes is 90000 s, which gives day 1, hour 1 and mins 0, so the result is
        // "1天1小时0分钟". Days appear only from one full day upward and hours only from one full hour.
        long second = min * 60;
        int day = (int) (second / (24 * 60 * 60));
        int hour = (int) (second / (60 * 60) - day * 24);
        int mins = (int) (second / 60 - day * 24 * 60 - hour * 60);
        String dateStr = null;
        if (day >= 1) {
            dateStr = day + "天" + hour + "小时" + mins + "分钟";
        } else {
            if (hour < 1) {
                dateStr = mins + "分钟";
            } else {
                dateStr = hour+"小时" + mins + "分钟";
            }
        }
        return dateStr;
    }

    /**
     * 分钟数转换为时分数
     *
     * @param min
     */
    public static String getDateFormatCountHour(long min) {
        // Hours are not folded into days, so 1500 minutes gives "25小时0分钟". Zero and negative
        // inputs give "0分钟".
        long second = min * 60;
        long hour = second / (60 * 60);
        long mins = second / 60 - hour * 60;
        String dateStr = null;
        if (hour <= 0 && mins <= 0) {
            dateStr = "0分钟";
        } else {
            if (hour <= 0) {
                dateStr = mins + "分钟";
            } else {
                dateStr = hour + "小时" + mins + "分钟";
            }
        }

        return dateStr;
    }

    /**
     * 分钟转换小时，分钟
     *
     * @param min
     */
    public static void getDateFormatCountHour2(long min, TextView tv) {
        // Splits the minutes the same way as getDateFormatCountHour, but writes the text to tv
        // with spaces around the units and gives each number and unit its own color span; the span
        // offsets depend on those exact spaces.
        long second = min * 60;
        long hour = second / (60 * 60);
        long mins = second / 60 - hour * 60;
        String hours = String.valueOf(hour);
        String minsi = String.valueOf(mins);
        if (hour <= 0 && mins <= 0) {
            String dateStrq = "0 分钟";
            SpannableStringBuilder mSpannableStringBuilderq = new SpannableStringBuilder(dateStrq);
            ForegroundColorSpan mHighSpan = new ForegroundColorSpan(Color.parseColor("#fc7830"));
            ForegroundColorSpan mNormalSpan = new ForegroundColorSpan(Color.parseColor("#797979"));
            // In "0 分钟" the digit at 0..1 gets the number color and 2..end gets the unit color.
            mSpannableStringBuilderq.setSpan(mHighSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            mSpannableStringBuilderq.setSpan(mNormalSpan, 2, dateStrq.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tv.setText(mSpannableStringBuilderq);
        } else {
            if (hour <= 0) {
                String dateStrw = minsi + " 分钟 ";
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(dateStrw);
                ForegroundColorSpan mHighSpan = new ForegroundColorSpan(Color.parseColor("#fc7830"));
                ForegroundColorSpan mNormalSpan = new ForegroundColorSpan(Color.parseColor("#797979"));
                // The number span covers the minute digits, and the unit span starts after the
                // space that follows them.
                mSpannableStringBuilder.setSpan(mHighSpan, 0, minsi.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mSpannableStringBuilder.setSpan(mNormalSpan, minsi.length() + 1, dateStrw.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv.setText(mSpannableStringBuilder);
            } else {
                String dateStr = hours + " 小时 " + minsi + " 分钟 ";
                SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder(dateStr);
                ForegroundColorSpan mHighSpan = new ForegroundColorSpan(Color.parseColor("#fc7830"));
                ForegroundColorSpan mNormalSpan = new ForegroundColorSpan(Color.parseColor("#797979"));
                // For 2 hours and 5 minutes the text is "2 小时 5 分钟 " (10 chars), with spans 0..1
                // on "2", 2..4 on "小时", 4..6 on " 5" and 7..10 on "分钟 ".
                mSpannableStringBuilder.setSpan(mHighSpan, 0, hours.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mSpannableStringBuilder.setSpan(mNormalSpan, hours.length() + 1, hours.length() + 3,
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#fc7830")), hours.length() + 3, hours.length() + 4 + minsi.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mSpannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#797979")), hours.length() + 5 + minsi.length(), dateStr.length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                tv.setText(mSpannableStringBuilder);
            }
        }

    }

    public static char charToUpperCase(char c) {
        // Shifts only ASCII a–z down by 32, so 'b' (98) becomes 'B' (66); any other char is
        // returned unchanged.
        return (char) (c <= 'z' && c >= 'a' ? c - 32 : c);
    }

    /**
     * 时间转为毫秒
     *
     * @return
     */
    public static long getDateFormat() {
        long times = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(FORMAT5);
            // Formatting the current time with FORMAT5 and parsing it back drops the milliseconds,
            // giving the current time truncated to the second. If that fails, the untruncated
            // current time is returned.
            Date date = sdf.parse(TimeUtil.getDateFormat(new Date().getTime(), FORMAT5));

            Calendar c = new GregorianCalendar();
            c.setTime(date);
            times = c.getTime().getTime();
        } catch (Exception ex) {
            ex.printStackTrace();
            times = new Date().getTime();
        }
        return times;
    }

    public static long getDateFormat(String dateStr) {
        long times = 0;
        // Empty, null or non-FORMAT5 input yields 0.
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(FORMAT5);
                Date date = sdf.parse(dateStr);

                times = date.getTime();
            } catch (ParseException ex) {
                ex.printStackTrace();

            }
        }
        return times;
    }

    public static long getDateFormat(String dateStr, String timeStr) {
        long times = 0;
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                // timeStr is a minute count added to the parsed date; casting to long before
                // multiplying keeps large minute counts from overflowing int, and "30" adds
                // 1,800,000 ms. Any failure, including a non-numeric or null timeStr, returns 0
                // rather than the date alone.
                int time = Integer.parseInt(timeStr);
                long minutesMillis = (long) time * 60 * 1000;
                SimpleDateFormat sdf = new SimpleDateFormat(FORMAT5);
                Date date = sdf.parse(dateStr);

                times = date.getTime() + minutesMillis;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return times;
    }

}

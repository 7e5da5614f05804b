/*
 * Turns Date values into display strings, choosing a shorter or longer pattern by how close the
 * date is to now. The format methods call the is-predicates in a fixed order, year first, because
 * the day and week predicates compare only day-of-year or week-of-year numbers and ignore the
 * year. All calendar checks use Calendar.getInstance, so they follow the device's default time
 * zone and locale.
 */
package app.avatar;

import android.content.Context;

import com.mobile.cc.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    private static SimpleDateFormat defaultHmsFormat = new SimpleDateFormat("mm:ss");
    private static SimpleDateFormat defaultsYmdFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Public and shared, so a caller that changes this formatter's pattern or time zone also
     * changes what formatDefault returns.
     */
    public static SimpleDateFormat defaultFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");    //默认 格式
    private static SimpleDateFormat defaultFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat defaultFormat3 = new SimpleDateFormat("MM-dd HH:mm");    //默认 格式

    /**
     * 格式化时间默认格式"yyyy/MM/dd HH:mm"
     *
     * @return String
     */

    public static String formatDefault(Date sDate) {
        return defaultFormat.format(sDate);
    }

    /**
     * Picks the pattern from the date's distance to now: today gives "HH:mm", another day of this
     * year gives "MM-dd HH:mm", and another year gives "yyyy-MM-dd HH:mm". For example, 5 March at
     * 14:07 of this year, when that is not today, yields "03-05 14:07".
     */
    public static String formatShortTime(Date curDate, Context context) {
        String headertext;
        SimpleDateFormat dateformat;
        if (isSameYear(curDate)) {
            if (isToday(curDate)) {
                dateformat = new SimpleDateFormat("HH:mm");
                headertext = dateformat.format(curDate);
            } else {
                dateformat = new SimpleDateFormat("MM-dd HH:mm");
                headertext = dateformat.format(curDate);
            }
        } else {
            dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            headertext = dateformat.format(curDate);
        }
        return headertext;
    }

    /**
     * Checks cases from nearest to farthest, and the first match wins: today, then yesterday with
     * the "昨天 " prefix, then the same week as a localized weekday name, then "MM-dd HH:mm" within
     * the year. Dates from another year show only "yyyy-MM-dd", with no time.
     */
    public static String formatSessionTime(Date curDate, Context context) {
        StringBuffer headertext = new StringBuffer();
        SimpleDateFormat dateformat;
        if (isSameYear(curDate)) {
            if (isToday(curDate)) {
                dateformat = new SimpleDateFormat("HH:mm");
                headertext.append(dateformat.format(curDate));
            } else if (isYesterday(curDate)) {
                headertext.append("昨天 ");
                dateformat = new SimpleDateFormat("HH:mm");
                headertext.append(dateformat.format(curDate));
            } else if (isSameWeek(curDate)) {
                Calendar dateCalendar = Calendar.getInstance();
                dateCalendar.setTime(curDate);
                int dayOfToday = dateCalendar.get(Calendar.DAY_OF_WEEK);
                switch (dayOfToday) {
                    case Calendar.SUNDAY:
                        headertext.append(context.getString(R.string.sunday));
                        break;
                    case Calendar.MONDAY:
                        headertext.append(context.getString(R.string.monday));
                        break;
                    case Calendar.TUESDAY:
                        headertext.append(context.getString(R.string.tuesday));
                        break;
                    case Calendar.WEDNESDAY:
                        headertext.append(context.getString(R.string.wednesday));
                        break;
                    case Calendar.THURSDAY:
                        headertext.append(context.getString(R.string.thursday));
                        break;
                    case Calendar.FRIDAY:
                        headertext.append(context.getString(R.string.friday));
                        break;
                    case Calendar.SATURDAY:
                        headertext.append(context.getString(R.string.saturday));
                        break;
                    default:
                        dateformat = new SimpleDateFormat("MM-dd");
                        headertext.append(dateformat.format(curDate));
                }
                // The leading space in this pattern separates the weekday name from the time, so a
                // Wednesday at 09:05 becomes the wednesday string followed by " 09:05".
                dateformat = new SimpleDateFormat(" HH:mm");
                headertext.append(dateformat.format(curDate));
            } else {
                dateformat = new SimpleDateFormat("MM-dd HH:mm");
                headertext.append(dateformat.format(curDate));
            }
        } else {
            dateformat = new SimpleDateFormat("yyyy-MM-dd");
            headertext.append(dateformat.format(curDate));
        }
        return headertext.toString();
    }

    /**
     * Compares day-of-year only, so the same calendar day in any year also counts; both format
     * methods in this class call isSameYear first.
     */
    public static boolean isToday(Date date) {
        int dayOfToday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        return dayOfToday - day == 0;
    }

    /**
     * True when the date's day-of-year is exactly one less than today's; for example, today is day
     * 100 and the date is day 99.
     */
    public static boolean isYesterday(Date date) {
        int dayOfToday = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int day = cal.get(Calendar.DAY_OF_YEAR);
        return dayOfToday - day == 1;
    }

    /**
     * Compares week-of-year numbers, whose boundaries depend on the default locale's first day of
     * the week.
     */
    public static boolean isSameWeek(Date date) {
        int weekOfYear = Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        return weekOfYear - week == 0;
    }

    public static boolean isSameYear(Date date) {
        int yearNow = getYear(new Date());
        int yearMessage = getYear(date);
        int result = yearNow - yearMessage;
        return result == 0;
    }

    public static int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        return year;
    }

    /**
     * Formats an epoch-millisecond time with the date-only format taken from the device's locale
     * settings.
     */
    public static String formatDate(Context context, long time) {
        final java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(context);
        final Date date = new Date(time);
        return dateFormat.format(date);
    }
}

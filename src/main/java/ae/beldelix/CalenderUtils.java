/*
 * Converts between date strings, epoch-millisecond strings, Date and Calendar values, and display
 * text such as "21st Mar" or countdowns like "02min 05sec". Most parsing and formatting goes
 * through getDateFormat, which builds a US-locale SimpleDateFormat pinned to Asia/Dubai. Some
 * methods instead build their own formatter in the device's default zone, or use Android's
 * DateFormat, so the same instant can print differently depending on which method is called. Most
 * parse failures are caught and logged, and the method then carries on with the current time or
 * with zero instead of throwing. The class has no mutable state, and each method builds its
 * formatters per call.
 */
package ae.beldelix;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helper methods for parsing, formatting and comparing dates.
 */

public class CalenderUtils {

    /**
     * SimpleDateFormat patterns. Calling applyPattern with one of these changes only how a Date
     * already parsed is printed, not the Date itself.
     */
    public static final String YYYY = "yyyy";
    public static final String MMM = "MMM";
    public static final String DD = "dd";
    public static final String MM = "MM";
    public static final String HHMM = "HH:mm";
    public static final String HHMMSS = "HH:mm:ss";
    public static final String EEEMMMDD = "EEE, MMM dd";
    public static final String MMMDD = "MMM, dd";
    public static final String YYYY_MM_DD="yyyy-MM-dd";
    public static final String DDMMYYYY="dd/MM/yyyy";
    /**
     * Two single quotes in a SimpleDateFormat pattern print one literal apostrophe, so this
     * pattern yields text like Mar'24.
     */
    public static final String MMM_YY = "MMM''yy";
    public static final String DDMMMMYYYY = "dd MMMM yyyy";
    public static final String DDMMMYYYY = "dd MMM yyyy";
    private static final String MMMYY = "MMM yy";
    private static final String MMMHHMM = "MMM, HH:mm";
    private static final String MM_YYYY = "MM-yyyy";
    private static final String MMM_HHMM = "MMM HH:mm";
    /**
     * Full English month names in calendar order, with index 0 for January. Arrays.asList gives a
     * fixed-size list, so getMonthList hands callers a growable copy.
     */
    private static final List<String> MonthList = Arrays.asList("January",
            "February", "March","April","May","June","July","August","September","October","November","December");
    /**
     * The zzz field parses and prints a zone name such as GMT, so the parsed instant follows the
     * zone written in the text.
     */
    private static final String RFC1123_FORMAT = "EEE, dd MMM yyyy HH:mm:ss zzz";
    private static final String EEEDD = "EEE, dd";
    public static final String DD_MM_YYYY = "dd-MM-yyyy";
    public static final String EEE = "EEE";

    /**
     * Parses dd-MM-yyyy in the device zone and reuses the same formatter to print only the
     * two-digit day, e.g. "05-03-2024" gives "05". If parsing fails, the day of the current time
     * is returned.
     */
    public static String getDate(String inputDateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY, Locale.US);
        Date date = new Date();
        try {

            date = sdf.parse(inputDateStr);
        } catch (Exception e) {
            Logger.e("Calendar Date Issue", e);
        }
        sdf.applyPattern(DD);
        return sdf.format(date);
    }

    /**
     * The input is read as epoch milliseconds and printed in Asia/Dubai, e.g. as "05 Mar 2024".
     */
    public static String getOrderSummaryDate(String inputDateStr) {

        Date date = new Date(StringUtils.getLong(inputDateStr));

        return getDate(date, "dd MMM yyyy");
    }

    /**
     * Joins the zero-padded day with its suffix and then the month and time, e.g. day "21" with
     * month text "Mar 09:15" gives "21st Mar 09:15".
     */
    public static String getOrderDate(String inputDateStr) {

        Date date = new Date(StringUtils.getLong(inputDateStr));
        String month = getDate(date, MMM_HHMM);
        String day = getDate(date, "dd");

        return getNumberWithSuffix(day) + " " + month;
    }

    /**
     * Keeps the day string as given, including a leading zero, so "05" becomes "05th". The 11 to
     * 13 check comes first because 11 % 10 == 1 would otherwise give "11st". "22" gives "22nd" and
     * "12" gives "12th".
     */
    private static String getNumberWithSuffix(String day) {
        int n = StringUtils.getInt(day);
        if (n >= 11 && n <= 13) {
            return day + "th";
        }
        switch (n % 10) {
            case 1:
                return day + "st";
            case 2:
                return day + "nd";
            case 3:
                return day + "rd";
            default:
                return day + "th";
        }
    }

    /**
     * Uses the same rule as getNumberWithSuffix but returns only the suffix, for callers that
     * already print the day themselves.
     */
    private static String getNumberSuffix(String day) {
        int n = StringUtils.getInt(day);
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Returns "Tomorrow's" for any delivery time later than now that is not on today's date as
     * DateUtils.isToday sees it in the device zone, so a day later than tomorrow also gets that
     * label. A delivery time that is today or earlier gives "Today's". If parsing fails,
     * deliveryDt keeps its construction time, which is today, so both branches give "Today's".
     */
    public static String getDeliveryDateName(String deliveryDate) {
        Date currentDate = new Date();
        Date deliveryDt = new Date();
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss", Locale.US);

            deliveryDt = format.parse(deliveryDate);
        } catch (Exception ex) {
            Logger.e("Log",ex);
        }
        if(currentDate.before(deliveryDt)){
            if(DateUtils.isToday(deliveryDt.getTime())){
                return "Today's";
            }
            return "Tomorrow's";
        }else{
            return "Today's";
        }
    }

    /**
     * Reformats a date string from one pattern to another. Parse and format share the Asia/Dubai
     * zone, so the wall-clock fields don't shift, e.g. "2024-03-05" read with yyyy-MM-dd and
     * printed with dd MMM yyyy gives "05 Mar 2024". On a parse failure the current time is
     * formatted instead.
     */
    public static String getDate(String inputDateStr, String initDateFormat,
                                 String endDateFormat) {
        SimpleDateFormat sdf = getDateFormat(initDateFormat);
        Date date = new Date();
        try {

            date = sdf.parse(inputDateStr);
        } catch (Exception e) {
            Logger.e("Calendar Date Issue", e);
        }
        sdf.applyPattern(endDateFormat);
        return sdf.format(date);
    }

    /**
     * Formats the given instant in Asia/Dubai, not in the device zone.
     */
    public static String getDate(Date date, String format) {

        return getDateFormat(format).format(date);
    }

    /**
     * Returns a Calendar holding the current instant with the Asia/Dubai zone. Later get and set
     * calls on fields such as YEAR or HOUR_OF_DAY therefore act on Dubai wall-clock values.
     */
    private static Calendar getCurrentCalendar() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone("Asia/Dubai"));
        return cal;

    }

    /**
     * Formats now in the device's default zone, unlike getDateFormat. The println writes the
     * current time to standard output on every call.
     */
    public static String getCurrentDate(String format) {

        Calendar calendar = Calendar.getInstance();
        System.out.println("Current time => " + calendar.getTime());

        SimpleDateFormat df = new SimpleDateFormat(format, Locale.US);
        return df.format(calendar.getTime());
    }

    /**
     * Creates a new instance on every call, so no formatter's mutable parse state is shared
     * between threads. Locale.US keeps month and weekday names in English whatever the device
     * language.
     */
    private static SimpleDateFormat getDateFormat(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        TimeZone tz = TimeZone.getTimeZone("Asia/Dubai");
        sdf.setTimeZone(tz);
        return sdf;
    }

    /**
     * Parses the string as Asia/Dubai wall-clock time. On failure it logs and returns the current
     * time, so callers can't tell a failed parse from the present moment.
     */
    public static Date getDate(String inputDateStr, String formatStr) {
        SimpleDateFormat sdf = getDateFormat(formatStr);
        Date date = new Date();
        try {

            date = sdf.parse(inputDateStr);
        } catch (Exception e) {
            Logger.e("Calendar Date Issue", e);
        }
        return date;
    }

    /**
     * Parses in the device zone rather than Asia/Dubai. On failure the input and pattern are sent
     * to Crashlytics along with the exception, and the current time is returned.
     */
    public static Date getDateForTime(String inputDateStr, String formatStr) {
        SimpleDateFormat sdf =  new SimpleDateFormat(formatStr, Locale.US);
        Date date = new Date();
        try {

            date =  sdf.parse(inputDateStr);
        } catch (Exception e) {
            Crashlytics.log(1, "Calender Utils", "Could not prase date: " + inputDateStr + " with format:" + formatStr);
            Crashlytics.logException(e);
        }
        return date;
    }

    /**
     * Parses in Asia/Dubai exactly like getDate(String, String). It differs only in putting the
     * input and pattern into the log message.
     */
    public static Date getDateFromTime(String inputDateStr, String formatStr) {
        SimpleDateFormat sdf = getDateFormat(formatStr);
        Date date = new Date();
        try {
            date =  sdf.parse(inputDateStr);
        } catch (Exception e) {
            Logger.e("Calender Utils"+ "Could not prase date: " + inputDateStr + " with format:" + formatStr,e);
        }
        return date;
    }

    /**
     * getCurrentCalendar is used only for its Asia/Dubai zone; setTimeInMillis replaces its
     * current instant with the parsed one. Field reads on the result then give Dubai values, and a
     * failed parse leaves the current time.
     */
    public static Calendar getCalender(String inputDateStr, String formatStr) {
        SimpleDateFormat sdf = getDateFormat(formatStr);
        Date date = new Date();
        try {
            date =  sdf.parse(inputDateStr);
        } catch (Exception e) {
            Logger.e("Calender Utils"+ "Could not prase date: " + inputDateStr + " with format:" + formatStr,e);
        }
        Calendar cal = getCurrentCalendar();
        cal.setTimeInMillis(date.getTime());
        return cal;
    }

    /**
     * Parses dd-MM-yyyy and prints the short English month, e.g. "05-03-2024" gives "Mar".
     */
    public static String getMonthName(String dateInString) {
        SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY, Locale.US);
        Date date = new Date();
        try {

            date =  sdf.parse(dateInString);
        } catch (Exception e) {
            Logger.e("Calendar Date Issue", e);
        }
        sdf.applyPattern(MMM);
        return sdf.format(date);
    }

    /**
     * Parses dd-MM-yyyy and prints the short English weekday, e.g. "05-03-2024" gives "Tue".
     */
    public static String getDayName(String dateInString) {
        SimpleDateFormat sdf = new SimpleDateFormat(DD_MM_YYYY, Locale.US);
        Date date = new Date();
        try {

            date =  sdf.parse(dateInString);
        } catch (Exception e) {
            Logger.e("Calendar Date Issue", e);
        }
        sdf.applyPattern(EEE);
        return sdf.format(date);
    }

    /**
     * The day goes through an int, so the leading zero is dropped, unlike getNumberWithSuffix. For
     * example, "05-03-2024" read with dd-MM-yyyy gives "5th Mar".
     */
    public static String getDayMonthWithSuffix(String dateInString , String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        Date date = new Date();
        try {

            date =  sdf.parse(dateInString);
        } catch (Exception e) {
            Logger.e("Calendar Date Issue", e);
        }
        sdf.applyPattern(DD);
        int day = StringUtils.getInt(sdf.format(date));

        // "th" is the default, and the switch overrides it only for days ending in 1, 2 or 3
        // outside 11 to 13.
        String suffix = "th";
        if (!(day >= 11 && day <= 13)) {
            switch (day % 10) {
                case 1:
                    suffix ="st";
                    break;
                case 2:
                    suffix ="nd";
                    break;
                case 3:
                    suffix ="rd";
                    break;
            }
        }
        sdf.applyPattern(MMM);
       return day+suffix+" "+sdf.format(date);

    }

    /**
     * Android DateFormat prints in the device zone, e.g. "05/03/2024".
     */
    public static String getDeliveryDate(Date mDate) {
        return DateFormat.format(DDMMYYYY, mDate).toString();
    }

    /**
     * Parses the same dd-MM-yyyy string three times to build weekday, month and day, e.g.
     * "05-03-2024" gives "Tue, Mar 05".
     */
    public static String giftFinderDate(String giftdate) {
        String list = getDayName(giftdate) + ", "
                + getMonthName(giftdate) + " " + getDate(giftdate);
        return list;
    }

    /**
     * Returns the inclusive range as strings, e.g. 1 and 3 give ["1", "2", "3"]. If min is greater
     * than max, the list is empty. min is a parameter copy, so the caller's value is unchanged.
     */
    public static ArrayList<String> getList(int min, int max) {
        ArrayList<String> list = new ArrayList<String>();
        for (; min <= max; ) {
            list.add(min + "");
            min = min + 1;
        }
        return list;
    }

    /**
     * Returns now minus 100 calendar years in epoch milliseconds. The zone affects only the year
     * arithmetic, not what the millis mean.
     */
    public static long getMinDate() {
        Calendar cal = getCurrentCalendar();
        cal.add(Calendar.YEAR, -100);
        return cal.getTime().getTime();
    }

    /**
     * Returns the current epoch milliseconds, which are the same whatever the calendar's zone.
     */
    public static long getMaxDate() {
        Calendar cal = getCurrentCalendar();
        return cal.getTime().getTime();
    }

    /**
     * Compares the month and year of both instants as MM-yyyy text in Asia/Dubai. For example, 31
     * March 2024 at 23:00 Dubai time matches a current month of March 2024, since both print
     * "03-2024".
     */
    public static boolean isCurrentMonth(Calendar calValue) {
        Calendar cal = getCurrentCalendar();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.DAY_OF_MONTH, 1);

        SimpleDateFormat sdf = getDateFormat(MM_YYYY);
        return sdf.format(calValue.getTime()).equals(
                sdf.format(cal.getTime()));
    }

    /**
     * The cutoff is the start of today in Asia/Dubai, or the start of tomorrow when isEddDate is
     * set. For example, at 5 Mar 10:00 with isEddDate true the cutoff is 6 Mar 00:00, so any time
     * on 5 Mar counts as past.
     */
    public static boolean isPastDay(Date dt, boolean isEddDate) {
        Calendar cal = CalenderUtils.getCurrentCalendar();
        if(isEddDate)
            cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date currentDate = cal.getTime();
        return dt.before(currentDate);
    }

    /**
     * Matches exact strings, so list entries must be zero-padded dd-MM-yyyy dates as Asia/Dubai
     * shows them.
     */
    public static boolean isSelectableDay(ArrayList<String> list, Date dt) {
        SimpleDateFormat sdf = getDateFormat(DD_MM_YYYY);
        String date = sdf.format(dt);

        return list.contains(date);
    }

    /**
     * This is a plain substring test on highlightedDates, which returns false when that string is
     * null or empty.
     */
    public static boolean isValentineDay(String highlightedDates, String date) {
        if (TextUtils.isEmpty(highlightedDates)) {
            return false;
        }
        return highlightedDates.contains(date);
    }

    /**
     * Unlike isValentineDay there is no empty check here, so highlightedDates must be non-null.
     * The day is formatted as dd-MM-yyyy in Asia/Dubai and then found by substring.
     */
    public static boolean isHighlightedDay(String highlightedDates, Date dt) {
        Calendar cal = CalenderUtils.getCurrentCalendar();
        cal.setTime(dt);
        SimpleDateFormat sdf = getDateFormat(DD_MM_YYYY);
        String date = sdf.format(cal.getTime());
        return highlightedDates.contains(date);
    }

    /**
     * Maps exact, case-sensitive English month names to 1 through 12, and any other name to 0. A
     * null name throws NullPointerException, because a switch on a String dereferences it.
     */
    public static int getMonthFromMonthName(String monthName) {
        switch (monthName) {
            case "January":
                return 1;
            case "February":
                return 2;
            case "March":
                return 3;
            case "April":
                return 4;
            case "May":
                return 5;
            case "June":
                return 6;
            case "July":
                return 7;
            case "August":
                return 8;
            case "September":
                return 9;
            case "October":
                return 10;
            case "November":
                return 11;
            case "December":
                return 12;
        }
        return 0;
    }

    /**
     * Compares against the current Dubai day, or against the next day when isEddDate is set.
     * isSameDay reads each calendar in its own zone, so the argument's zone affects the result.
     */
    public static boolean isToday(Calendar calendar,boolean isEddDate){
        Calendar now = CalenderUtils.getCurrentCalendar();
        if(isEddDate)
            now.add(Calendar.DATE, 1);
        return isSameDay(calendar, now);
    }

    /**
     * <p>Checks if two calendars represent the same day ignoring time.</p>
     *
     * @param cal1  the first calendar, not altered, not null
     * @param cal2  the second calendar, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either calendar is <code>null</code>
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Year and day of year are read in each calendar's own zone. Two calendars in different
        // zones can therefore differ here even at the same instant.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * monthOfYear is the 0-based Calendar.MONTH value, and the time of day stays at now. Fields
     * are recomputed only on getTime, so the three set calls don't roll over partway through.
     * Out-of-range days roll forward leniently, e.g. (5, 2, 2024) gives "05-03-2024" and (31, 1,
     * 2024) gives "02-03-2024".
     */
    public static String getDateFromCalendar(int day, int monthOfYear, int year) {
        Calendar cal = getCurrentCalendar();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, monthOfYear);
        cal.set(Calendar.DAY_OF_MONTH, day);

        SimpleDateFormat sdf = getDateFormat(DD_MM_YYYY);
        return sdf.format(cal.getTime()).toString();
    }

    /**
     * Returns a new list each call, so callers can change it without touching MonthList.
     */
    public static ArrayList<String> getMonthList() {
        ArrayList<String> monthListTemp = new ArrayList<>();
        monthListTemp.addAll(MonthList);
        return monthListTemp;
    }

    /**
     * Works the same as the three-argument getDate but in the device zone. The current time is
     * formatted if parsing fails.
     */
    public static String getDateinGivenFormate(String inputDateStr,
                                               String inputFormate, String outputFormate) {
        SimpleDateFormat sdf = new SimpleDateFormat(inputFormate, Locale.US);
        Date date = new Date();
        try {

            date = sdf.parse(inputDateStr);
        } catch (Exception e) {
            Logger.e("Calendar Date Issue", e);
        }
        sdf.applyPattern(outputFormate);
        return sdf.format(date);
    }

    /**
     * Expects a 1-based month number as text, so "3" gives "March". Anything outside 1 to 12 gives
     * an empty string.
     */
    public static String getMonthNameFromMonth(String inputDateStr) {
        switch (StringUtils.getInt(inputDateStr)) {
            case 1:
                return "January";

            case 2:
                return "February";

            case 3:
                return "March";

            case 4:
                return "April";

            case 5:
                return "May";

            case 6:
                return "June";

            case 7:
                return "July";

            case 8:
                return "August";

            case 9:
                return "September";

            case 10:
                return "October";

            case 11:
                return "November";

            case 12:
                return "December";
        }
        return "";
    }

    /**
     * month is 1-based. A year of zero or below falls back to 2000, a leap year, so (0, 2) gives
     * 29, while (2023, 2) gives 28. A month of zero or below means January, and a month above 12
     * rolls leniently into the next year.
     */
    public static int getMaxDay(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // start from the 1st so that setting the month cannot roll over into the next one
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year <= 0 ? 2000 : year);
        cal.set(Calendar.MONTH, month <= 0 ? 0 : month - 1);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Parses in Asia/Dubai and prints the zero-padded day with suffix and the short month, e.g.
     * "05th Mar".
     */
    public static String getEDDDate(String mDateStr, String mDateFormat) {

        Date mDate = getDateFromTime(mDateStr, mDateFormat);
        String date = getDate(mDate, DD);

        String month = getDate(mDate, MMM);

        return getNumberWithSuffix(date)+" "+month;
    }

    /**
     * The day from EEEDD stays zero-padded and the suffix is appended to it, e.g. "Tue, 05th Mar",
     * formatted in Asia/Dubai.
     */
    public static String getTrackOrderDate(String inputDateStr) {

        Date date = new Date(StringUtils.getLong(inputDateStr));
        String dateDayOfWeek = getDate(date, EEEDD);
        String dateOfMonth =  getDate(date, DD);
        String month = getDate(date, MMM);

        return dateDayOfWeek + getNumberSuffix(dateOfMonth) + " " + month;
    }

    /**
     * Builds the same shape as getTrackOrderDate but with Android DateFormat in the device zone. A
     * value not above zero uses the current time.
     */
    public static String getTrackOrderDateFromDate(String inputDateStr) {

        Date date = new Date();
        Long epoc = StringUtils.getLong(inputDateStr);
        if (epoc > 0) {
            date = new Date(epoc);
        }
        return DateFormat.format(EEEDD, date).toString()+getDayOfMonthSuffix(StringUtils.getInt(DateFormat.format(DD, date).toString()))+" "+DateFormat.format(MMM, date).toString();
    }

    /**
     * Prints the zero-padded day with suffix, then month and time, e.g. "21st Mar, 14:30", in
     * Asia/Dubai.
     */
    public static String getTrackOrderStatusDate(String inputDateStr) {
        Date date = new Date(StringUtils.getLong(inputDateStr));
        String dateOfMonth = getDate(date, DD);
        String dateAndMonth = getDate(date, MMMHHMM);
        return getNumberWithSuffix(dateOfMonth) + " " + dateAndMonth;
    }

    /**
     * A device-zone variant of getTrackOrderStatusDate that falls back to now when the epoch value
     * is not above zero.
     */
    public static String getTrackOrderStatusDateFromDate(String inputDateStr) {

        Date date = new Date();
        Long epoc = StringUtils.getLong(inputDateStr);
        if (epoc > 0) {
            date = new Date(epoc);
        }
        return DateFormat.format(DD, date).toString()+getDayOfMonthSuffix(StringUtils.getInt(DateFormat.format(DD, date).toString()))+" "+DateFormat.format(MMMHHMM, date).toString();
    }

    /**
     * Uses the suffix rule of getNumberSuffix but takes the day as an int.
     */
    private static String getDayOfMonthSuffix(final int n) {

        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:  return "st";
            case 2:  return "nd";
            case 3:  return "rd";
            default: return "th";
        }
    }

    /**
     * Turns text such as "Tue, 05 Mar 2024 10:00:00 GMT" into epoch milliseconds. A ParseException
     * yields 0.
     */
    public static long getServerResponseDate(String dateStr) {
        try {
            return newRfc1123Formatter().parse(dateStr).getTime();
        } catch (ParseException e) {
            Logger.e(
                    "Unable to parse dateStr: %s, falling back to 0" +dateStr,e);
            return 0;
        }
    }

    /**
     * RFC 1123 dates are written in GMT, so the formatter is fixed to that zone.
     */
    private static SimpleDateFormat newRfc1123Formatter() {
        SimpleDateFormat formatter =
                new SimpleDateFormat(RFC1123_FORMAT, Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter;
    }

    /**
     * Whole days from currentDate to reminderDate, truncated toward zero, so 36 hours gives 1 and
     * minus 12 hours gives 0. A parse failure on either date gives 0.
     */
    private static long getDateDifferenceInDays(String currentDate,
                                                String reminderDate, String format) {
        long diff = 0;
        try {
            SimpleDateFormat sdf = getDateFormat(format);
            Date d2 = sdf.parse(reminderDate);

            Date d1 = sdf.parse(currentDate);

            long diffInMs =  d2.getTime() - d1.getTime();
            // 60*60*24*1000 is 86,400,000 ms per day, which fits in an int.
            long diffInDays = diffInMs / (60*60*24*1000);
            diff = diffInDays;

        } catch (Exception e) {
            Logger.e("Log",e);
        }
        return diff;
    }

    /**
     * "MMM, dd" text such as "Mar, 05" has no year, so the year is replaced with the current Dubai
     * year. If that day is already past, the date moves to next year; for example, on 10-03-2024,
     * "Mar, 05" gives 05-03-2025. A parse failure starts from now and so gives today.
     */
    public static String getDeliveryDateForReminder(String mDateStr ) {

        SimpleDateFormat sdf = getDateFormat(MMMDD);
        Date mDate = new Date();
        try {

            mDate = sdf.parse(mDateStr);
        } catch (Exception e) {
            Logger.e("Calendar Date Issue", e);
        }

        Calendar calnder =getCurrentCalendar();
        calnder.setTime(mDate);
        calnder.set(Calendar.YEAR, getCurrentCalendar().get(Calendar.YEAR));

        sdf.applyPattern(DD_MM_YYYY);
        String calDate = sdf.format(calnder.getTime());
        long diff = getDateDifferenceInDays(getCurrentDate(DD_MM_YYYY),calDate, DD_MM_YYYY);
        // A difference of zero means today, which still counts as upcoming and keeps this year.
        if(diff >= 0 ){
            return  calDate;
        }
        calnder.add(Calendar.YEAR, 1);;
        return  sdf.format(calnder.getTime());

    }

    /**
     * Resolves the next occurrence through getDeliveryDateForReminder, then reformats its
     * dd-MM-yyyy result into outputFormat.
     */
    public static String getReminderDate(String mDateStr , String outputFormat ) {
        String calDate = getDeliveryDateForReminder(mDateStr);
        return getDate(calDate,DD_MM_YYYY,outputFormat);
    }

    /**
     * Works like getDateDifferenceInDays, with whole days truncated toward zero and 0 on a parse
     * failure, but parses in the device zone.
     */
    public static long getDateDifference(String srcDateStr, String destinationDateStr, String format) {
        long diff = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
            Date destinationDate = sdf.parse(destinationDateStr);

            Date srcDate = sdf.parse(srcDateStr);

            long diffInMs =  destinationDate.getTime() - srcDate.getTime();
            long diffInDays = diffInMs / (60*60*24*1000);
            diff = diffInDays;

        } catch (Exception e) {
            Logger.e("Log",e);
        }
        return diff;
    }

    /**
     * Prints the zero-padded day, suffix and month with a two-digit year, e.g. "Tue, 05th Mar 24",
     * in the device zone. A value not above zero uses now.
     */
    public static String getMyOrderDateFromDate(String inputDateStr) {

        Date date = new Date();
        Long epoc = StringUtils.getLong(inputDateStr);
        if (epoc > 0) {
            date = new Date(epoc);
        }
        String day = DateFormat.format(EEEDD, date).toString();
        String suffix = getDayOfMonthSuffix(StringUtils.getInt(DateFormat.format(DD, date).toString()));
        String year = DateFormat.format(MMMYY, date).toString();

        return day + suffix +" "+year;
    }

    /**
     * Prints a result like "05th Mar 24" in Asia/Dubai.
     */
    public static String getOrderDeliveryDate(String inputDateStr) {

        Date date = new Date(StringUtils.getLong(inputDateStr));
        String month = getDate(date, MMMYY);
        String day = getDate(date, DD);

        return getNumberWithSuffix(day) + " " + month;
    }

    /**
     * Long.parseLong throws NumberFormatException for null or non-numeric text, and nothing here
     * catches it. The output, such as "Tue, Mar 05", uses the device zone.
     */
    public static String getDateFromTimeInMili(String timeInMili) {

        long epoc = Long.parseLong(timeInMili);
        Date date = new Date(epoc);
        return DateFormat.format(EEEMMMDD, date).toString();
    }

    /**
     * Prints the Date as text like "Tue, Mar 05" in the device zone.
     */
    public static String getDateFromDate(Date dt) {

        return DateFormat.format(EEEMMMDD, dt).toString();
    }

    /**
     * Splits a millisecond duration into zero-padded hours, minutes and seconds, with small grey
     * HTML unit labels. For example, 3,725,000 ms is 3725 s, which gives 1 h with 125 s left, then
     * 2 min and 5 s, printed as 01hrs 02min 05sec. Under an hour the hours part is left out, so
     * 125,000 ms gives 02min 05sec. Hours are not capped, so 100 hours prints three digits.
     */
    public static String getSpannedDateFromTime(long timeInMilis) {
        String timeText="";
        long seconds = timeInMilis / 1000;
        long hours = seconds / 3600; // extract hours
        seconds = seconds - (hours * 3600); // seconds remaining after extraction
        long minutes = seconds / 60; // extract minutes
        seconds = seconds - (minutes * 60); // seconds remaining
        if(hours > 0){
            timeText = (hours>9? ("" + hours) : ("0" + hours)) + "<small><small><font color=#555555>hrs </font></small></small>" + (minutes>9? ("" + minutes) : ("0" + minutes))+"<small><small><font color=#555555>min </font></small></small>";
            timeText  = timeText+ (seconds>9? ("" + seconds) : ("0" + seconds))+"<small><small><font color=#555555>sec</font></small></small>";
        }
        else{
            timeText = (minutes>9? ("" + minutes) : ("0" + minutes))+"<small><small><font color=#555555>min </font></small></small>";
            timeText  = timeText+ (seconds>9? ("" + seconds) : ("0" + seconds))+"<small><small><font color=#555555>sec</font></small></small>";

        }
        return timeText;
    }

    public static String getDateFromTimeInMiliForRemider(String mDate) {

        long epoc = StringUtils.getLong(mDate);
        Date date = new Date(epoc);
        return DateFormat.format(DD_MM_YYYY, date).toString();
    }

    /**
     * Both parse and format use the device zone, so "14:30:15" gives "14:30" with no shift.
     */
    public static String getTime(String dateInString) {
        SimpleDateFormat sdf = new SimpleDateFormat(HHMMSS, Locale.US);
        Date date = new Date();
        try {

            date = sdf.parse(dateInString);
        } catch (Exception e) {
            Logger.e("Calendar Date Issue", e);
        }
        sdf.applyPattern(HHMM);
        return sdf.format(date);
    }

    /**
     * Measures from dateInString to endDate, both in "dd-MM-yyyy HH:mm:ss". For example, 1 h 2 min
     * 5 s gives "01:02:05" and 2 min 5 s gives "02:05". Anything under one minute, an end time not
     * after the start, or a parse failure leaves all parts non-positive and returns an empty
     * string.
     */
    public static String getTimeDiffinMinute(String dateInString, String endDate) {
        String finalTime="";
        long diffSeconds = 0;
        long diffMinutes = 0;
        long diffHours = 0;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.US);
            Date date = format.parse(endDate);
            Date d2 = format.parse(dateInString);
            long diff = date.getTime() - d2.getTime();

            long hrs = 1000*60*60;
            long min = 1000*60;
            long sec = 1000;


            // Each unit is taken out by integer division and its part is subtracted before the
            // next, smaller unit is computed.
            diffHours = diff / hrs;
            diff = diff - (diffHours*hrs);
            diffMinutes = diff / min;
            diff = diff - (diffMinutes*min);
            diffSeconds = diff / sec;

        } catch (Exception ex) {
            Logger.e("Log",ex);
        }
        if(diffHours > 0){
            finalTime = (diffHours>9? (""+diffHours) : ("0" + diffHours))+":";
            finalTime  = finalTime+(diffMinutes>9? ("" + diffMinutes) : ("0" + diffMinutes))+":";
            finalTime  = finalTime+(diffSeconds>9? ("" + diffSeconds) : ("0" + diffSeconds));
        }
        else if(diffMinutes > 0){
            finalTime  = (diffMinutes>9? (""+diffMinutes) : ("0" + diffMinutes))+":";
            finalTime  = finalTime+(diffSeconds>9? ("" + diffSeconds) : ("0" + diffSeconds));
        }

        return finalTime;
    }

}

package ae.obritor;

import android.text.TextUtils;

/**
 * Class used to store date detail information.
 */
public class DateDetail {

    /** Store Day value. */
    private String Day = "";

    /** Store Month value. */
    private String Month = "";

    /** Store Year value. */
    private String Year = "";

    /**
     * Get method to get Day.
     * 
     * @return the day
     */
    public String getDay() {
        // Day can be null after setDay(null); this maps it to "" so callers never get null.
        if (TextUtils.isEmpty(Day)) {
            return "";
        } else {
            return Day;
        }
    }

    /**
     * Get method to get Month.
     * 
     * @return the month
     */
    public String getMonth() {
        if (TextUtils.isEmpty(Month)) {
            return "";
        } else {
            return Month;
        }
    }

    /**
     * Get method to get Year.
     * 
     * @return the year
     */
    public String getYear() {
        if (TextUtils.isEmpty(Year)) {
            return "";
        } else {
            return Year;
        }
    }

    /**
     * Set method for Day.
     * 
     * @param day
     *            the new day
     */
    public void setDay(String day) {

        // Pads a one-character day with a leading zero, e.g. "7" becomes "07". Null, empty and
        // longer values are stored unchanged.
        this.Day = !TextUtils.isEmpty(day) && day.length() == 1 ? "0" + day : day;
    }

    /**
     * Set method for Month.
     * 
     * @param month
     *            the new month
     */
    public void setMonth(String month) {

        // Same padding rule as setDay, e.g. "3" becomes "03".
        this.Month = !TextUtils.isEmpty(month) && month.length() == 1 ? "0" + month : month;
    }

    /**
     * Set method for Year.
     * 
     * @param year
     *            the new year
     */
    public void setYear(String year) {

        // Unlike day and month, the year is stored as given, with no padding.
        this.Year = year;
    }
}

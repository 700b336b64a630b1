package ae.beldelix;

import ae.brisarex.AppsConstant;
import ae.brisarex.Services;

import android.text.TextUtils;

import org.apache.commons.text.StringEscapeUtils;
import org.apache.commons.text.WordUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String and number helpers. Number parsing is lenient: it never throws, skips a currency prefix
 * and grouping commas ("AED 1,250.50" reads as 1250.5), and gives 0 (or false) for text without a
 * number. Prices are shown as "AED 1,250" or "AED 99.50": two decimals only when there is a
 * fraction.
 */
public class StringUtils {

    private static final Pattern NUMBER = Pattern.compile("-?\\d+(\\.\\d+)?");

    /**
     * The first number in the text, with grouping commas dropped, or null when there is none.
     */
    private static String numberText(String value) {
        if (value == null) {
            return null;
        }
        Matcher matcher = NUMBER.matcher(value.replace(",", ""));
        return matcher.find() ? matcher.group() : null;
    }

    /**
     * URL-encodes a form value (UTF-8, spaces as "+"). Null is sent as an empty value.
     */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Logger.e("Log", e);
            return "";
        }
    }

    public static int getInt(String value) {
        return (int) getLong(value);
    }

    /**
     * A fraction is dropped, so "12.9" gives 12.
     */
    public static long getLong(String value) {
        String number = numberText(value);
        if (number == null) {
            return 0;
        }
        try {
            return number.indexOf('.') < 0 ? Long.parseLong(number) : (long) Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return (long) getDouble(value);
        }
    }

    public static double getDouble(String value) {
        String number = numberText(value);
        if (number == null) {
            return 0;
        }
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "true", "y", "yes" and "1" (any case, surrounding blanks ignored) are true; anything else,
     * null included, is false.
     */
    public static boolean getBoolean(String value) {
        if (value == null) {
            return false;
        }
        String text = value.trim();
        return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("y")
                || text.equalsIgnoreCase("yes") || text.equals("1");
    }

    /**
     * Upper-cases the first character and leaves the rest as it is: "dubai" gives "Dubai".
     */
    public static String capitalize(String value) {
        return org.apache.commons.lang3.StringUtils.capitalize(value);
    }

    /**
     * Title-cases every blank-separated word: "RED velvet" gives "Red Velvet".
     */
    public static String capitalizeFully(String value) {
        return WordUtils.capitalizeFully(value);
    }

    /**
     * The amount with grouping and no currency: "1250" gives "1,250", "99.5" gives "99.50".
     */
    public static String getPriceWithOutCurency(String price) {
        BigDecimal amount = BigDecimal.valueOf(getDouble(price)).setScale(2, RoundingMode.HALF_UP);
        boolean whole = amount.signum() == 0 || amount.stripTrailingZeros().scale() <= 0;
        DecimalFormat format = new DecimalFormat(whole ? "#,##0" : "#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        return format.format(amount);
    }

    /**
     * The amount after the currency code, e.g. "AED 1,250".
     */
    public static String getPrice(String price) {
        return AppsConstant.currencyCode + " " + getPriceWithOutCurency(price);
    }

    /**
     * The price followed by the quantity, e.g. "AED 150 x 2".
     */
    public static String getPrice(String price, String quantity) {
        return getPrice(price) + " x " + getInt(quantity);
    }

    /**
     * A discount percentage rounded to a whole number: "33.333" gives "33".
     */
    public static String getDiscountWithOutCurency(String discount) {
        return BigDecimal.valueOf(getDouble(discount)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    public static String getDiscount(String discount) {
        return getDiscountWithOutCurency(discount);
    }

    /**
     * The size of a discount amount, whatever its sign: "-5.0" gives 5.0.
     */
    public static double getDiscountValue(String discount) {
        return Math.abs(getDouble(discount));
    }

    /**
     * A coupon's value as a price; a redeemed amount sent as a negative number shows positive.
     */
    public static String getCouponAmount(String amount) {
        return getPrice(String.valueOf(getDiscountValue(amount)));
    }

    /**
     * A path relative to the image host gets Services.ImageUrl in front; a URL with a scheme is
     * kept, and a protocol-relative one ("//host/...") gets "https:". The caller collapses the
     * double slashes this may leave.
     */
    public static String getImageURL(String image) {
        if (TextUtils.isEmpty(image) || image.matches("^[A-Za-z][A-Za-z0-9+.-]*://.*")) {
            return image;
        }
        if (image.startsWith("//")) {
            return "https:" + image;
        }
        return Services.ImageUrl + "/" + image;
    }

    /**
     * Decodes HTML entities, e.g. "Cakes &amp; Flowers" gives "Cakes & Flowers".
     */
    public static String htmlDecode(String value) {
        return StringEscapeUtils.unescapeHtml4(value);
    }

    /**
     * Replaces every character but the last four with the mask: ("971501234567", "x") gives
     * "xxxxxxxx4567". Text of four characters or fewer is returned as it is.
     */
    public static String replaceAllExceptLastFour(String value, String mask) {
        if (value == null || value.length() <= 4) {
            return value;
        }
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < value.length() - 4; i++) {
            result.append(mask);
        }
        return result.append(value.substring(value.length() - 4)).toString();
    }
}

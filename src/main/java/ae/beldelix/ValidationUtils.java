/*
 * Static validators for a Boolean flag, email and password formats, and phone numbers whose digit
 * rule depends on the country code. Each string check builds its Pattern on every call and matches
 * the whole input, and a null string makes matcher or matches throw NullPointerException.
 */
package ae.beldelix;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class ValidationUtils {

    /**
     * The country code must equal one of these spellings exactly; any other spelling falls through
     * to the generic phone rule.
     */
    private static List<String> ICC = Arrays.asList("+91", "91", "091", "0091");
    private static List<String> ACC = Arrays.asList("+971", "971", "0971", "00971");

    public static boolean isValidBoolean(Object object) {
        // Only a Boolean holding true gives true; null, Boolean.FALSE and non-Boolean values such
        // as the string "true" all give false.
        boolean isValid = false;
        try {
            if (object != null) {
                if (object instanceof Boolean) {
                    if ((boolean) object)
                        isValid = true;
                }
            }
        } catch (Exception e) {
            isValid = false;
        }
        return isValid;
    }

    public static boolean isValidEmail(String strEmail) {
        final Pattern EMAIL_ADDRESS_PATTERN = Pattern
                .compile("^[a-z0-9._%+-]+@[a-z0-9.-]+\\.[a-z]{2,}$", Pattern.CASE_INSENSITIVE);
        return EMAIL_ADDRESS_PATTERN.matcher(strEmail).matches();
    }

    public static boolean isValidPassword(String pwdString) {
        final Pattern PASSWORD_ADDRESS_PATTERN = Pattern
                .compile("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z!#$%&'()*+,-./:;<=>?@[\\\\]^_`{|}~\\d]{6,60}$");
        return PASSWORD_ADDRESS_PATTERN.matcher(pwdString).matches();
    }

    public static boolean isValidPhoneNumber(String countryCode, String phoneNumber) {
        String predicate;
        // Example: code "971" with "501234567" passes (9 digits, no leading 0), but "0501234567"
        // fails; code "91" needs exactly 10 digits; other codes accept 7 to 15 digits.
        if (ICC.contains(countryCode)) {
            predicate = "\\d{10}";
        } else if (ACC.contains(countryCode)) {
            predicate = "[1-9][0-9]{5,14}";
        } else {
            predicate = "\\d{7,15}";
        }
        return phoneNumber.matches(predicate);
    }
}

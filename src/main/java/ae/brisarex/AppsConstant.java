package ae.brisarex;

import com.paypal.android.sdk.payments.PayPalConfiguration;

/**
 * App-wide constants: request bundle keys and values, broadcast and dialog ids, login modes,
 * defaults and configuration. The fields that are not final are shared state that screens set at
 * run time.
 */
public class AppsConstant {

    /**
     * Selects the live hosts (API, pages, images, PayFort, PayPal) when true, the UAT and sandbox
     * ones when false.
     */
    public static final boolean isProduction = false;

    // Keys of the request bundle read by ServerRequestHelper. CheckOutActivity writes the same
    // strings literally.
    public static final String URL = "URL";
    public static final String METHOD = "METHOD";
    public static final String PARAMS = "PARAMS";
    public static final String BGTASK = "BGTASK";
    public static final String USER = "USER";
    public static final String PASSWORD = "PASSWORD";

    // Values of the METHOD key.
    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * Broadcast action that finishes every open screen; also the id of the logout dialog.
     */
    public static final String ACTION_LOGOUT = "ae.brivilia.ACTION_LOGOUT";

    // Ids of the confirmation dialogs, handed back to the screen's button handler.
    public static final String APP_UPDATE = "APP_UPDATE";
    public static final String APP_RATE = "APP_RATE";
    public static final String CLEAR_FILTERS = "CLEAR_FILTERS";

    /**
     * Request code of the retry-payment screen started from My Orders.
     */
    public static final int RETRYPAYMET = 1012;

    // Map keys of the city and country lists that CityAndCountryParser returns.
    public static final String CITYLIST = "CITYLIST";
    public static final String COUNTRYLIST = "COUNTRYLIST";

    // Login mode kept in Preferences.LOGINMODE.
    public static final String FNPLOGIN = "ACCOUNT";
    public static final String FACEBOOKLOGIN = "FACEBOOK";
    public static final String GOOGLEPLUSLOGIN = "GOOGLE";

    // Sign-in method reported with the analytics login and sign-up events.
    public static final String FNP_LOGIN = "Account";
    public static final String FACEBOOK = "Facebook";
    public static final String GOOGLE = "Google";

    /**
     * Phone country code used until the user picks one.
     */
    public static final String DEFAULTCCODE = "971";

    /**
     * Currency shown with prices and price filters.
     */
    public static final String currencyCode = "AED";

    /**
     * Currency reported to analytics.
     */
    public static final String DEFAULT_CURRENCY_CODE = "AED";

    /**
     * Start of the product list header when nothing matched; the list shows its "try these" hint
     * for any header that contains it.
     */
    public static final String NO_PRODUCTS_MATCHED = "No Products Matched for ";

    /**
     * Number of similar products asked for on the product page.
     */
    public static final String SimilerProductSize = "4";

    // Lengths offered for the gift card message and the cake message; the screens count down to
    // them.
    public static final int MAX_CHAR_IN_CARD = 200;
    public static final int MAX_CHAR_IN_CAKE = 25;

    // PayPal SDK configuration.
    public static final String PAYPAL_CONFIG_ENVIRONMENT = isProduction
            ? PayPalConfiguration.ENVIRONMENT_PRODUCTION : PayPalConfiguration.ENVIRONMENT_SANDBOX;
    public static final String CONFIG_CLIENT_ID_PayPal = "YOUR_PAYPAL_CLIENT_ID";
    public static final String PAYPAL_MERCHANTNAME = "Gift Shop";

    /**
     * Vendor (referrer) id taken from a dynamic link's utm_source; empty when the app was not
     * opened through one.
     */
    public static String VEN_ID = "";

    /**
     * Promo code applied to the order being checked out; empty when none.
     */
    public static String APPLIED_COUPON_CODE = "";

    /**
     * Next checkout step named by the last cart update.
     */
    public static String nextPage = "";

    /**
     * Set when the profile was edited, so My Account loads it again.
     */
    public static boolean isAccountDataChanged = false;

    /**
     * Cleared whenever the reminder list is reloaded after a change.
     */
    public static boolean isUpdatedUpcomingReminder = false;
}

/*
 * Turns one server JSON reply into a parsed result, choosing the parser by the LoaderMethod of the
 * request that produced it. The constructor stores the method, the reply as a JSON string and the
 * preferences. Parse then builds a fresh parser for that method and returns its result as a plain
 * Object, which the caller must cast to the type that parser gives. Some parsers also take the
 * preferences or the method itself, and any method not listed gets the raw JSON string back.
 */
package ae.beldelix;

import ae.brisarex.Preferences;
import ae.norbevik.AccountDetailParser;
import ae.norbevik.AddonListParser;
import ae.norbevik.AddressListParser;
import ae.norbevik.ApplyRemoveCouponParser;
import ae.norbevik.BannerListParser;
import ae.norbevik.BestSellingListParser;
import ae.norbevik.CartCountParser;
import ae.norbevik.CartItemDetailParser;
import ae.norbevik.CategoryListParser;
import ae.norbevik.ChangePasswordParser;
import ae.norbevik.CityAndCountryParser;
import ae.norbevik.CityDetailParser;
import ae.norbevik.CountryCodeListParser;
import ae.norbevik.CreateOrderParser;
import ae.norbevik.CurrencyConversionParser;
import ae.norbevik.DateAndGeoPriceParser;
import ae.norbevik.DeleteCartParser;
import ae.norbevik.DeliveryDateListParser;
import ae.norbevik.DeliveryItemDetailParser;
import ae.norbevik.FetchOrderSummaryCartItemsParser;
import ae.norbevik.ImageUploadParser;
import ae.norbevik.LogOutParser;
import ae.norbevik.LoginParser;
import ae.norbevik.LoginWithOTPParser;
import ae.norbevik.MyOrdersParser;
import ae.norbevik.OccasionListParser;
import ae.norbevik.OccasionTypeListParser;
import ae.norbevik.OrderDetailParser;
import ae.norbevik.OrderSummaryParser;
import ae.norbevik.OrderSummaryStatusParser;
import ae.norbevik.PayFortDetailParser;
import ae.norbevik.PayFortResponceParser;
import ae.norbevik.PaymentOptionParser;
import ae.norbevik.ProductDetailParser;
import ae.norbevik.ProductListParser;
import ae.norbevik.ProductTypeListParser;
import ae.norbevik.QtyUpdateParser;
import ae.norbevik.ReminderOccasionListParser;
import ae.norbevik.RemindersParser;
import ae.norbevik.ResponseMessageParser;
import ae.norbevik.ResponseStatusParser;
import ae.norbevik.RetryOrderParser;
import ae.norbevik.SameDayMessageParser;
import ae.norbevik.SendOTPParser;
import ae.norbevik.SenderParser;
import ae.norbevik.ShareAppParser;
import ae.norbevik.SignUpParser;
import ae.norbevik.SimilerProductListParser;
import ae.norbevik.SocialLoginParser;
import ae.norbevik.StatusParser;
import ae.norbevik.TimeSlotParser;
import ae.norbevik.TrackOrderDetailParser;
import ae.norbevik.UnusedCouponsParser;
import ae.norbevik.UsedCouponsParser;
import ae.norbevik.UserDetailParser;
import ae.norbevik.UserLoginParser;
import ae.norbevik.VendorDataParser;
import ae.talrero.LoaderMethod;

import org.json.JSONObject;

public class ParserHelper {

    /**
     * This picks the branch in Parse; a null value makes the switch throw a NullPointerException.
     */
    private LoaderMethod method;
    /**
     * Kept as text because every parser here takes a string. It is also the fallback result in the
     * default branch.
     */
    private String response;
    /**
     * Handed only to the parsers that take it, such as the account, login, sign-up, sender,
     * country-code and payment-option ones.
     */
    private Preferences preferences;

    public ParserHelper(LoaderMethod method, JSONObject response, Preferences preferences) {
        this.method = method;
        // The JSONObject is converted once here, so later changes to it do not reach Parse. A null
        // response throws at this call.
        this.response = response.toString();
        this.preferences = preferences;
    }

    /**
     * Each call builds a new parser and parses the stored string again, so calling it twice
     * repeats the work.
     */
    public Object Parse() {
        switch (method) {
            case ACOUNT_DETAIL:
                return new AccountDetailParser(response, preferences).Parse();
            case LOG_OUT:
                return new LogOutParser(response, preferences).Parse();
            case EDITACCOUNT:
                return new ResponseMessageParser(response).Parse();
            case CHANGE_PASS:
                return new ChangePasswordParser(response).Parse();
            case ADDON_LIST:
                return new AddonListParser(response).Parse();
            // These three update methods share one parser with UPDATE_CART and
            // UPDATE_CART_AND_GET_NEXT below, so their results come from the same code.
            case UPDATE_NEXT:
            case UPDATE_NEXT_ADDTOCART:
            case UPDATE_NEXT_BUYNOW:
                return new OrderSummaryStatusParser(response).Parse();
            // The two add-on adds share the status parser with address edit and delete. The caller
            // can tell them apart only by the method it already holds.
            case ADD_ADDON_BUYNOW:
            case ADD_ADDON_ADDTOCART:
            case ADDRESS_EDIT:
            case ADDRESS_DELETE:
                return new ResponseStatusParser(response).Parse();
            case ADDRESS_LIST:
                return new AddressListParser(response).Parse();
            case CART_COUNT:
                return new CartCountParser(response).Parse();
            case CATEGORY_LIST:
                return new CategoryListParser(response).Parse();
            case FETCH_DETAILS:
                return new DeliveryItemDetailParser(response).Parse();
            case FETCH_SENDER:
                return new SenderParser(response, preferences).Parse();
            case UPDATE_CART:
                return new OrderSummaryStatusParser(response).Parse();
            case DESTINTION_LIST:
                return new CityAndCountryParser(response).Parse();
            case CITY_LIST:
                return new CityDetailParser(response).Parse();
            case SIMILER_PRODUCT:
                return new SimilerProductListParser(response).Parse();
            case PRODUCT_DETAIL:
                return new ProductDetailParser(response).Parse();
            // BUYNOW and ADD_CART both use StatusParser, as do PAYMENTRESPONCE and
            // DELETEPAYUMERCHANTHASH further down.
            case BUYNOW:
            case ADD_CART:
                return new StatusParser(response).Parse();
            case DELIVERY_DATE_LIST:
                return new DeliveryDateListParser(response).Parse();
            case DATE_GEO_PRICE:
                return new DateAndGeoPriceParser(response).Parse();
            case REMINDEROCCATIONTYPE:
                return new ReminderOccasionListParser(response).Parse();
            case OCCASION_TYPE_LIST:
                return new OccasionTypeListParser(response).Parse();
            case GIFT_TYPE_LIST:
                return new ProductTypeListParser(response).Parse();
            // Validation and login go to the same parser, as does SOCIAL_LOGIN below. Unlike the
            // GOOGLE_LOGIN and FACEBOOK_LOGIN cases, these get no preferences.
            case USER_LOGIN_VALIDATION:
            case USER_LOGIN:
                return new UserLoginParser(response).Parse();
            case LOGIN:
                return new LoginParser(response, preferences).Parse();
            case SIGN_UP:
                return new SignUpParser(response, preferences).Parse();
            case CUSTOMER:
                return new UserDetailParser(response, preferences).Parse();
            case GETSDKPROCESSFORPAYFORT:
                return new PayFortDetailParser(response).Parse();
            // One parser serves both providers and also receives the method, the only way it can
            // see which case produced the reply. For example, FACEBOOK_LOGIN reaches
            // SocialLoginParser with method equal to FACEBOOK_LOGIN.
            case GOOGLE_LOGIN:
            case FACEBOOK_LOGIN:
                return new SocialLoginParser(response, preferences, method).Parse();
            case COUNTRY_CODE:
                return new CountryCodeListParser(response, preferences).Parse();
            case MY_ORDER_LIST:
                return new MyOrdersParser(response).Parse();
            case ORDER_DEATILS:
                return new OrderDetailParser(response).Parse();
            case GET_ORDERSUMMARY_CART_ITEMS:
                return new FetchOrderSummaryCartItemsParser(response).Parse();
            case CART_SUMMARY_AMOUNT_DETAIL:
                return new OrderSummaryParser(response).Parse();
            // This follows the same pattern as the social logins: REMOVE_COUPON_CODE and
            // APPLY_COUPON_CODE share a parser that is given the method.
            case REMOVE_COUPON_CODE:
            case APPLY_COUPON_CODE:
                return new ApplyRemoveCouponParser(response, method).Parse();
            case UPDATE_CART_AND_GET_NEXT:
                return new OrderSummaryStatusParser(response).Parse();
            case PRODUCT_LIST:
                return new ProductListParser(response).Parse();
            // Both reminder lists share RemindersParser, which also gets the method.
            case REMINDER_LIST:
            case UPCOMING_OCCASION_LIST:
                return new RemindersParser(response, method).Parse();
            case SAME_DAY_MESSAGE:
                return new SameDayMessageParser(response).Parse();
            case SHARE_APP:
                return new ShareAppParser(response).Parse();
            case TIME_SLOT:
                return new TimeSlotParser(response).Parse();
            case IMAGE_UPLOAD:
                return new ImageUploadParser(response).Parse();
            case PAYMENTRESPONCE:
                return new StatusParser(response).Parse();
            case TRACKORDER_DETAIL:
                return new TrackOrderDetailParser(response).Parse();
            // A retried payment's reply is parsed as a newly created order, while RETRY_ORDER_INFO
            // uses its own parser.
            case RETRY_PAYMENT:
            case CREATE_ORDER:
                return new CreateOrderParser(response).Parse();
            case RETRY_ORDER_INFO:
                return new RetryOrderParser(response).Parse();
            case CART_LIST:
                return new CartItemDetailParser(response).Parse();
            case OCCATIONLIST:
                return new OccasionListParser(response).Parse();
            // These three share ResponseMessageParser with EDITACCOUNT, while DELETE_CART_DA below
            // uses DeleteCartParser instead.
            case REMINDER_DELETE:
            case REMINDER_ADD:
            case DELETE_CART:
                return new ResponseMessageParser(response).Parse();
            case DELETE_CART_DA:
                return new DeleteCartParser(response).Parse();
            case PAYMENT_METHODS:
                return new PaymentOptionParser(response, preferences).Parse();
            case CONVERTINRCURRENCY:
                return new CurrencyConversionParser(response).Parse();
            // Active and expired referral replies go to the same parser.
            case VENDOR_REFERRAL:
            case VENDOR_REFERRALEXPIRED:
                return new VendorDataParser(response).Parse();
            case SOCIAL_LOGIN:
                return new UserLoginParser(response).Parse();
            case BANNERS:
                return new BannerListParser(response).Parse();
            case BEST_SALE_PRODUCTS:
                return new BestSellingListParser(response).Parse();
            case VALIDATECUSTOMEROTP:
                return new LoginWithOTPParser(response, preferences).Parse();
            // Resending and first sending of an OTP share one parser. Validating the OTP uses
            // LoginWithOTPParser with preferences, above.
            case RESENDOTP:
            case SENDOTP:
                return new SendOTPParser(response).Parse();
            case USEDCOUPONLIST:
                return new UsedCouponsParser(response).Parse();
            case UNUSEDCOUPONLIST:
                return new UnusedCouponsParser(response).Parse();
            case DELETEPAYUMERCHANTHASH:
                return new StatusParser(response).Parse();
            case UPDATE_ADDON_QTY:
                return new QtyUpdateParser(response).Parse();
            case PAYFORT_PAYMENTAPI:
                return new PayFortResponceParser(response).Parse();
            // Unlisted methods get the response string itself, not null, so a caller casting to a
            // parsed type would get a ClassCastException.
            default:
                return response;
        }
    }
}

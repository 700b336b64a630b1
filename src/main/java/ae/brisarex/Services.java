/*
 * Holds the network endpoint strings for the app's API calls: host names are picked once, at class
 * initialisation, from AppsConstant.isProduction, full URLs are built from those hosts, and the
 * remaining fields are bare method names or relative page paths. Every field is public, static and
 * non-final, so any code can reassign one. A composed URL keeps the host it was built from at
 * initialisation, so assigning a new value to domain later does not change DomainUrl. Static
 * initialisers run in source order, so a composed field must stay below the fields it reads.
 */
package ae.brisarex;

public class Services {


    public static String domain = AppsConstant.isProduction ? "api.shop.example" : "api-uat.shop.example";

    // API BASE URL
    public static String DomainUrl = "https://" + domain + "/productapi/api/rest/v1.0/";

    public static String pinDomain = AppsConstant.isProduction ? "https://i4.shop.example" : "https://m-uat.shop.example";

    public static String PincodeDomainURL = pinDomain + "/assets/js/";

    /**
     * Holds only a bare name; nothing in this class joins it to PincodeDomainURL or adds an
     * extension.
     */
    public static String PincodeSuggestionURL = "pincodes";

    /*
        Site Base URL
     */
    public static String ImageUrl = AppsConstant.isProduction ? "https://i1.shop.example/" : "https://m-uat.shop.example";   // ImageUrl

    /**
     * Both branches end in "/", so a relative path such as "appinfo/terms-of-use" can be appended
     * directly. ImageUrl ends in "/" only in its production branch.
     */
    public static String PageUrl = AppsConstant.isProduction ? "https://m.shop.example/" : "https://m-uat.shop.example/";   // PageUrl


    // PAYFORT SERVICE
    public static String DELETEPAYUMERCHANTHASH = "deletePayuMerchantHash";

    /**
     * This and the other method-name fields are bare names with no slash or query string, suited
     * to joining onto a base that already ends in "/", such as DomainUrl.
     */
    public static String STOREPAYMENTGATEWAYRESPONSE = "storePaymentGatewayResponse";

    public static String CONVERTINRCURRENCY = "convertINRCurrency";

    public static String RETRY_PAYMENT = "retryPayment";


    // AUTHANTICATION SERVATION

    public static String loginOrSignupFacebookUser = "loginOrSignupFacebookUser";

    public static String loginOrSignupGoogleUser = "loginOrSignupGoogleUser";



    // CART SERVICE
    public static String CREATE_ORDER = "createOrder";

    public static String UPDATE_CART_AND_GET_NEXT = "updateCartAndGetNext";

    public static String GET_CART_ITEMS = "getCartItems";

    public static String GET_CURRENT_SENDER_INFO = "getCurrentSenderInfo";


    // CATEGORY SERVICES

    public static String PRODUCT_LIST = "productList";


    //CUSTOMER ACCOUNT SERVICE
    public static String CUSTOMER_ACCOUNT = "customerAccount";

    public static String CUSTOMER = "customer";


    //DELIVERY TIME SERVICE
    public static String SAME_DAY_DELIVERY_TIME_LEFT = "sameDayDeliveryTimeLeft";


    //HOME SERVICES
    public static String SEARCH_TEXT_SUGGESIONS = "searchTextSuggesions";

    public static String OCCASION_LIST = "occasionList";

    public static String GIFT_TYPE_LIST = "giftTypeList";

    public static String RECIPIENT_TYPE_LIST = "recipientTypeList";


    //LOGIN SERVICE
    public static String USER_LOGIN = "userLogin";

    public static String LOGIN = "login";

    public static String LOGOUT = "logout";


    //LOOKUP SERVICE
    public static String GETCITYLIST = "getCityList";

    public static String SUPPORTED_CITY_AND_COUNTRY = "supportedCityAndCountry";

    public static String CATEGORY = "category";


    //MY ACCOUNT SERVICES
    public static String MY_ORDERS = "getMySubOrders";

    public static String USER_SAVED_ADDRESSES = "userSavedAddresses";

    public static String USED_GIFT_COUPONS = "usedGiftCoupons";

    public static String UNUSED_GIFT_COUPONS = "unusedGiftCoupons";

    public static String ADD_NEW_ADDRESS = "addNewAddress";

    public static String DELETE_ADDRESS = "deleteAddress";

    public static String EDIT_ADDRESS = "editAddress";

    public static String CHANGE_PASSWORD = "changePassword";


    //ORDER SERVICE
    public static String DELIVERY_DATES = "deliveryDates";

    /**
     * The INTL variants here and below are separate method names from their domestic counterparts,
     * so a caller picks one name or the other for each request.
     */
    public static String GETDELIVERYDATESFORINTL = "getDeliveryDatesForINTL";

    public static String GETDELIVERYDATEANDGEOPRICE = "getDeliveryDateAndGeoPrice";

    public static String GETBANNERSFORHOMEPAGE = "getBannersForHomePage";

    public static String GETBESTSELLINGCATEGORYANDPRODUCTS = "getBestSellingCategoryAndProducts";

    public static String SHIPPING_AND_TIME_SLOT = "shippingAndTimeSlot";

    public static String GETSHIPPINGMETHODSANDTIMESLOTSFORINTL = "getShippingMethodsAndTimeSlotsForINTL";


    public static String AVAILABLE_PIN_CODES = "availablePinCodes";

    public static String GETORDERSUMMARYCARTITEMS = "getOrderSummaryCartItems";


    public static String PRODUCT_DETAIL = "productDetail";

    public static String LIST_REMINDERS = "listReminders";

    public static String ADD_EDIT_REMINDERES = "addEditReminderes";

    public static String DELETE_REMINDERES = "deleteReminderes";


    public static String RESOLVE_PINCODE = "resolvePinCode";


    //PRODUCT SERVICE
    public static String CROSS_SALE_PRODUCT = "crossSaleProduct";

    public static String CART_ITEM_COUNT = "cartItemCount";

    public static String ADD_TO_CART = "addToCart";


    //PRODUCT ADDON SERVICE
    public static String PRODUCT_ADDONS = "productAddons";

    public static String UPLOAD_IMAGE = "uploadImage";


    //SIGNUP SERVICES
    public static String SIGN_UP = "signUp";


    //SHOPPING CART SERVICES
    public static String ADD_ADDON_TO_CART = "addAddonToCart";
    public static String VIEW_CART = "viewCart";

    public static String DELETE_CART_ITEM = "deleteCartItem";

    public static String UPDATE_ADDON_QUANTITY_PRODUCT = "updateAddonQuantityProduct";

    public static String APPLY_COUPON_CODE = "applyCouponCode";

    public static String REMOVE_COUPON_CODE = "removeCouponCode";

    public static String CART_SUMMARY_AMOUNT_DETAIL = "cartSummaryAmountDetail";


    //PAYMENT SERVICES
    public static String PAYMENT_METHODS = "paymentMethods";


    //TRACK ORDER SERVICE
    public static String TRACK_ORDER = "trackSubOrder";


    //ORDER DETAIL SERVICES
    public static String ORDER_DETAIL = "orderDetail";


    //FORGOT PASSWORD SERVICES
    public static String FORGOT_PASSWORD = "forgotPassword";


    //GET CITY FOR INTERNATIONAL SERVICES
    public static String GETCITIESFORINTL = "getCitiesForINTL";

    /**
     * Holds the same string as SUPPORTED_CITY_AND_COUNTRY, so both constants name one endpoint and
     * changing only one of them makes them differ.
     */
    public static String GETCITIESFORAE = "supportedCityAndCountry";


    //SHARE APP LINK SERVICES
    public static String SHARE_APP_LINK = "shareAppLink";


    public static String GET_PINCODE_FROM_CITY = "getPincodeFromCity";


    public static String GETALLCOUNTRYCODES = "getAllCountryCodes";

    /**
     * The domestic and other-countries constants hold the same path, so both currently open the
     * same page.
     */
    public static String TERMS_CONDITIONS_DOMESTIC = "appinfo/terms-and-conditions";

    public static String TERMS_CONDITIONS_OTHER_COUNTRIES = "appinfo/terms-and-conditions";

    public static String TERMS_OF_USE = "appinfo/terms-of-use";

    public static String PRIVACY_POLICY = "appinfo/privacy-policy";

    public static String NEED_HELP = "appinfo/contact-us";

    public static String GETFRANCHISE = "appinfo/franchise-programme";

    public static String RETAILOUTLET = "appinfo/retail-stores";

    /**
     * Same path as GETFRANCHISE, so the two constants resolve to one page.
     */
    public static String FRANCHISE_ENQ = "appinfo/franchise-programme";

    /**
     * Unlike the other appinfo paths, this one already includes a query string, so any extra
     * parameter has to be joined with "&" rather than "?".
     */
    public static String WEEDING_ENQ = "appinfo/weddings-n-events?pageType=services";


    public static String BANNERCATEGORY = "getDefaultCategoryId";


    public static String RETRY_ORDER_INFO = "getRetryOrderInfo";


    public static String COUSTOMER_DEVICETOKEN = "updateCustomerDeviceId";


    public static String VENDOR_REFERRAL = "setReferralVendor";

    public static String VENDOR_REFERRALEXPIRED = "expireReferralVendor";


    public static String VALIDATECUSTOMEROTP = "validateCustomerOTP";


    public static String SENDOTP = "sendOTP";


    public static String LOGINBYACCESSTOKEN = "loginByAccessToken";


    /**
     * As with the other bare names, only the method name is stored here; the PayFort host below is
     * a separate, fully qualified URL.
     */
    public static String GETSDKPROCESSFORPAYFORT = "getSDKProcessForPayFort";

    //##############################################################################################

    //service url for payfort api

    /**
     * PayFort payment server host prefix: the production host when
     * AppsConstant.isProduction is set, otherwise the sandbox host.
     */
    public static String PAYFORT_DOMAIN = AppsConstant.isProduction ? "paymentservices" : "sbpaymentservices";

    public static String PAYFORT_PAYMENTAPI = "https://" + PAYFORT_DOMAIN + ".payfort.com/FortAPI/paymentApi";


}

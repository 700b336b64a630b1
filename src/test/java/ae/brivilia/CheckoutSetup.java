package ae.brivilia;

import ae.brisarex.Preferences;
import ae.obritor.CreateOrderDetail;
import ae.talrero.ParameterBuilder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Test setup of the checkout tests, done through the shop server replacement's HTTP API as the app
 * would: a password sign-in whose session and customer id are kept in the app's preferences, and
 * gifts put in that session's cart with the app's own addToCart form (ParameterBuilder.getAddCart).
 */
final class CheckoutSetup {
    static final String EMAIL = "test.user@example.com";

    private CheckoutSetup() {
    }

    static Preferences prefs() {
        return Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Signed out, with no session. */
    static void clearPrefs() {
        prefs().clearPreferences();
    }

    /** Signs the seed user in on the app's session and stores what the app's login parser stores, and the email. */
    static void signIn() throws Exception {
        AccountTestBase.signIn();
        prefs().saveStringInPreference(Preferences.USEREMAILID, EMAIL);
        prefs().commitPreference();
    }

    /**
     * Puts a gift (product, variant) in the cart for Dubai on its first open date, with the first
     * delivery type and time slot the server offers, then the add-ons given as "id_quantity".
     */
    static void addToCart(String productId, String variantId, String... addons) throws Exception {
        String loc = "dubai_locality";
        String date = ShopServerTestBase.api("deliveryDates?productId=" + productId + "&pinCode=" + loc, null).getJSONObject("data")
                .getJSONArray("deliveryDates").getString(0);
        JSONArray methods = ShopServerTestBase.api("shippingAndTimeSlot?productId=" + productId + "&pinCode=" + loc + "&deliveryDate="
                + date.replace('-', '/'), null).getJSONArray("data");
        String methodId = methods.getJSONObject(0).keys().next();
        JSONObject method = methods.getJSONObject(0).getJSONObject(methodId);
        String slot = method.getJSONArray("timeSlots").getJSONObject(0).getString("timeSlotId");
        ShopServerTestBase.api("addToCart", ParameterBuilder.getAddCart(productId, variantId, "0", loc, date, methodId, slot,
                method.getJSONObject("priceDetails").getString("price"), "", "", "ARE", "", "Dubai"));
        if (addons.length > 0) {
            StringBuilder form = new StringBuilder("masterProductId=" + variantId + "&pinCode=" + loc + "&itemDesiredDeliveryDate="
                    + date + "&shippingMethodId=" + methodId + "&timeSlotId=" + slot + "&countryGeoId=");
            for (String addon : addons) {
                form.append("&addonProductId=").append(addon);
            }
            ShopServerTestBase.api("addAddonToCart", form.toString());
        }
    }

    /** Stores a new Dubai address (and the seed user as sender) for the cart's gift at index, as the delivery page sends it. */
    static void saveNewAddress(int index, String name, String phone) throws Exception {
        HashMap<String, String> map = new HashMap<>();
        String[][] fields = {{"selectedContactMechId_", "newaddress"}, {"rname_", name}, {"address_line_1_", "Office 4, Bay Square"},
                {"address_line_2_", ""}, {"postalcode_", "dubai_locality"}, {"city_", "dubai"}, {"stateGeoId_", "_NA_"},
                {"rCountryCode_", "971"}, {"rTel_", phone}, {"recipientEmail_", "omar@example.com"}, {"countryGeoId_", "ARE"},
                {"cardMsg_", ""}, {"cakeMsg_", ""}, {"occasion_", ""}};
        for (String[] f : fields) {
            map.put(f[0] + index, f[1]);
        }
        map.put("checkoutpage", "deliveryaddress");
        map.put("bill_party_id", prefs().getStringFromPreference(Preferences.USERID, ""));
        map.put("sname", "Test User");
        map.put("sCountryCode", "971");
        map.put("sTel", "501234567");
        map.put("senderEmail", EMAIL);
        ShopServerTestBase.api("updateCartAndGetNext", ParameterBuilder.getPostDataString(map));
    }

    /**
     * Places the cart (one gift) as an order with a payment type and method: PAYFORT leaves it
     * unpaid ("Waiting"), CASH confirms it. Returns its id.
     */
    static String placeOrder(String pg, String methodId) throws Exception {
        saveNewAddress(0, "Omar Khan", "501112223");
        CreateOrderDetail order = new CreateOrderDetail();
        order.setPartyId(prefs().getStringFromPreference(Preferences.USERID, ""));
        order.setCheckoutpage("paymentoptions");
        order.setPg(pg);
        order.setCheckOutPaymentId(methodId);
        order.setAmount_Type(methodId);
        order.setAmount(ShopServerTestBase.api("cartSummaryAmountDetail", null).getJSONObject("data").getString("orderGrandTotal"));
        return ShopServerTestBase.api("createOrder", ParameterBuilder.getCreateOrder(order)).getString("orderId");
    }
}

/*
 * Checks the request strings the app builds. UrlBuilder.getProductListURL reads a FilterOptionInfo
 * along with the view index held by the GlobalVariable singleton, while ParameterBuilder returns
 * URL-encoded form bodies. Before each test, setUp installs a fresh filter as the global one and
 * sets the product view index to 2, so the builders see only what that test sets. Queries are read
 * back through Uri, and bodies through form, comparing decoded values.
 */
package ae.talrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ae.brisarex.Services;
import ae.obritor.FilterOptionInfo;

import android.net.Uri;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The product-list query UrlBuilder makes and the form bodies ParameterBuilder makes, as the
 * browse, sign-up and add-to-cart jobs send them.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestBuildingTest {

    /**
     * The same object the GlobalVariable singleton holds, so the setters in a test reach the
     * builders.
     */
    private FilterOptionInfo filter;

    @Before
    public void setUp() {
        filter = new FilterOptionInfo();
        GlobalVariable.getInstance().setFilterOption(filter);
        // The viewIndex of "2" asserted in the product-list query comes from here.
        GlobalVariable.getInstance().setViewIndex(GlobalVariable.PRODUCT, 2);
    }

    /** Splits a form body into its pairs in order, each value decoded as the server would. */
    private static Map<String, String> form(String body) throws Exception {
        // LinkedHashMap keeps the pairs in body order, which the sign-up test asserts.
        Map<String, String> pairs = new LinkedHashMap<String, String>();
        for (String pair : body.split("&")) {
            // The -1 limit keeps empty values, so "a=" gives ["a", ""]. A value holding an
            // unencoded '=' splits into three parts and fails the check.
            String[] kv = pair.split("=", -1);
            assertEquals("one '=' per pair in " + pair, 2, kv.length);
            // URLDecoder reads '+' as a space, so "ann+bo" sent unencoded would come back as "ann
            // bo" and fail.
            pairs.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
        }
        return pairs;
    }

    @Test
    public void productListQueryCarriesEveryFilter() {
        filter.setOCCASION_TAGS("birthday");
        filter.setPRODUCT_TYPE_TAGS("cakes");
        filter.setRECIPIENT_TAGS("for him");
        filter.setDeliverydate("14-02-2025");
        filter.setLocalityname("dubai_locality");
        filter.setSortFields("PRICE_AED|ASC");
        filter.setCategoryId("gifts/flowers");
        filter.setPrice("[0 TO 100]");

        String url = UrlBuilder.getProductListURL(Services.PRODUCT_LIST, filter);
        assertTrue(url.startsWith(Services.DomainUrl + "productList?"));
        // "for him" and "[0 TO 100]" must both arrive percent-encoded, leaving no raw space in the
        // URL.
        assertFalse(url.contains(" "));
        Uri uri = Uri.parse(url);
        // The fq values must come in this order, with the price filter under PRICE_AED.
        assertEquals(Arrays.asList("OCCASION_TAGS:birthday", "PRODUCT_TYPE_TAGS:cakes",
                "RECIPIENT_TAGS:for him", "deliveryDate:14-02-2025", "PRICE_AED:[0 TO 100]"),
                uri.getQueryParameters("fq"));
        assertEquals("dubai_locality", uri.getQueryParameter("locality"));
        assertEquals("AED", uri.getQueryParameter("currencyUomId"));
        assertEquals("2", uri.getQueryParameter("viewIndex"));
        assertEquals("PRICE_AED|ASC", uri.getQueryParameter("sortFields"));
        assertEquals("gifts/flowers", uri.getQueryParameter("categoryId"));
        // With no search text set, neither qs nor getSuggestedProduct may appear.
        assertNull(uri.getQueryParameter("qs"));
        assertNull(uri.getQueryParameter("getSuggestedProduct"));
    }

    @Test
    public void searchQuerySendsTextAndCatalogInsteadOfCategory() {
        filter.setQs("roses & cake");
        filter.setCatalogId("UAE");
        filter.setCategoryId("flowers");

        Uri uri = Uri.parse(UrlBuilder.getProductListURL(Services.PRODUCT_LIST, filter));
        assertEquals("roses & cake", uri.getQueryParameter("qs"));
        // The catalog id is sent in lower case. With search text set, categoryId and every fq are
        // left out.
        assertEquals("uae", uri.getQueryParameter("FNP_CURRENT_CATALOG_ID"));
        assertNull(uri.getQueryParameter("categoryId"));
        assertTrue(uri.getQueryParameters("fq").isEmpty());
    }

    @Test
    public void signUpFormKeepsValuesWhole() throws Exception {
        // The values carry '/', '+', '=', '&', '%', spaces and non-ASCII, and each must come back
        // whole.
        String body = ParameterBuilder.getSignUp("lt/1+2=", "ann+bo@x.ae", "Ann & Bo", "971",
                "050 123 4567", "p=ss%wörd&1");
        Map<String, String> pairs = form(body);
        assertEquals(Arrays.asList("logintoken", "USERNAME", "USER_FIRST_NAME", "countryCode",
                "signUpPassword", "CUSTOMER_MOBILE_CONTACT"), Arrays.asList(pairs.keySet().toArray()));
        assertEquals("lt/1+2=", pairs.get("logintoken"));
        assertEquals("ann+bo@x.ae", pairs.get("USERNAME"));
        assertEquals("Ann & Bo", pairs.get("USER_FIRST_NAME"));
        assertEquals("050 123 4567", pairs.get("CUSTOMER_MOBILE_CONTACT"));
        assertEquals("p=ss%wörd&1", pairs.get("signUpPassword"));
    }

    @Test
    public void addToCartFormSendsMessageAndLeavesOutUnsetOptions() throws Exception {
        // Even with an empty catalog id in the filter, the body must carry catalogId "uae".
        filter.setCatalogId("");
        Map<String, String> pairs = form(ParameterBuilder.getAddCart("P1", "P1_V2", "150",
                "dubai_locality", "14-02-2025", "STD", "TS 1", "0", "", "Happy birthday,\nAnn & Bo!",
                "ARE", null, ""));
        assertEquals("P1", pairs.get("product_id"));
        assertEquals("P1_V2", pairs.get("add_product_id"));
        assertEquals("150", pairs.get("price"));
        assertEquals("14-02-2025", pairs.get("itemDesiredDeliveryDate"));
        assertEquals("TS 1", pairs.get("timeSlotId"));
        assertEquals("uae", pairs.get("catalogId"));
        assertEquals("dubai_locality", pairs.get("deliveryLocation"));
        assertEquals("Happy birthday,\nAnn & Bo!", pairs.get("personalizedText"));
        // Options passed as null or empty must leave their keys out of the body.
        assertFalse(pairs.containsKey("personalizedImage"));
        assertFalse(pairs.containsKey("add_category_id"));
    }
}

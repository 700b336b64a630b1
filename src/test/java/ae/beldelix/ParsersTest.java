/*
 * Checks that ParserHelper, given a LoaderMethod and a backend JSON reply, returns the right
 * object and also leaves the right side effects: sign-in data in Preferences, and filter and
 * paging state in the GlobalVariable singleton. setUp resets both singletons before each test, so
 * no test sees another's sign-in or filter state. The sign-in tests read the stored keys through
 * pref and assertSignedIn. The list tests cast the result to GiftListDetail and then read what
 * parsing left in the shared filter.
 */
package ae.beldelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import ae.brisarex.AppsConstant;
import ae.brisarex.Preferences;
import ae.obritor.FilterOptionDetail;
import ae.obritor.FilterOptionInfo;
import ae.obritor.GiftListDetail;
import ae.obritor.ProductDetail;
import ae.talrero.GlobalVariable;
import ae.talrero.LoaderMethod;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The parsers the sign-in and browse jobs rest on, fed backend replies (notes Part B) through
 * ParserHelper as ServerRequestHelper does.
 */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

    /**
     * Rebuilt in setUp on each test's application and passed to every ParserHelper, so the parser
     * writes into the same store the asserts read.
     */
    private Preferences preferences;

    @Before
    public void setUp() throws Exception {
        // Preferences is a process-wide singleton: bind it to this test's application.
        Field instance = Preferences.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Clearing the static field makes getInstance build a new instance on this test's
        // application instead of reusing one bound to an earlier test's application.
        instance.set(null, null);
        preferences = Preferences.getInstance(RuntimeEnvironment.getApplication());
        // A fresh FilterOptionInfo per test, so the category, locality and error-flag checks see
        // only the current parse's writes.
        GlobalVariable.getInstance().setFilterOption(new FilterOptionInfo());
    }

    /**
     * The result type depends on the method: LOGIN yields a Boolean and PRODUCT_LIST a
     * GiftListDetail, which is why callers compare or cast it.
     */
    private Object parse(LoaderMethod method, String reply) throws Exception {
        return new ParserHelper(method, new JSONObject(reply), preferences).Parse();
    }

    private String pref(String key) {
        // A missing key reads as "", so the signed-out asserts treat "never written" and "written
        // empty" alike.
        return preferences.getStringFromPreference(key, "");
    }

    private void assertSignedIn(String session, String user, String token) {
        assertEquals(session, pref(Preferences.SESSIONTOCKEN));
        assertEquals(user, pref(Preferences.USERID));
        assertTrue(preferences.getbooleanFromPreference(Preferences.ISLOGIN, false));
        // Besides the session, user and flag, a successful sign-in records FNPLOGIN as the login
        // mode.
        assertEquals(AppsConstant.FNPLOGIN, pref(Preferences.LOGINMODE));
        // the token is kept encrypted, and auto-login gets the original back
        assertNotEquals(token, pref(Preferences.USERLOGINTOKEN));
        assertEquals(token, ProtectedConfigFile.decrypt(pref(Preferences.USERLOGINTOKEN)));
    }

    @Test
    public void loginStoresSessionUserAndEncryptedToken() throws Exception {
        // The token mixes '+', '/', '=' and a non-ASCII letter, so the encrypt and decrypt round
        // trip in assertSignedIn is checked on more than plain letters and digits.
        Object result = parse(LoaderMethod.LOGIN, "{\"status\":200,\"JSESSIONID\":\"S-1\","
                + "\"data\":{\"customerId\":\"C7\",\"fnpAccessToken\":\"tok+/=é\"}}");
        assertEquals(Boolean.TRUE, result);
        assertSignedIn("S-1", "C7", "tok+/=é");
    }

    @Test
    public void signUpStoresSessionUserAndEncryptedToken() throws Exception {
        // SIGN_UP must store the same four sign-in facts as LOGIN; its return value is not
        // asserted here.
        parse(LoaderMethod.SIGN_UP, "{\"status\":200,\"JSESSIONID\":\"S-2\","
                + "\"data\":{\"customerId\":\"C8\",\"fnpAccessToken\":\"T-8\"}}");
        assertSignedIn("S-2", "C8", "T-8");
    }

    @Test
    public void refusedLoginLeavesUserSignedOut() throws Exception {
        // The reply carries full data but status 401, so the parser has to decide by status and
        // not by whether data is present: it returns false and writes none of the three keys.
        Object result = parse(LoaderMethod.LOGIN, "{\"status\":401,\"JSESSIONID\":\"S-3\","
                + "\"data\":{\"customerId\":\"C9\",\"fnpAccessToken\":\"T-9\"}}");
        assertEquals(Boolean.FALSE, result);
        assertEquals("", pref(Preferences.SESSIONTOCKEN));
        assertEquals("", pref(Preferences.USERID));
        assertEquals("", pref(Preferences.USERLOGINTOKEN));
    }

    @Test
    public void malformedLoginReplyFailsWithoutCrashing() throws Exception {
        // Here data is a string rather than an object, so customerId cannot be read from it; the
        // parser must catch that and return false, leaving ISLOGIN false and the session unset
        // even though JSESSIONID was sent.
        Object result = parse(LoaderMethod.LOGIN,
                "{\"status\":200,\"JSESSIONID\":\"S-4\",\"data\":\"<html>oops\"}");
        assertEquals(Boolean.FALSE, result);
        assertFalse(preferences.getbooleanFromPreference(Preferences.ISLOGIN, false));
        assertEquals("", pref(Preferences.SESSIONTOCKEN));
    }

    @Test
    public void productListGivesProductsFiltersAndPagingState() throws Exception {
        // One product card with prices given as strings and a two-element sales-count array.
        String card = "{\"earliestDate\":\"01-05-2024\",\"eariestDay\":\"Today\",\"pos\":1,"
                + "\"price\":{\"price\":\"150\",\"currencyUsed\":\"AED\",\"listPrice\":\"200\"},"
                + "\"viewSalesCountInfo\":[40,3],\"productId\":\"P1\","
                + "\"productImage\":{\"alt\":\"Roses\",\"path\":\"images/p1.jpg\"},\"productName\":\"Red Roses\"}";
        GiftListDetail list = (GiftListDetail) parse(LoaderMethod.PRODUCT_LIST, "{\"status\":200,\"data\":{"
                + "\"catalogId\":\"uae\",\"localityname\":\"dubai_locality\",\"viewSize\":10,\"listSize\":41,"
                + "\"productCategoryName\":\"Flowers\",\"productCategoryId\":\"flowers\",\"noResultsFound\":false,"
                + "\"facetFieldTagOptions\":[{\"filterFacetField\":\"OCCASION_TAGS\",\"filterName\":\"Occasion\","
                + "\"filterOptions\":[{\"parentTypeId\":\"OCC\",\"value\":\"birthday\",\"text\":\"Birthday\"}]}],"
                + "\"facetRangeOptions\":[{\"filterFacetField\":\"PRICE_AED\",\"filterName\":\"Price\",\"filterOptions\":["
                + "{\"value\":\"[0 TO 100]\",\"priceStart\":\"0\",\"priceEnd\":\"100\",\"count\":\"5\"},"
                + "{\"value\":\"[500 TO *]\",\"priceStart\":\"500\",\"priceEnd\":\"*\",\"count\":\"2\"}]}],"
                + "\"productResults\":[" + card + "]}}");

        // Each field is read from the card, for example the image path from productImage.path.
        ProductDetail product = list.getProductDetails().get(0);
        assertEquals("P1", product.getProductId());
        assertEquals("150", product.getPrice());
        assertEquals("200", product.getListPrice());
        assertEquals("Today", product.getEarliestDay());
        assertEquals("images/p1.jpg", product.getImgPath());
        // viewSalesCountInfo [40,3] yields 3, so the sale count is taken from the array's second
        // element.
        assertEquals(3, product.getProductSale());

        FilterOptionDetail occasion = list.getFiltersOption().get(0);
        // Tag options are grouped under their parentTypeId ("OCC"), and each entry's key is the
        // option's value.
        assertEquals("birthday", occasion.getFilterOptions().get("OCC").get(0).getKey());
        FilterOptionDetail price = list.getFiltersOption().get(1);
        // Tag facets come before range facets in the list, so index 1 is the price facet. Its
        // labels are built from priceStart, priceEnd, currency and count: start 0 with end 100 and
        // count 5 gives "Below AED 100 (5)", and end "*" gives "AED 500 And Above (2)".
        assertEquals("Below AED 100 (5)", price.getFilterOptions().get("PRICE_AED").get(0).getValue());
        assertEquals("AED 500 And Above (2)", price.getFilterOptions().get("PRICE_AED").get(1).getValue());

        // Parsing the list also fills the shared filter, which later requests read back.
        FilterOptionInfo filter = GlobalVariable.getInstance().getFilterOption();
        assertEquals("flowers", filter.getCategoryId());
        assertEquals("Flowers", filter.getCategoryName());
        assertEquals("dubai_locality", filter.getLocalityname());
        assertFalse(filter.getHasError());
        // viewSize 10 and listSize 41 are stored under the PRODUCT key; those are the page size
        // and the total that paging compares against.
        assertEquals(10, GlobalVariable.getInstance().getViewSize(GlobalVariable.PRODUCT));
        assertEquals(41, GlobalVariable.getInstance().getCompleteSize(GlobalVariable.PRODUCT));
    }

    @Test
    public void productListWithoutDataMarksTheFilterErrored() throws Exception {
        // With status 400 and no data the parser still returns a GiftListDetail, with an empty
        // product list rather than null, and flags the shared filter as errored.
        GiftListDetail list = (GiftListDetail) parse(LoaderMethod.PRODUCT_LIST, "{\"status\":400}");
        assertTrue(list.getProductDetails().isEmpty());
        assertTrue(GlobalVariable.getInstance().getFilterOption().getHasError());
    }
}

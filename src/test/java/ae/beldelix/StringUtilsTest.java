/*
 * Pins the StringUtils formatting and parsing rules to fixed inputs and outputs, so any change to
 * grouping, decimals, rounding, sign or currency prefix fails here.
 */
package ae.beldelix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The price, discount and lenient number rules that the lists, product page, cart and parsers
 * show and compute with.
 */
@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

    @Test
    public void pricesShowGroupingAndDecimalsOnlyForFractions() {
        // "1250.00" drops its zero fraction and gains a grouping comma, while "99.5" keeps two
        // decimals.
        assertEquals("AED 1,250", StringUtils.getPrice("1250.00"));
        assertEquals("AED 99.50", StringUtils.getPrice("99.5"));
        assertEquals("1,250", StringUtils.getPriceWithOutCurency("1250"));
        assertEquals("AED 150 x 2", StringUtils.getPrice("150", "2"));
    }

    @Test
    public void discountsRoundToWholePercentAndShowAmountsPositive() {
        // 33.333 gives 33 and 66.6667 gives 67, so the value is rounded to nearest, not truncated.
        assertEquals("33", StringUtils.getDiscount("33.333"));
        assertEquals("67", StringUtils.getDiscountWithOutCurency("66.6667"));
        assertEquals(5.0, StringUtils.getDiscountValue("-5.0"), 0);
        assertEquals("AED 50", StringUtils.getCouponAmount("-50"));
    }

    @Test
    public void numbersAreReadLeniently() {
        // The currency prefix and grouping commas are stripped before parsing. getInt and getLong
        // drop the fraction (12.9 gives 12), and unreadable or null input gives 0.
        assertEquals(1250, StringUtils.getInt("AED 1,250.50"));
        assertEquals(1250.5, StringUtils.getDouble("AED 1,250.50"), 0);
        assertEquals(12L, StringUtils.getLong("12.9"));
        assertEquals(0, StringUtils.getInt("n/a"));
        assertEquals(0, StringUtils.getInt(null));
        assertTrue(StringUtils.getBoolean(" Y "));
        assertFalse(StringUtils.getBoolean("no"));
    }
}

package ae.zalnevan;

import ae.brivilia.CalendarActivity;
import ae.brivilia.DashBoardActivity;
import ae.brivilia.ProductFilterActivity;
import ae.brivilia.R;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Product lists opened from the home page (drawer category, gift finder, search, banner), with
 * their headers, paging, sort and filter (ProductFilterActivity, its calendar and Clear All).
 */
public class ProductListTest extends ProductTestBase {

    /** Opens the filter page as the list's Filter button does. */
    private static ProductFilterActivity filter(DashBoardActivity home) {
        home.findViewById(R.id.llFilter).performClick();
        return open(ProductFilterActivity.class, shadowOf(home).peekNextStartedActivityForResult().intent);
    }

    /** Drawer category; sort by price reloads from the first page; occasion and city filters applied, then Clear All. */
    @Test
    public void categoryListSortsFiltersAndClearsAll() {
        DashBoardActivity home = home();
        tapNavigation(home);
        tapRow(home.lvCategory, "Flowers");
        tapRow(home.lvCategory, "Roses");
        waitUntil("the roses", () -> products(home).contains("Roses and Chocolates.."));
        assertTrue(products(home), products(home).startsWith("Roses | Classic Red Roses | AED 149 | AED 179 | 17 % Off"));

        home.findViewById(R.id.llShort).performClick();
        tap(dialog(), "Price: High to Low");
        waitUntil("the sorted list", () -> products(home).startsWith("Roses | Roses and Chocolates.."));
        assertEquals("Price: High to Low", text(home, R.id.tvShortValue));

        ProductFilterActivity page = filter(home);
        assertTrue(visibleTexts(page), visibleTexts(page).startsWith("Filter By | Clear All"));
        tapRow(page.findViewById(R.id.elvFilter), "Celebrations");
        tap(page.findViewById(R.id.elvFilter), "Birthday (1)");
        tapRow(page.findViewById(R.id.productleft_categorieslist), "City");
        View cities = page.findViewById(R.id.lvFilter);
        ((EditText) page.findViewById(R.id.etSearchCity)).setText("sh");
        waitUntil("the cities starting with sh", () -> visibleTexts(cities).equals("Sharjah (2) | "));
        tap(page.findViewById(R.id.lvFilter), "Sharjah (2)");
        page.findViewById(R.id.btnApply).performClick();
        answer(home, page);
        waitUntil("the filtered list", () -> !products(home).contains("Roses and Chocolates"));
        assertTrue(products(home), products(home).contains("Classic Red Roses"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivSelectedFilter).getVisibility());

        page = filter(home);
        page.btnClearAll.performClick();
        tap(dialog(), "Yes");
        answer(home, page);
        waitUntil("the whole list again", () -> products(home).contains("Roses and Chocolates"));
        assertEquals(View.GONE, home.findViewById(R.id.ivSelectedFilter).getVisibility());
    }

    /** A delivery date picked through CalendarActivity on which nothing is delivered leaves "no product". */
    @Test
    public void dateNobodyDeliversShowsNoProduct() {
        DashBoardActivity home = home();
        tapNavigation(home);
        tapRow(home.lvCategory, "Cakes");
        tapRow(home.lvCategory, "Photo Cakes");
        waitUntil("the photo cakes", () -> products(home).contains("Photo Cake"));

        ProductFilterActivity page = filter(home);
        tapRow(page.findViewById(R.id.productleft_categorieslist), "Delivery date");
        tap(page.findViewById(R.id.lvFilter), "Pick a date");
        CalendarActivity calendar = open(CalendarActivity.class, shadowOf(page).peekNextStartedActivityForResult().intent);
        // The shop closes twelve days from today (seed.json "closedDays").
        String closed = LocalDate.now().plusDays(12).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
        tapDay(calendar, closed);
        answer(page, calendar);
        assertEquals("'" + closed.replace('-', '/') + "' chosen", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.btnApply).performClick();
        answer(home, page);
        waitUntil("the empty list", () -> home.findViewById(R.id.tvNoProduct).getVisibility() == View.VISIBLE);
        assertEquals("No products found", text(home, R.id.tvNoProduct));
    }

    /**
     * The gift finder's list (default gift type "Gifts" as its header) takes in its second page on
     * scroll, still asking for suggestions; a search and a banner open their own lists, and a search
     * that matches nothing says so over suggestions.
     */
    @Test
    @Config(qualifiers = "w400dp-h640dp")
    public void finderPagesOnScrollSearchAndBannerHaveTheirHeaders() {
        DashBoardActivity home = home();
        tap(home.getWindow().getDecorView(), "Show Gifts");
        waitUntil("the finder's first page", () -> products(home).startsWith("Gifts | Classic Red Roses"));
        RecyclerView list = home.findViewById(R.id.rvProductsList);
        list.scrollBy(0, 3000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 12 + 2);

        String[][] searches = {{"lily", "Products Matched for lily | Pink Lily Bouquet"}, {"unicorn", "No Products Matched for 'unicorn' | Try these gifts instead |"}};
        for (String[] search : searches) {
            home.onBackPressed();
            waitUntil("the home page", () -> visibleTexts(home).contains("Show Gifts"));
            home.ivSearch.performClick();
            home.etSearchGift.setText(search[0]);
            home.etSearchGift.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            waitUntil("the list for " + search[0], () -> products(home).startsWith(search[1]));
        }
        home.onBackPressed();
        waitUntil("the home page's banners", () -> home.findViewById(R.id.pager).findViewById(R.id.ivBanner) != null);
        home.findViewById(R.id.pager).findViewById(R.id.ivBanner).performClick();
        waitUntil("the banner's list", () -> products(home).startsWith("Roses | Classic Red Roses"));
    }
}

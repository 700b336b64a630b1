/*
 * Drives the account's saved-address list through the real screens against the test shop server.
 * It first stores six extra addresses through the checkout delivery step. It then checks paging by
 * adapter item counts, edits one address and deletes another through each row's popup menu, and
 * confirms every change in the server's user dump as well as on screen.
 */
package ae.brivilia;

import ae.zalnevan.AddressListFragment;
import ae.zalnevan.EditAddressFragment;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The saved addresses, loaded page by page, one edited on EditAddressFragment and one deleted,
 * the list reloaded from the server after each.
 */
public class AddressesTest extends AccountTestBase {

    @Test
    public void savedAddressesArePagedEditedAndDeleted() throws Exception {
        signIn();
        // deliverTo posts the cart's delivery step, so a gift must be in the cart first. Each
        // "newaddress" call then stores one more address.
        addGift("P101", "STANDARD");
        for (int i = 1; i <= 6; i++) {
            deliverTo("newaddress&rname_0=Guest+" + i + "&address_line_1_0=Tower+" + i + "&city_0=Dubai&rCountryCode_0=971&rTel_0=50111000" + i);
        }
        // nextPage 3 opens the address list.
        FragmentActivity activity = openAccount(3, null);
        RecyclerView list = activity.findViewById(R.id.rvAddress);
        // 6 is the first page's rows plus its loading row. Scrolling to the end fetches the second
        // page, which takes the count to 7.
        waitUntil("the first page and its loading row", () -> list.getAdapter().getItemCount() == 6);
        list.scrollBy(0, 5000);
        waitUntil("the second page", () -> list.getAdapter().getItemCount() == 7);
        list.scrollToPosition(0);
        waitForText(activity, "Sara Ahmed");

        inRow(activity, "Sara Ahmed", R.id.ivMenu).performClick();
        popupItem("Edit");
        waitForPage(activity, EditAddressFragment.class);
        // The city cannot be changed when editing a saved address.
        assertFalse(activity.findViewById(R.id.etCityName).isEnabled());
        ((EditText) activity.findViewById(R.id.etReciepientName)).setText("Sara Ali");
        ((EditText) activity.findViewById(R.id.etMobileNo)).setText("509876500");
        activity.findViewById(R.id.btnSave).performClick();
        waitForPage(activity, AddressListFragment.class);
        waitForText(activity, "Sara Ali");
        // The server must hold the new name next to the old street address, so the edit changed
        // only the fields that were typed in.
        assertTrue(server.debug("users").contains("\"toName\":\"Sara Ali\",\"address\":\"Villa 12, Street 5, Jumeirah 1\""));
        assertTrue(server.debug("users").contains("\"phone\":\"509876500\""));

        inRow(activity, "Guest 1", R.id.ivMenu).performClick();
        popupItem("Delete");
        RecyclerView reloaded = activity.findViewById(R.id.rvAddress);
        // The list view is looked up again because the page reloads after the delete. The count
        // returns to 6 once the deleted row is gone.
        waitUntil("the list reloaded without Guest 1", () -> reloaded.getAdapter().getItemCount() == 6 && !visibleTexts(activity).contains("Guest 1"));
        assertFalse(server.debug("users").contains("Guest 1"));
    }
}

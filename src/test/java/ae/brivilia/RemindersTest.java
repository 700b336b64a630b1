/*
 * Checks occasion reminders against the shop server: the list on page 1, adding, editing and
 * deleting through each row's menu, Gift now, the required-field checks, and the same actions from
 * the upcoming occasions on page 2. After each action the test waits for the list page to come
 * back with the change, then reads the server's users JSON to confirm what was stored. Gift now
 * finishes the account activity and passes the dashboard an intent whose Data extra carries the
 * occasion key. The test replays that intent to check that the dashboard sets its occasion filter.
 */
package ae.brivilia;

import ae.brisarex.Services;
import ae.talrero.GlobalVariable;
import ae.zalnevan.AddEditReminderFragment;
import ae.zalnevan.GiftsListFragment;
import ae.zalnevan.MyAccountFragment;
import ae.zalnevan.ReminderScreenFragment;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Occasion reminders listed with the server's occasion names, added, edited and deleted after
 * the confirmation, "Gift now" opening the dashboard's search for the occasion, and the required
 * fields refused when empty.
 */
public class RemindersTest extends AccountTestBase {

    @Test
    public void remindersAreAddedEditedDeletedAndGifted() throws Exception {
        signIn();
        FragmentActivity activity = openAccount(1, null);
        waitForPage(activity, ReminderScreenFragment.class);
        // The list starts with one reminder that the server holds for the signed-in user.
        waitForText(activity, "Mom | Birthday | Loves lilies");

        tap(activity, "Add New Reminder");
        waitForPage(activity, AddEditReminderFragment.class);
        ((EditText) activity.findViewById(R.id.etReminderName)).setText("Dad");
        activity.findViewById(R.id.etReminderOccasion).performClick();
        // The occasion is chosen by its display name but stored by key: "Love & Romance" becomes
        // "love-n-romance".
        choose("Love & Romance");
        activity.findViewById(R.id.etOccasionDate).performClick();
        // pickDate(2027, 3, 15) is stored as "2027-03-15", so its months count from 1.
        pickDate(2027, 3, 15);
        ((EditText) activity.findViewById(R.id.etReminderNote)).setText("Roses");
        activity.findViewById(R.id.btnSave).performClick();
        waitForPage(activity, ReminderScreenFragment.class);
        waitForText(activity, "Dad | Love & Romance | Roses");
        assertTrue(server.debug("users").contains("\"name\":\"Dad\",\"occasion\":\"love-n-romance\",\"note\":\"Roses\",\"date\":\"2027-03-15\""));

        inRow(activity, "Mom", R.id.ivMenu).performClick();
        popupItem("Edit");
        waitForPage(activity, AddEditReminderFragment.class);
        // The saved occasion loading into the form shows that editing starts from the stored
        // reminder.
        waitForText(activity, "Birthday");
        ((EditText) activity.findViewById(R.id.etReminderNote)).setText("Loves roses");
        activity.findViewById(R.id.btnSave).performClick();
        waitForPage(activity, ReminderScreenFragment.class);
        waitForText(activity, "Mom | Birthday | Loves roses");
        assertTrue(server.debug("users").contains("\"name\":\"Mom\",\"occasion\":\"birthday\",\"note\":\"Loves roses\""));

        inRow(activity, "Dad", R.id.ivMenu).performClick();
        popupItem("Delete");
        // Delete removes nothing until the confirmation is answered Yes; then the toast arrives
        // and the list reloads without the reminder.
        answer("Do you want to delete this reminder?", "Yes");
        waitUntil("the delete answer", () -> "Your reminder has been deleted.".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the list reloaded", () -> !visibleTexts(activity).contains("Dad"));
        assertFalse(server.debug("users").contains("Dad"));

        inRow(activity, "Mom", R.id.btnGiftNow).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), search.getComponent().getClassName());
        // Gift now asks the dashboard for page 6 with the occasion key in the Data JSON, and the
        // account activity finishes.
        assertEquals(6, search.getIntExtra("nextPageValue", 0));
        assertEquals("{\"ocassion\":\"birthday\"}", search.getStringExtra("Data"));
        assertTrue(activity.isFinishing());
        FragmentActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, search).setup().get();
        waitForPage(dashboard, GiftsListFragment.class);
        // The dashboard turns the Data extra into the search filter's occasion tag before the
        // gifts list shows.
        assertEquals("birthday", GlobalVariable.getInstance().getFilterOption().getOCCASION_TAGS());
    }

    @Test
    public void emptyReminderFieldsAreRefused() throws Exception {
        signIn();
        FragmentActivity activity = openAccount(2, null);
        waitForText(activity, "Add New Reminder");
        tap(activity, "Add New Reminder");
        waitForPage(activity, AddEditReminderFragment.class);
        int red = ContextCompat.getColor(activity, R.color.cb_errorRed);
        // Saving should mark the first empty required field in red. Each pass checks one field,
        // then fills it for the next pass: i=0 the name is red and gets "Dad"; i=1 the occasion is
        // red and gets Anniversary; i=2 the date is red and stays empty.
        int[] fields = {R.id.etReminderName, R.id.etReminderOccasion, R.id.etOccasionDate};
        for (int i = 0; i < fields.length; i++) {
            activity.findViewById(R.id.btnSave).performClick();
            TextView refused = activity.findViewById(fields[i]);
            assertEquals("field " + i + " marked", red, refused.getCurrentTextColor());
            if (i == 0) {
                ((EditText) refused).setText("Dad");
            } else if (i == 1) {
                refused.performClick();
                choose("Anniversary");
            }
        }
        // With the date still empty, the last save keeps the form open and the server stores
        // nothing.
        assertEquals(AddEditReminderFragment.class, page(activity).getClass());
        assertFalse(server.debug("users").contains("Dad"));
    }

    @Test
    public void upcomingOccasionsOnTheAccountPageAreEditedDeletedAndGifted() throws Exception {
        signIn();
        // The second reminder is created through the API, with its date sent as day, month name
        // and year, so the account page has two upcoming occasions.
        api(Services.ADD_EDIT_REMINDERES, "name=Dad&occasion=love-n-romance&note=&day=15&month=Mar&year=2027");
        FragmentActivity activity = openAccount(2, null);
        waitForText(activity, "Upcoming Occasions");
        waitForText(activity, "Mom | Birthday | Loves lilies");
        waitForText(activity, "Dad | Love & Romance");

        inRow(activity, "Mom", R.id.ivMenu).performClick();
        popupItem("Edit");
        waitForPage(activity, AddEditReminderFragment.class);
        ((EditText) activity.findViewById(R.id.etReminderNote)).setText("Loves roses");
        activity.findViewById(R.id.btnSave).performClick();
        // Saving from the account page returns to MyAccountFragment, not to the reminder list.
        waitForPage(activity, MyAccountFragment.class);
        waitForText(activity, "Mom | Birthday | Loves roses");

        inRow(activity, "Dad", R.id.ivMenu).performClick();
        popupItem("Delete");
        answer("Do you want to delete this reminder?", "Yes");
        waitUntil("the list reloaded", () -> !visibleTexts(activity).contains("Dad"));
        // Here the toast is checked only after the list has reloaded without the deleted reminder.
        assertEquals("Your reminder has been deleted.", ShadowToast.getTextOfLatestToast());
        assertFalse(server.debug("users").contains("Dad"));

        inRow(activity, "Mom", R.id.btnGiftNow).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), search.getComponent().getClassName());
        // Gift now from the account page sends the same occasion data as from the reminder list.
        assertEquals("{\"ocassion\":\"birthday\"}", search.getStringExtra("Data"));
    }
}

/*
 * Checks the profile screens against the shop server. Editing the profile must pass the mobile
 * number check before it is saved and shown again on the account page. Changing the password is
 * refused on screen for mismatched new passwords and by the server for a wrong current one. Each
 * test signs in, opens page 2 of the account screen and fills the fields directly, then checks
 * toasts, visible texts and the server's users JSON.
 */
package ae.brivilia;

import ae.zalnevan.ChangePasswordFragment;
import ae.zalnevan.EditAccountFragment;
import ae.zalnevan.MyAccountFragment;

import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The profile edited on EditAccountFragment and saved on the server, and the password changed
 * on ChangePasswordFragment, with the refusals of a wrong current password and mismatched new ones.
 */
public class ProfileTest extends AccountTestBase {

    /**
     * Sets the text directly, with no key events, so only the screen's own checks on save see the
     * value.
     */
    private static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void editedProfileIsSavedAndShownAgain() throws Exception {
        signIn();
        FragmentActivity activity = openAccount(2, null);
        waitForText(activity, "Test User");
        activity.findViewById(R.id.ivEditProfile).performClick();
        waitForPage(activity, EditAccountFragment.class);
        // The saved birth date appearing shows the form has been filled from the profile before
        // any field is edited.
        waitForText(activity, "14 May 1990");

        // A ten-digit number with a leading 0 is refused inline; the nine-digit 509990000 below is
        // accepted.
        type(activity, R.id.etMobileNo, "0501234567");
        activity.findViewById(R.id.btnSave).performClick();
        assertTrue(visibleTexts(activity).contains("Please enter valid mobile no"));

        type(activity, R.id.etUserName, "Sara Test");
        type(activity, R.id.etMobileNo, "509990000");
        activity.findViewById(R.id.etUserGender).performClick();
        choose("Male");
        activity.findViewById(R.id.etBirthDay).performClick();
        // pickDate months count from 1 here: (1991, 3, 2) is stored as "1991-03-02".
        pickDate(1991, 3, 2);
        activity.findViewById(R.id.etAnniversaryDay).performClick();
        pickDate(2015, 11, 20);
        type(activity, R.id.etCityName, "Mumbai");
        activity.findViewById(R.id.etCountry).performClick();
        choose("India");
        activity.findViewById(R.id.btnSave).performClick();

        waitForPage(activity, MyAccountFragment.class);
        assertEquals("'Your profile has been updated.'", ShadowToast.getTextOfLatestToast());
        waitForText(activity, "Sara Test | 509990000 | " + EMAIL);
        String users = server.debug("users");
        // The chosen labels are stored as codes: Male as "M" and India as "IND".
        for (String held : new String[]{"\"name\":\"Sara Test\"", "\"phone\":\"509990000\"", "\"gender\":\"M\"", "\"dateOfBirth\":\"1991-03-02\"",
                "\"anniversaryDate\":\"2015-11-20\"", "\"city\":\"Mumbai\"", "\"countryGeoId\":\"IND\"",
                "\"postalcode\":\"Dubai\""}) {
            assertTrue(held + " in " + users, users.contains(held));
        }
    }

    private FragmentActivity openChangePassword() throws Exception {
        signIn();
        FragmentActivity activity = openAccount(2, null);
        waitForText(activity, "Change Password");
        tap(activity, "Change Password");
        waitForPage(activity, ChangePasswordFragment.class);
        return activity;
    }

    @Test
    public void passwordIsChanged() throws Exception {
        FragmentActivity activity = openChangePassword();
        type(activity, R.id.etOldPassword, PASSWORD);
        type(activity, R.id.etNewPassword, "Newer456");
        type(activity, R.id.etRetypePassword, "Newer456");
        activity.findViewById(R.id.btnSave).performClick();

        waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("'Your password has been changed.'", ShadowToast.getTextOfLatestToast());
        // A successful change clears the current-password field.
        assertEquals("", ((EditText) activity.findViewById(R.id.etOldPassword)).getText().toString());
        assertTrue(server.debug("users").contains("\"password\":\"Newer456\""));
    }

    @Test
    public void wrongCurrentPasswordAndMismatchedNewOnesAreRefused() throws Exception {
        FragmentActivity activity = openChangePassword();

        type(activity, R.id.etOldPassword, PASSWORD);
        type(activity, R.id.etNewPassword, "Newer456");
        type(activity, R.id.etRetypePassword, "Newer457");
        activity.findViewById(R.id.btnSave).performClick();
        // The mismatch is caught on screen, and no toast is shown.
        assertTrue(visibleTexts(activity).contains("Please enter same new password not matched"));
        assertNull(ShadowToast.getTextOfLatestToast());

        type(activity, R.id.etOldPassword, "Wrong999");
        // The retype now matches, so only the wrong current password stands, and the server's
        // refusal arrives as a toast.
        type(activity, R.id.etRetypePassword, "Newer456");
        activity.findViewById(R.id.btnSave).performClick();
        waitUntil("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("'Your current password is incorrect.'", ShadowToast.getTextOfLatestToast());
        // The refused change leaves the stored password as it was.
        assertTrue(server.debug("users").contains("\"password\":\"" + PASSWORD + "\""));
    }
}

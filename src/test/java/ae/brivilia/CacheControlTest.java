package ae.brivilia;

import ae.brisarex.Preferences;

import android.app.Dialog;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The remote configuration GoogleAnalyticsApplication keeps from the Firestore stand-in (served
 * by the shop server replacement): appconfiguration/cacheAPIList decides which GET answers stay in
 * the app's Volley cache, appconfiguration/appUpdate feeds the update gate.
 */
public class CacheControlTest extends ShopServerTestBase {

    private Preferences prefs;

    @Before
    public void preferences() {
        prefs = Preferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The rows of the home page's choice list behind the selector, closed again. */
    private static int choices(DashBoardActivity home, int selector) {
        home.findViewById(selector).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        int count = ((RecyclerView) dialog.findViewById(R.id.rvDialogItems)).getAdapter().getItemCount();
        dialog.dismiss();
        return count;
    }

    @Test
    public void cachedAnswersStayUntilTheirApiVersionChangesOrIsRemoved() {
        waitUntil("the app's copy of the cache list", () -> prefs.getStringFromPreference(Preferences.CACHED_API_LIST, "").contains("occasionList"));
        DashBoardActivity home = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        waitUntil("occasions and gift types", () -> choices(home, R.id.spOccasion) == 6 && choices(home, R.id.spGiftType) > 0);
        int giftTypes = choices(home, R.id.spGiftType);
        assertTrue(prefs.getStringFromPreference(Preferences.CACHED_API_LIST + "occasionList", "").contains("api\\/occasionList?catalogId=uae"));

        // occasionList gets a new version, getCityList leaves the list, giftTypeList stays as it was.
        publish("cacheAPIList", "{\"getAllCountryCodes\":1,\"occasionList\":2,\"giftTypeList\":1,\"supportedCityAndCountry\":1,\"searchTextSuggesions\":1}");
        assertEquals("", prefs.getStringFromPreference(Preferences.CACHED_API_LIST + "occasionList", ""));
        assertEquals("", prefs.getStringFromPreference(Preferences.CACHED_API_LIST + "getCityList", ""));
        assertTrue(prefs.getStringFromPreference(Preferences.CACHED_API_LIST + "giftTypeList", "").contains("api\\/giftTypeList"));

        // With the shop unreachable, the home page still has the gift types from the cache, but no occasions.
        server.stop();
        server = null;
        DashBoardActivity again = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        waitUntil("the cached gift types", () -> choices(again, R.id.spGiftType) == giftTypes);
        assertEquals(0, choices(again, R.id.spOccasion));
    }

    /** Starts the splash with the Play update flow offering an update; true when it moved on to the login screen. */
    private static boolean splashMovesOn(FakeAppUpdateManager play) {
        play.setUpdateAvailable(2);
        ActivityController<SplashScreenActivity> controller = Robolectric.buildActivity(SplashScreenActivity.class).create();
        controller.get().appUpdateManager = play;
        controller.start().postCreate(null).resume().visible();
        Intent[] next = new Intent[1];
        waitUntil("the update check", () -> play.isImmediateFlowVisible()
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0] != null && next[0].getComponent().getClassName().equals(LoginScreenActivity.class.getName());
    }

    @Test
    public void theFirstUpdateRuleMatchingAppAndAndroidVersionsDecides() {
        FakeAppUpdateManager play = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        // Android 35 and app version 1 here: the first rule is for older Android releases.
        String older = "{\"minAppVersion\":1,\"maxAppVersion\":100,\"minAndroidVersion\":21,\"maxAndroidVersion\":34,\"forceUpdate\":%s}";
        String current = "{\"minAppVersion\":1,\"maxAppVersion\":100,\"minAndroidVersion\":35,\"maxAndroidVersion\":0,\"forceUpdate\":%s}";
        publish("appUpdate", "{\"android\":[" + String.format(older, true) + "," + String.format(current, false) + "," + String.format(current, true) + "]}");
        assertTrue(splashMovesOn(play));
        publish("appUpdate", "{\"android\":[" + String.format(older, false) + "," + String.format(current, true) + "]}");
        assertTrue(!splashMovesOn(play));
        assertTrue(play.isImmediateFlowVisible());
    }
}

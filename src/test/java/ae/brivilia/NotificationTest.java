/*
 * Sends Firebase push messages straight into FNPFirebaseMessagingService and checks the
 * notification that is shown and where its tap goes. It also checks the inbox reached from the
 * dashboard drawer, including how a tapped row sends its page back to the dashboard. The service's
 * new-token and message callbacks are called directly, and the state they leave is then read:
 * preferences, notifications in the notification manager, and the inbox list. Tapped rows and
 * notification intents go back into DashBoardActivity, and the test waits for the page they should
 * show.
 */
package ae.brivilia;

import ae.brisarex.Preferences;
import ae.zalnevan.GiftDetailFragment;
import ae.zalnevan.GiftsListFragment;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.FileNotFoundException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages through FNPFirebaseMessagingService, the notification they show, its tap into
 * DashBoardActivity, and the notification inbox (NotificationActivity) reached from the drawer.
 */
public class NotificationTest extends ShopServerTestBase {

    /**
     * Reset before each test so every test reads preferences and system services from the current
     * Robolectric application.
     */
    private Context app;

    @Before
    public void application() {
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Builds a data-only message. Message is always the title plus " today", which the inbox shows
     * as "Offer 6 | Offer 6 today".
     */
    private static RemoteMessage message(String title, String pageName, String urlIdentifier, String image) {
        return new RemoteMessage.Builder("shop@fcm.googleapis.com").addData("Title", title).addData("Message", title + " today")
                .addData("PageName", pageName).addData("UrlIdentifier", urlIdentifier).addData("Image", image).build();
    }

    @Test
    public void messageShowsNotificationAndItsTapOpensTheProduct() throws Exception {
        FNPFirebaseMessagingService service = Robolectric.setupService(FNPFirebaseMessagingService.class);
        // A new token is expected to be stored under Device_Instance_Token in preferences.
        service.onNewToken("token-1");
        assertEquals("token-1", Preferences.getInstance(app).getStringFromPreference(Preferences.Device_Instance_Token, ""));

        service.onMessageReceived(message("Roses for you", "Roses", "https://www.shop.example/uae/gift/classic-red-roses",
                server.baseUrl() + "/img/p/rose-c62828.png"));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("gift_shop_default", notification.getChannelId());
        assertNotNull(manager.getNotificationChannel("gift_shop_default"));
        assertEquals("Roses for you", notification.extras.getString(Notification.EXTRA_TITLE));
        Bitmap picture = notification.extras.getParcelable(Notification.EXTRA_PICTURE);
        // The platform shrinks big pictures to its own maximum; the 2:1 shape of the scaled image stays.
        assertEquals(picture.getWidth(), 2 * picture.getHeight());

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap intent carries page value 13, and the dashboard opened with it shows the product
        // detail for the message's URL.
        assertEquals(13, tap.getIntExtra("nextPageValue", 0));
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, tap).setup().get();
        waitUntil("the product page", () -> page(dashboard) instanceof GiftDetailFragment
                && visibleTexts(dashboard).contains("Classic Red Roses"));

        // A second message: each notification keeps its own page, and each tap opens once.
        service.onMessageReceived(message("Cakes for you", "Cakes", "https://www.shop.example/cakes", ""));
        shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        // Sending each PendingIntent and reading back its PageName shows the two notifications did
        // not overwrite each other's extras.
        for (Notification each : shown) {
            each.contentIntent.send();
            assertEquals(each.extras.getString(Notification.EXTRA_TITLE).startsWith("Cakes") ? "Cakes" : "Roses",
                    shadowOf(each.contentIntent).getSavedIntent().getStringExtra("PageName"));
        }
    }

    @Test
    public void inboxKeepsTheLastFiveAndATapOpensItsPageOnTheDashboard() {
        FNPFirebaseMessagingService service = Robolectric.setupService(FNPFirebaseMessagingService.class);
        // Six messages go in, and the inbox keeps five, newest first. Offer 6 is at position 0,
        // Offer 2 at position 4, and Offer 1 is dropped.
        for (int i = 1; i <= 6; i++) {
            // An image the server doesn't have: the notification is still shown, without a picture.
            service.onMessageReceived(message("Offer " + i, "Cakes " + i, "https://www.shop.example/cakes", server.baseUrl() + "/img/none.jpg"));
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(manager).getAllNotifications().get(0).extras.getParcelable(Notification.EXTRA_PICTURE));
        // The failed image fetch is logged under the Crashlytics tag with a FileNotFoundException,
        // which is what HttpURLConnection throws on a missing resource.
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").get(0).throwable instanceof FileNotFoundException);

        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboard.findViewById(R.id.tvMenuNotification).performClick();
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class, started).setup().get();
        RecyclerView list = inbox.findViewById(R.id.rvNotification);
        assertEquals(5, list.getAdapter().getItemCount());
        assertTrue(visibleTexts(inbox).contains("Offer 6 | Offer 6 today"));
        // A RecyclerView only binds rows on screen, so position 4 is scrolled into view and waited
        // for before its text and view holder are used.
        list.scrollToPosition(4);
        waitUntil("the oldest kept row", () -> list.findViewHolderForAdapterPosition(4) != null);
        assertTrue(visibleTexts(inbox).contains("Offer 2 | Offer 2 today"));
        // Tapping a row finishes the inbox and returns that row's PageName in the result intent
        // rather than starting a new screen.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(inbox.isFinishing());
        Intent result = shadowOf(inbox).getResultIntent();
        assertEquals("Cakes 2", result.getStringExtra("PageName"));

        // The result goes back to the dashboard under the intent that started the inbox. The
        // dashboard then lists the "Cakes 2" page.
        shadowOf(dashboard).receiveResult(started, Activity.RESULT_OK, result);
        waitUntil("the cakes list", () -> page(dashboard) instanceof GiftsListFragment
                && visibleTexts(dashboard).contains("Cakes 2"));
    }

    @Test
    public void emptyInboxOffersShopNow() {
        NotificationActivity inbox = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertTrue(visibleTexts(inbox).contains("You have no notifications yet | Shop now"));
        inbox.findViewById(R.id.btnShopNo).performClick();
        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        // The flags must equal CLEAR_TOP exactly, so any other flag added to the intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }
}

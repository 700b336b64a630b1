/*
 * Receives Firebase Cloud Messaging data payloads, keeps the five most recent in a stored
 * notification list and posts a system notification that opens DashBoardActivity.
 * onMessageReceived hands the data map to sendNotification. sendNotification reads five known
 * keys, saves the list through Preferences, builds the notification and, when an image URL is
 * given, downloads it through getBitmap for a large icon and big-picture style. onNewToken keeps
 * the latest registration token in Preferences.
 */
package ae.brivilia;

import ae.brisarex.Preferences;
import ae.obritor.NotificationDetails;
import ae.beldelix.Logger;
import ae.beldelix.StringUtils;
import ae.beldelix.VersionUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class FNPFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Assigned only in onNewToken. getBitmap and sendNotification each declare a local Preferences
     * of the same name instead of using this field.
     */
    public Preferences preferences;

    /**
     * Downloads the image at src and scales it to the stored display width by half that height,
     * whatever the source's aspect ratio. On IOException it logs to Logger and Crashlytics and
     * returns null; the finally block closes the stream and disconnects on both paths.
     */
    public Bitmap getBitmap(String src) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(src);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            Preferences preferences = Preferences.getInstance(getApplicationContext());
            int maxWidth = preferences.getIntFromPreference(Preferences.Device_Display_Width, 1024);
            Bitmap myBitmap = BitmapFactory.decodeStream(inputStream);
            // Example: a stored width of 1080 gives a 1080x540 bitmap; with no stored width the
            // default 1024 gives 1024x512. Passing false skips bilinear filtering.
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(myBitmap, maxWidth, maxWidth / 2, false);
            return resizedBitmap;
        } catch (IOException e) {
            Logger.e("Notification", e);
            Crashlytics.log(1, "" + FNPFirebaseMessagingService.class.getName(), "Error while reading bitmap Notification" + e.toString());
            Crashlytics.logException(e);
            return null;
        } finally {
            // Errors while closing are swallowed so that cleanup cannot replace the returned
            // bitmap or null.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            // Only data payloads reach sendNotification; a message whose data map is empty posts
            // and stores nothing.
            sendNotification(remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String s) {
        preferences = Preferences.getInstance(getApplicationContext());
        // "Device_Token" is the default returned when no token is stored. The token is saved when
        // none is stored or when the stored one differs from s, ignoring case.
        if (preferences.getStringFromPreference(Preferences.Device_Instance_Token, "Device_Token").equalsIgnoreCase("Device_Token")
                || !preferences.getStringFromPreference(Preferences.Device_Instance_Token, "Device_Token").equalsIgnoreCase(s)) {
            preferences.saveStringInPreference(Preferences.Device_Instance_Token, s);
            preferences.commitPreference();
        }
    }

    /**
     * Each of Title, Message, PageName, UrlIdentifier and Image is read with toString only when
     * its key is present; a missing key leaves that local as an empty string and its
     * NotificationDetails field unset.
     */
    public void sendNotification(Map messageBody) {
        NotificationDetails notificationDetails = new NotificationDetails();
        String title = "", desc = "", pageName = "", urlIdentifier = "", image = "";
        if (messageBody.containsKey("Title")) {
            title = messageBody.get("Title").toString();
            notificationDetails.setTitle(title);
        }
        if (messageBody.containsKey("Message")) {
            desc = messageBody.get("Message").toString();
            notificationDetails.setMessage(desc);
        }
        if (messageBody.containsKey("PageName")) {
            pageName = messageBody.get("PageName").toString();
            notificationDetails.setPageName(pageName);
        }
        if (messageBody.containsKey("UrlIdentifier")) {
            urlIdentifier = messageBody.get("UrlIdentifier").toString();
            notificationDetails.setUrlIdentifier(urlIdentifier);
        }
        if (messageBody.containsKey("Image")) {
            image = messageBody.get("Image").toString();
            notificationDetails.setImage(image);
        }
        // If all five values are empty, the payload is neither stored nor shown.
        if(!TextUtils.isEmpty(image) || !TextUtils.isEmpty(urlIdentifier) || !TextUtils.isEmpty(pageName) || !TextUtils.isEmpty(desc) || !TextUtils.isEmpty(title)) {

            Preferences preferences = Preferences.getInstance(getApplicationContext());
            // The stored list is newest-first. A null result is replaced by an empty list so that
            // the insert below always has a list.
            ArrayList<NotificationDetails> arrayList = preferences.getListFromPreference(Preferences.NOTIFICATION_LIST, new ArrayList<NotificationDetails>());
            if(arrayList == null)
                arrayList = new ArrayList<NotificationDetails>();
            arrayList.add(0, notificationDetails);
            // Inserting at the head and then removing index 5 drops the oldest entry. Example: a
            // stored list of 5 grows to 6, and remove(5) brings it back to 5.
            while(arrayList.size() > 5){
                arrayList.remove(5);
            }
            preferences.saveListInPreference(Preferences.NOTIFICATION_LIST, arrayList);
            preferences.commitPreference();


            Intent intent = new Intent(this, DashBoardActivity.class);
            int nPagePosition = 13;
            // A fixed nextPageValue of 13 travels with the PageName and UrlIdentifier extras.
            intent.putExtra("nextPageValue", nPagePosition);
            intent.putExtra("PageName", pageName);
            intent.putExtra("UrlIdentifier", urlIdentifier);
            // If a DashBoardActivity is already in the task, the activities above it are cleared
            // and it receives this intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String timestamp = String.valueOf(new Date().getTime());
            // Keeps the last five digits of the epoch milliseconds, giving a value from 0 to
            // 99999. Example: a time ending in 98765 yields 98765. The same value is used below as
            // the PendingIntent request code and as the notification id.
            timestamp = timestamp.substring((timestamp.length() - 5));
            int notificationId = StringUtils.getInt(timestamp);
            // Each notification's own request code, so that Android keeps each one's intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            // Uses the device's default notification sound.
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            String channelId = getString(R.string.default_notification_channel_id);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(desc);
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setSound(defaultSoundUri);
            notificationBuilder.setContentIntent(pendingIntent);
            // The condition holds on API 21 and later, which get the square logo and the primary
            // dark colour. Older versions get the launcher icon tinted white.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.drawable.fnpsquare_logo);
                notificationBuilder.setColor(VersionUtils.getColor(getApplicationContext(), R.color.colorPrimaryDark));
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
                notificationBuilder.setColor(VersionUtils.getColor(getApplicationContext(), android.R.color.white));
            }

            // Skips empty values and the literal text "null", which a payload can carry in place
            // of a missing image.
            if (!TextUtils.isEmpty(image) && !image.equalsIgnoreCase("null")) {
                // Any exception from downloading or decoding is logged, and the notification is
                // still posted without a picture.
                try {
                    Bitmap bitmap = getBitmap(image);
                    if (bitmap != null) {
                        notificationBuilder.setLargeIcon(bitmap);
                        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                        s.bigPicture(bitmap);
                        notificationBuilder.setStyle(s);
                    }
                } catch (Exception e) {
                    Logger.e("Notification", e);
                    Crashlytics.log(1, "" + FNPFirebaseMessagingService.class.getName(), "Error while reading bitmap Notification" + e.toString());
                    Crashlytics.logException(e);
                }
            }
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // From API 26 a notification needs a registered channel. This one is created under the
            // resource channel id with the current title as its name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        title,
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
            // Posting under the timestamp-derived id shows each message as its own notification
            // rather than replacing the previous one.
            notificationManager.notify(notificationId /* ID of notification */, notificationBuilder.build());
        }
    }
}

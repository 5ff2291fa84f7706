/*
 * Turns each incoming Firebase data message into a system notification and then raises a stored
 * unread badge count. On API 26 and above, onMessageReceived registers a high-importance channel,
 * builds a framework Notification.Builder on that channel and posts it through a
 * NotificationManager that is looked up once and cached. Below API 26, sendNotification builds and
 * posts a compat notification instead. Both paths attach a PendingIntent that opens
 * NotificationHandlerActivity with the message text in "notification_msg". After posting, the
 * badge count kept by SharedPreferencesClass goes up by one, and a local broadcast tells
 * in-process listeners that the count changed.
 */
package com.quateto.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quateto.R;
import com.quateto.utils.SharedPreferencesClass;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    String NOTIFICATION_CHANNEL_ID = "my_channel_id_01";
    int unReadNotification;
    /**
     * Holds the builder from the most recent message on the API 26+ path; it is reassigned on
     * every message.
     */
    private Notification.Builder notificationBuilder = null;
    /**
     * Filled by getManager on first use, so the system service is looked up at most once per
     * service instance.
     */
    private NotificationManager notifManager;
    /**
     * The channel created in createChannels and the one getNotification posts to; both must use
     * this same id or notifications target a channel that was never registered.
     */
    public static final String CHANNEL_ONE_ID = "com.quateto.fcm.ONE";
    public static final String CHANNEL_ONE_NAME = "Channel One";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "RemoteMessage: " + remoteMessage.toString());
        // Notification channels exist only from API 26, so the channel-based builder is used only
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                createChannels();
                // Casting the millisecond clock to int keeps its low 32 bits. The result is both
                // the notification id and the PendingIntent request code, so messages that arrive
                // in different milliseconds get separate notifications and separate intents.
                int notifId = (int) System.currentTimeMillis();
                // If the data payload has no "message" entry, get returns null and toString
                // throws. The catch below swallows it, so nothing is shown, but the badge is still
                // incremented.
                notificationBuilder = getNotification(getString(R.string.app_name), remoteMessage.getData().get("message").toString(), notifId);
                notify(notifId, notificationBuilder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On this path a missing "message" is passed on as null instead of throwing.
            sendNotification(remoteMessage.getData().get("message"));
        }
        // Runs after either notification path, including when the API 26+ path failed.
        SharedPreferencesClass sharedPreferencesClass = new SharedPreferencesClass(getApplicationContext());
        // Both branches add one to the stored count: a stored 0 becomes 1, and a stored 4 becomes
        // 5.
        if (sharedPreferencesClass.getBadgeCount() == 0) {
            unReadNotification = 1;
        } else {
            unReadNotification = 1 + sharedPreferencesClass.getBadgeCount();
        }
        sharedPreferencesClass.saveBadgeCount(unReadNotification);
        // Sent after the save, so a receiver that reads the stored badge count sees the new value.
        sendBroadCast();
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody) {
        Log.d(TAG, "notificationCall: ");

        // Uses the same id scheme as the API 26+ path. The distinct request code keeps each
        // notification's PendingIntent separate, so FLAG_UPDATE_CURRENT does not rewrite an
        // earlier notification's message extra.
        int notifId = (int) System.currentTimeMillis();
        Intent intent = new Intent(this, NotificationHandlerActivity.class);
        intent.putExtra("notification_msg", messageBody);
        Log.d(TAG, "second notificationCall: ");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id is ignored below API 26, which is the only case where this method runs.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.mipmap.notification_icon)
                .setContentTitle("HPCL")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // If the system service is unavailable, the message is dropped without a notification.
        if (notificationManager != null) {
            notificationManager.notify(notifId, notificationBuilder.build());
        }
    }

    private void sendBroadCast() {
        // The extra holds a fixed string, not the number; listeners have to read the count saved
        // in onMessageReceived.
        Intent intent = new Intent("NOTIFICATIONCOUNT_BROADCAST");
        intent.putExtra("notification_count", "notification_count");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    // setting notification channel ids
    @RequiresApi(api = Build.VERSION_CODES.O)
    public void createChannels() throws Exception {

        // create android channel
        NotificationChannel androidChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
        // Sets whether notifications posted to this channel should display notification lights
        androidChannel.enableLights(true);
        // Sets the light color for notifications posted to this channel
        androidChannel.setLightColor(Color.RED);
        // Sets whether notifications posted to this channel show a badge
        androidChannel.setShowBadge(true);
        // Lets the full notification content show on the lock screen.
        androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

        // Called for every message. Registering an id that already exists creates no duplicate
        // channel, and the system keeps the user's settings for it.
        getManager().createNotificationChannel(androidChannel);

    }

    // building a notification for the notification channel
    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder getNotification(String title, String msg, int notifId) throws Exception {

        // Mirrors sendNotification's intent and request-code setup, so a tap routes through
        // NotificationHandlerActivity with the same extra.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent intent = new Intent(this, NotificationHandlerActivity.class);
        intent.putExtra("notification_msg", msg);
        Log.d(TAG, "second notificationCall: ");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Built on CHANNEL_ONE_ID; on API 26+ the channel's settings, not this builder, govern
        // sound and importance.
        return new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(R.drawable.notification_icon)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new Notification.BigTextStyle().bigText(msg))
                .setContentIntent(pendingIntent);
    }

    public void notify(int notifId, Notification.Builder nb) throws Exception {
        // If getManager returned null, this call throws, and onMessageReceived catches the
        // exception.
        getManager().notify(notifId, nb.build());
    }


    private NotificationManager getManager() throws Exception {

        if (notifManager == null) {
            notifManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }
        return notifManager;
    }

}

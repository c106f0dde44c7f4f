/*
 * Turns each incoming Firebase message into a status-bar notification that opens SpalshActivity
 * when tapped. onMessageReceived takes the title and body from the message's notification part and
 * passes them, with the data map, to sendNotification. That method copies an AppLink or
 * PackageBean data value into the launch intent as an extra of the same name. SpalshActivity reads
 * those keys to decide which screen comes next.
 */
package com.pelsario.internet.speed.meter.fcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.pelsario.internet.speed.meter.R;
import com.pelsario.internet.speed.meter.main.SpalshActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

//Class to render the push notification defined here
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    //Work to be done on receiving the push notification from server
    private void sendNotification(String messageBody, String title, Map data) {
        Intent intent;
        // AppLink is checked first, so a message carrying both keys forwards only AppLink.
        if (data.containsKey("AppLink")) {
            intent = new Intent(this, SpalshActivity.class);
            intent.putExtra("AppLink", data.get("AppLink").toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else if (data.containsKey("PackageBean")) {
            intent = new Intent(this, SpalshActivity.class);
            intent.putExtra("PackageBean", data.get("PackageBean").toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }else {
            intent = new Intent(this, SpalshActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // All three intents target the same class with no action, so with the fixed request code 1
        // and FLAG_UPDATE_CURRENT they share one PendingIntent whose extras are overwritten. An
        // older notification still on screen then opens with the newest message's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title)
                .setContentText(messageBody)
                .setAutoCancel(false)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every post uses id 0, so a new message replaces the notification already shown instead
        // of adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // A data-only message has no notification part, so its notification has no title or text.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String body = notification != null ? notification.getBody() : null;
        Log.d(TAG, "Notification Message Body: " + body);
        sendNotification(body, notification != null ? notification.getTitle() : null, remoteMessage.getData());
    }
}

// Stand-in for Firebase Cloud Messaging's receiving service (FCM's server can't be had here): the
// intent it is started with is the message. Its "from", "title" and "body" extras are the sender
// and the notification part, which a message with neither title nor body lacks, as a data-only
// message does; every other extra goes into the data map.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Bundle extras = intent != null && intent.getExtras() != null ? intent.getExtras() : new Bundle();
        Map<String, String> data = new HashMap<>();
        for (String key : extras.keySet()) {
            if (!key.equals("from") && !key.equals("title") && !key.equals("body")) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        boolean notified = extras.containsKey("title") || extras.containsKey("body");
        onMessageReceived(new RemoteMessage(extras.getString("from"), data,
                notified ? new RemoteMessage.Notification(extras.getString("title"), extras.getString("body")) : null));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for Firebase Cloud Messaging's message, under the name the app calls (FCM's server
// can't be had here): a() the sender, b() the data map, c() the notification part (null in a
// data-only message).
package com.google.firebase.messaging;

import java.util.Map;

public class b {

    private final String from;
    private final Map<String, String> data;
    private final Notification notification;

    public b(String from, Map<String, String> data, Notification notification) {
        this.from = from;
        this.data = data;
        this.notification = notification;
    }

    public String a() {
        return from;
    }

    public Map<String, String> b() {
        return data;
    }

    public Notification c() {
        return notification;
    }

    // The notification part: a() the title, b() the body.
    public static class Notification {
        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String a() {
            return title;
        }

        public String b() {
            return body;
        }
    }
}

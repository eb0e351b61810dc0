// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): the real library needs the
// Play services app and is not served here. A push message: its data map and, when a title or body
// is given, a notification part.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    public static class Notification {

        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }

    private final Map<String, String> data;
    private final Notification notification;

    public RemoteMessage(Map<String, String> data, String title, String body) {
        this.data = data;
        this.notification = title == null && body == null ? null : new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }
}

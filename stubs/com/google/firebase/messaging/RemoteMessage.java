/*
 * Stand-in for Firebase Cloud Messaging: a message read from a bundle. "from" is the sender,
 * "title" and "body" make its notification, and every other key is data.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage
{
    public static class Notification
    {
        private final String title;
        private final String body;

        Notification(String title, String body)
        {
            this.title = title;
            this.body = body;
        }

        public String getTitle()
        {
            return title;
        }

        public String getBody()
        {
            return body;
        }
    }

    private final String from;
    private final Map<String, String> data = new HashMap<String, String>();
    private Notification notification;

    public RemoteMessage(Bundle bundle)
    {
        from = bundle.getString("from");
        for (String key : bundle.keySet())
        {
            // Unlike Firebase, this keeps google. and gcm. prefixed keys as data.
            if (!key.equals("from") && !key.equals("title") && !key.equals("body"))
                data.put(key, String.valueOf(bundle.get(key)));
        }
        // Firebase reads prefixed keys for this instead of plain title and body.
        if (bundle.containsKey("title") || bundle.containsKey("body"))
            notification = new Notification(bundle.getString("title"), bundle.getString("body"));
    }

    public String getFrom()
    {
        return from;
    }

    public Map<String, String> getData()
    {
        return data;
    }

    public Notification getNotification()
    {
        return notification;
    }
}

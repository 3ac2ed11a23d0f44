/*
 * Turns incoming Firebase Cloud Messaging messages into local notifications. onMessageReceived
 * logs the sender and any data payload, and only a message carrying a notification payload reaches
 * sendNotification. That builds a notification that reopens the app's launch activity, using the
 * app icon when one is set. Any failure while building or posting is printed and swallowed, so a
 * bad message never ends the service.
 */
package com.sysafen.api.firebase.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.sysafen.enhance.Enhance;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import fgl.android.support.v4.app.NotificationCompat;

public class EnhanceFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "enhance.sdk.FCMPush";

    private void sendNotification(RemoteMessage.Notification msgNotification) {
        try {
            // The context comes from Enhance rather than from this service; if Enhance has none
            // yet, the message is dropped without a notification.
            final Context context = Enhance.getApplicationContext();
            if (context == null) {
                return;
            }
            // A package with no launch activity yields a null intent here; the resulting exception
            // lands in the outer catch and nothing is posted.
            Intent intent = context.getPackageManager()
                                   .getLaunchIntentForPackage(context.getPackageName());
            // CLEAR_TOP makes the launch activity come to the front and close activities above it
            // instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_ONE_SHOT lets the pending intent fire once only; the request code is fixed, so
            // each notification reuses the same pending-intent slot.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 16780, intent, PendingIntent.FLAG_ONE_SHOT);

            // getIdentifier returns 0 when no drawable of that name exists, which is why a
            // positive app icon from the manifest takes priority below.
            int iconResId = context.getResources()
                                   .getIdentifier("dragon_small", "drawable", context.getPackageName());

            try {
                ApplicationInfo ai = context.getPackageManager()
                                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai.icon > 0) {
                    iconResId = ai.icon;
                }
            } catch (final PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                                                                                                   .setSmallIcon(iconResId)
                                                                                                   .setContentTitle(msgNotification.getTitle())
                                                                                                   .setContentText(msgNotification.getBody())
                                                                                                   .setAutoCancel(true)
                                                                                                   .setContentIntent(pendingIntent);

            NotificationManager notificationManager =
                                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // The notification id is constant, so each new message replaces the one already shown
            // instead of adding another.
            notificationManager.notify(1430, notificationBuilder.build());
        } catch (final Exception e) {
            e.printStackTrace();
        } catch (final Error e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(EnhanceFirebaseMessagingService.TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData()
                         .size() > 0) {
            Log.d(EnhanceFirebaseMessagingService.TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(EnhanceFirebaseMessagingService.TAG, "Message Notification Body: "
                  + remoteMessage.getNotification()
                                 .getBody());
            sendNotification(remoteMessage.getNotification());
        }
    }
}

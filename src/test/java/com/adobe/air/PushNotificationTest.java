/*
 * Feeds push messages straight to the Firebase messaging service. A data-only message must post
 * nothing. One with a title and body must post an auto-cancelling notification that opens
 * StaticPageActivity.
 */
package com.adobe.air;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sysafen.api.firebase.push.EnhanceFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest
{
    /**
     * Builds the service with the message as its start intent, then runs create and one start
     * command, as a delivery would. The message fields travel as intent extras.
     */
    private static void deliver(Intent message)
    {
        Robolectric.buildService(EnhanceFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aPushWithANotificationPostsItAndADataMessageDoesNot()
    {
        AppHarness.launch();
        NotificationManager manager = (NotificationManager) AppHarness.app().getSystemService(Context.NOTIFICATION_SERVICE);

        deliver(new Intent().putExtra("from", "sender").putExtra("score", "12"));
        assertEquals(0, shadowOf(manager).size());

        deliver(new Intent().putExtra("from", "sender").putExtra("title", "Hello").putExtra("body", "A new level"));
        Notification notification = shadowOf(manager).getNotification(1430);
        assertEquals("Hello", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("A new level", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.dragon_small, notification.getSmallIcon().getResId());
        // Masking keeps other flags on the notification from affecting the check.
        assertEquals(Notification.FLAG_AUTO_CANCEL, notification.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals(StaticPageActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}

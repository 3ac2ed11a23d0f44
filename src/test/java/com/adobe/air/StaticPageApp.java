/*
 * Acts as a manual runner rather than a check: it asserts nothing and writes everything to
 * standard output. After each scripted item the main looper is idled, and only notifications not
 * printed before are printed.
 */
package com.adobe.air;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.webkit.WebView;

import com.sysafen.api.firebase.push.EnhanceFirebaseMessagingService;
import com.sysafen.enhance.Enhance;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric as the launcher starts it, then the items of the
 * system property "invoke", separated by ';': an INVOKE method with key=value extras (params.X
 * fills the params Bundle), "push" with the message's extras, or "connect". Prints the log, each
 * CALLBACK and each notification posted.
 */
@RunWith(RobolectricTestRunner.class)
public class StaticPageApp
{
    @Test
    public void run() throws Exception
    {
        // Streams every Log call from the app to stdout as it happens.
        ShadowLog.stream = System.out;
        Application app = AppHarness.app();
        // Registered before launch so callbacks sent during start-up are printed too.
        app.registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                System.out.println("CALLBACK " + intent.getExtras());
            }
        }, new IntentFilter(Enhance.CALLBACK));

        StaticPageActivity activity = AppHarness.launch().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.adview)).getLastLoadedUrl();
        try (InputStream page = app.getAssets().open("index.html"))
        {
            System.out.println("PAGE " + url + "\n" + new String(page.readAllBytes(), StandardCharsets.UTF_8));
        }

        List<Notification> shown = new ArrayList<Notification>();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no property set, the split gives one empty item, which the empty-word check skips.
        // For example, "logEvent event=score params.level=3; push title=Hi" sends a logEvent
        // INVOKE with extra event=score and a params Bundle holding level=3, then delivers a push.
        for (String item : System.getProperty("invoke", "").split(";"))
        {
            String[] words = item.trim().split("\\s+");
            if (words[0].isEmpty())
                continue;
            System.out.println("> " + item.trim());
            Intent intent = new Intent();
            Bundle params = new Bundle();
            for (int i = 1; i < words.length; i++)
            {
                // The split limit of 2 keeps any further '=' in the value, so a=b=c sets a to b=c.
                // A plain word with no '=' gets an empty value.
                String[] pair = words[i].split("=", 2);
                if (pair[0].startsWith("params."))
                    params.putString(pair[0].substring(7), pair[1]);
                else
                    intent.putExtra(pair[0], pair.length > 1 ? pair[1] : "");
            }
            // "connect" sends only the connectivity broadcast and leaves the network state as it
            // is.
            if (words[0].equals("push"))
                Robolectric.buildService(EnhanceFirebaseMessagingService.class, intent).create().startCommand(0, 1);
            else if (words[0].equals("connect"))
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            else
            {
                // The params Bundle is attached only when some params. word was given.
                if (!params.isEmpty())
                    intent.putExtra("params", params);
                activity.sendBroadcast(intent.setAction(Enhance.INVOKE).putExtra("method", words[0]));
            }
            // Idling lets posted work, such as answers from the SDK stubs, run before
            // notifications are read. The shown list keeps each notification from being printed
            // twice.
            AppHarness.idle();
            for (Notification notification : shadowOf(notifications).getAllNotifications())
            {
                if (!shown.contains(notification))
                {
                    shown.add(notification);
                    System.out.println("NOTIFICATION " + notification.extras.get(Notification.EXTRA_TITLE) + ": "
                            + notification.extras.get(Notification.EXTRA_TEXT));
                }
            }
        }
    }
}

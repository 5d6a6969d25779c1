/*
 * Feeds MyFirebaseMessagingService RemoteMessages built from raw bundles. Through Robolectric's
 * notification manager it checks the notification posted and where tapping it leads, then checks
 * the format getTimeMilliSec accepts.
 */
package com.lannedex.tamilflashnews;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.GregorianCalendar;

/**
 * Push notifications.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * The keys follow FCM's own message bundle: "from" is what getFrom() returns, here the topic
     * the ticker shows, and "gcm.n.body" is the notification body.
     */
    private static RemoteMessage message(String body) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/news");
        bundle.putString("gcm.n.body", body);
        bundle.putString("gcm.n.e", "1");
        return new RemoteMessage(bundle);
    }

    @Test
    public void eachMessageShowsOneNotificationThatOpensTheStart() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("First news"));
        service.onMessageReceived(message("Second news"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));
        // One notification after two messages means both were posted under the same id, so the
        // second replaced the first.
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(0);
        assertEquals("Second news", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Second news", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("/topics/news", notification.tickerText.toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void timeStampsTurnIntoMilliseconds() {
        // GregorianCalendar months count from zero, so 11 is December. A string in another layout,
        // as in the next check, gives 0 instead of throwing.
        assertEquals(new GregorianCalendar(2026, 11, 17, 10, 30, 0).getTimeInMillis(),
                MyFirebaseMessagingService.getTimeMilliSec("2026-12-17 10:30:00"));
        assertEquals(0, MyFirebaseMessagingService.getTimeMilliSec("17/12/2026 10:30"));
    }
}

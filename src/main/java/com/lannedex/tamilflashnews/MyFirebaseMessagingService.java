/*
 * Turns each incoming Firebase message into a system notification. It logs the sender and body,
 * builds an intent that brings MainActivity to the top, wraps it in a PendingIntent and passes
 * both to showSmallNotification. The notification shows the body as title, text and a single
 * inbox-style line, with the sender as ticker. getTimeMilliSec is a separate helper that converts
 * a timestamp string to epoch milliseconds.
 */
package com.lannedex.tamilflashnews;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    Context mContext;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        mContext=this;

        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and drops the activities above
        // it, so no new copy is stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(mContext,
                        0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(mContext);
        showSmallNotification(mBuilder,remoteMessage.getFrom(), remoteMessage.getNotification().getBody(), "", resultPendingIntent);

    }

    private void showSmallNotification(NotificationCompat.Builder mBuilder, String title, String message, String timeStamp, PendingIntent resultPendingIntent) {

        android.support.v4.app.NotificationCompat.InboxStyle inboxStyle = new android.support.v4.app.NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        Notification notification = mBuilder.setSmallIcon(R.mipmap.ic_launcher).setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentTitle(message)
                .setContentIntent(resultPendingIntent)
                .setStyle(inboxStyle)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(message)
                .build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification uses id 0, so each new message replaces the one already shown.
        notificationManager.notify(0, notification);

    }

    // Method to get time in milliseconds from string timestamp
    public static long getTimeMilliSec(String timeStamp) {
        // The pattern is applied in the default locale and time zone; a string that does not match
        // returns 0 after the stack trace is printed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = format.parse(timeStamp);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}

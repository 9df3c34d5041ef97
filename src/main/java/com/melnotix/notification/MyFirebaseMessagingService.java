/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification that opens
 * MainActivity when tapped. onMessageReceived passes the message's data map to sendNotification,
 * which takes the text from the "title" and "description" keys. On API 21 and up that text goes
 * into a custom layout; below that it becomes the standard title and content text.
 * sendNotification then creates the notification channel on API 26 and up and posts the
 * notification. The notification payload of the message is read but plays no part in what is
 * shown.
 */
package com.melnotix.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melnotix.R;
import com.melnotix.activity.MainActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Id of the channel that sendNotification creates on API 26 and up, named and described from
     * string resources.
     */
    public String CHANNEL_ID = "default";
    NotificationManager notificationManager;
    PendingIntent pendingIntent;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        // Logs the sender of the message under the tag "FROM" before the notification is built.
        Log.d("FROM", remoteMessage.getFrom());
        sendNotification(remoteMessage, data, this);
    }

    private void sendNotification(RemoteMessage remoteMessage, Map<String, String> data, Context ctx) {
        Map<String, String> dict = new HashMap<String, String>(data);

        // Request code 1 with FLAG_UPDATE_CURRENT makes Android reuse one matching PendingIntent
        // across messages and refresh its extras, rather than keep one per message; it is stored
        // in the field on every call.
        pendingIntent = PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notificationBuilder;

        // On API 21 and up the title and description fill the custom R.layout.notification view
        // next to the round launcher logo; older versions get the same text as plain content title
        // and text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RemoteViews newCustomView = new RemoteViews(ctx.getPackageName(), R.layout.notification);
            newCustomView.setImageViewResource(R.id.imgLogo, R.mipmap.ic_launcher_round);
            newCustomView.setTextViewText(R.id.txtTitle, data.get("title"));
            newCustomView.setTextViewText(R.id.txtDescription, data.get("description"));

            // Tapping the notification fires pendingIntent, and auto-cancel removes the
            // notification at that moment; the default notification sound plays when it is posted.
            notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setCustomContentView(newCustomView);

            // Both branches use the round launcher icon as the small icon; on API 21 and up the
            // accent colour is applied as well.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
                notificationBuilder.setColor(getResources().getColor(R.color.colorAccent));
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            }
        } else {
            notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                    .setContentTitle(data.get("title"))
                    .setContentText(data.get("description"))
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent);
            notificationBuilder.build().flags |= Notification.FLAG_AUTO_CANCEL;

            // Same icon and colour rule as in the custom-view branch.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
                notificationBuilder.setColor(getResources().getColor(R.color.colorAccent));
            } else {
                notificationBuilder.setSmallIcon(R.mipmap.ic_launcher_round);
            }

        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // On API 26 and up a notification is only shown when its channel exists, so the channel is
        // created before notify; calling createNotificationChannel again with an id that already
        // exists creates nothing new and only updates the name and description.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            CharSequence channelName = getString(R.string.channel_name);
            String channelDescription = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            channel.setDescription(channelDescription);

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
        // Every message is posted under the fixed id 1, so it replaces the notification shown
        // before instead of adding another.
        notificationManager.notify(1,

                notificationBuilder.build());


    }

    /**
     * True when the first entry in the running-process list has this app's package name, compared
     * case-insensitively; an empty list makes get(0) throw.
     */
    private boolean applicationInForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> services = activityManager.getRunningAppProcesses();
        boolean isActivityFound = false;

        if (services.get(0).processName.equalsIgnoreCase(getPackageName())) {
            isActivityFound = true;
        }

        return isActivityFound;
    }
}

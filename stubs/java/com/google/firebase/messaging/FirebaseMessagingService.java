// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the real SDK is not
// available here). A host delivers a push by starting the service with an Intent (action
// "com.google.firebase.MESSAGING_EVENT") whose extras are the message, as RemoteMessage reads
// them; onMessageReceived then runs on the calling thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getExtras() != null) {
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}

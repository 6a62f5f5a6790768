/*
 * Keeps a consented session running as a foreground service and carries the notification's end
 * action. Started with the END action, it ends the session with the ended-by-you message. Any
 * other start creates the notification channel, builds an ongoing notification that opens
 * MainActivity and offers an End button, and moves the service to the foreground. The first start
 * in StartingState marks the session active and sends accept to the peer once.
 */
package com.welmetro.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import session.SessionNotifier;
import session.StartingState;
import session.StreamSession;
import session.WebSocketConnection;

import app.util.Checks;

import org.json.JSONObject;

public final class SupportService extends Service {
    /**
     * Always 0.
     */
    public static final int ID;

    static {
        ID = 0;
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // This action is sent by the End button's PendingIntent below; a null intent falls
            // through to the normal start path.
            if (Checks.areEqual(intent != null ? intent.getAction() : null, "com.welmetro.support.END")) {
                StreamSession.endSession(R.string.ended_by_you);
                // The system does not restart the service after killing it.
                return START_NOT_STICKY;
            } else {
                // The channel uses low importance. Creating it on every start is harmless,
                // because Android keeps an existing channel with the same id.
                getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel("session", getString(R.string.notif_channel), NotificationManager.IMPORTANCE_LOW));

                // Request codes 0 and 1 keep the activity and service PendingIntents distinct.
                PendingIntent activity = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
                PendingIntent service = PendingIntent.getService(this, 1, new Intent(this, SupportService.class).setAction("com.welmetro.support.END"), PendingIntent.FLAG_IMMUTABLE);
                Notification.Builder builder = new Notification.Builder(this, "session").setSmallIcon(android.R.drawable.presence_video_online).setContentTitle(getString(R.string.notif_title)).setContentText(getString(R.string.notif_text)).setContentIntent(activity).setOngoing(true).addAction(new Notification.Action.Builder(null, getString(R.string.button_end), service).build());
                Notification notification = builder.build();
                Checks.checkExpressionNotNull(notification, "build(...)");
                // API 29 and later go through SessionNotifier; older versions call startForeground
                // directly with id 1.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    SessionNotifier.startForeground(this, notification);
                } else {
                    startForeground(1, notification);
                }

                // The active flag ensures that repeated start commands send accept only once per
                // session.
                if (StreamSession.state.equals(StartingState.instance) && !StreamSession.active) {
                    StreamSession.active = true;
                    WebSocketConnection webSocketConnection = StreamSession.connection;
                    if (webSocketConnection != null) {
                        JSONObject put = new JSONObject().put("type", "accept");
                        Checks.checkExpressionNotNull(put, "put(...)");
                        webSocketConnection.send(put);
                    }
                }
                return START_NOT_STICKY;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

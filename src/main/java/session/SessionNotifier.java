/*
 * Puts SupportService in the foreground as a media-projection service (API 29 and later).
 */
package session;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

public final class SessionNotifier {
    private SessionNotifier() {
    }

    public static void startForeground(Service service, Notification notification) {
        service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }
}

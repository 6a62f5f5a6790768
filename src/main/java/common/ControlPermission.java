/*
 * Tells whether the user has enabled RemoteControlService in the system's accessibility settings.
 */
package common;

import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;

import com.welmetro.support.RemoteControlService;

/**
 * Splits the secure setting of enabled accessibility services on colons and reports whether any
 * entry parses to RemoteControlService's component in this context's package.
 */
public final class ControlPermission {
    private ControlPermission() {
    }

    public static boolean isEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // A missing setting counts as not enabled.
        if (enabled == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, RemoteControlService.class);
        for (String entry : enabled.split(":")) {
            // An unparsable entry yields null, which never equals the service's name.
            if (service.equals(ComponentName.unflattenFromString(entry))) {
                return true;
            }
        }
        return false;
    }
}

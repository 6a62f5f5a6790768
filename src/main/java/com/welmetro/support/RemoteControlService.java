/*
 * The accessibility service through which the technician steers the TV. instance is set while the
 * system has the service connected. A command {"type":"key","key":…} is carried out as the
 * matching global action (D-pad moves and centre, back, home); any other message is ignored.
 */
package com.welmetro.support;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import org.json.JSONObject;

public final class RemoteControlService extends AccessibilityService {
    public static volatile RemoteControlService instance;

    public void handleCommand(JSONObject command) {
        if (!"key".equals(command.optString("type"))) {
            return;
        }
        switch (command.optString("key")) {
            case "up":
                performGlobalAction(GLOBAL_ACTION_DPAD_UP);
                return;
            case "down":
                performGlobalAction(GLOBAL_ACTION_DPAD_DOWN);
                return;
            case "left":
                performGlobalAction(GLOBAL_ACTION_DPAD_LEFT);
                return;
            case "right":
                performGlobalAction(GLOBAL_ACTION_DPAD_RIGHT);
                return;
            case "center":
                performGlobalAction(GLOBAL_ACTION_DPAD_CENTER);
                return;
            case "back":
                performGlobalAction(GLOBAL_ACTION_BACK);
                return;
            case "home":
                performGlobalAction(GLOBAL_ACTION_HOME);
                return;
            default:
        }
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        instance = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}

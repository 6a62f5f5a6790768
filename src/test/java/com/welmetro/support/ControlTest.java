/*
 * The enable-control button and label, and control messages on the data channel
 * carried out by RemoteControlService.
 */
package com.welmetro.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.provider.Settings;
import android.view.View;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.webrtc.DataChannel;

import session.ActiveState;
import session.StreamSession;
import start.HostRun;

@RunWith(RobolectricTestRunner.class)
public class ControlTest extends AppTest {
    /**
     * The value holds two colon-separated entries in the accessibility-services setting, with
     * another app's service listed first. The test can pass only if the app recognises its own
     * component when it is not the sole entry.
     */
    private static final String ENABLED = "com.other/.Reader:com.welmetro.support/com.welmetro.support.RemoteControlService";

    @Test
    public void enableControlOpensTheSettingsAndTheLabelShowsOffBlockedOrOn() {
        launchAndWaitForCode();
        assertLabel(R.string.control_off, R.color.warn, View.VISIBLE);

        // Clicking must open the system accessibility settings and switch the label from off to
        // blocked. The button stays visible because control is not yet on.
        activity.enableControlButton.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertLabel(R.string.control_blocked, R.color.warn, View.VISIBLE);
        // Recreating the activity checks that triedEnable survives, so the label still reads
        // blocked and not off.
        controller.recreate();
        activity = controller.get();
        assertTrue(activity.triedEnable);
        assertLabel(R.string.control_blocked, R.color.warn, View.VISIBLE);

        // Once the setting names this app's service, a plain updateUi is enough to show "on" and
        // hide the button. The session's capabilities then gain "control" after "screen".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, ENABLED);
        activity.updateUi();
        assertLabel(R.string.control_on, R.color.good, View.GONE);
        assertEquals(Arrays.asList("screen", "control"), StreamSession.getCapabilities());
    }

    @Test
    public void controlMessagesAreCarriedOutAsGlobalActions() {
        // The service is connected before pairing. By the time the session turns active, the only
        // message the data channel has sent is control enabled.
        RemoteControlService service = Robolectric.buildService(RemoteControlService.class).create().get();
        service.onServiceConnected();
        Tech tech = pair();
        tech.send("{\"type\":\"signal\",\"data\":{\"kind\":\"answer\",\"sdp\":\"v=0\"}}");
        await("active", () -> StreamSession.state instanceof ActiveState);
        DataChannel channel = StreamSession.videoSession.dataChannel;
        assertEquals(Arrays.asList("{\"type\":\"control\",\"enabled\":true}"), channel.sent);

        // Eight key names go in, but only seven actions are expected, so "jump" performs none. The
        // "tap" message and the bare string "up" add nothing either, and the seven actions must
        // come in the order the keys were sent.
        for (String key : new String[] {"up", "down", "left", "right", "center", "back", "home", "jump"}) {
            deliver(channel, "{\"type\":\"key\",\"key\":\"" + key + "\"}");
        }
        deliver(channel, "{\"type\":\"tap\",\"key\":\"up\"}");
        deliver(channel, "up");
        assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_DPAD_UP, AccessibilityService.GLOBAL_ACTION_DPAD_DOWN,
                AccessibilityService.GLOBAL_ACTION_DPAD_LEFT, AccessibilityService.GLOBAL_ACTION_DPAD_RIGHT,
                AccessibilityService.GLOBAL_ACTION_DPAD_CENTER, AccessibilityService.GLOBAL_ACTION_BACK,
                AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).getGlobalActionsPerformed());

        // After unbinding, the second message the channel has sent once the next key arrives must
        // be control disabled.
        service.onUnbind(null);
        deliver(channel, "{\"type\":\"key\",\"key\":\"up\"}");
        assertEquals("{\"type\":\"control\",\"enabled\":false}", channel.sent.get(1));
    }

    /**
     * Hands the bytes straight to the channel's observer as a non-binary buffer. It then takes one
     * HostRun.step with a null consent, as await does between checks, before the caller asserts.
     */
    private void deliver(DataChannel channel, String message) {
        channel.observer.onMessage(new DataChannel.Buffer(ByteBuffer.wrap(message.getBytes(StandardCharsets.UTF_8)), false));
        HostRun.step(activity, null);
    }

    /**
     * The colour is compared through activity.getColor, so the check follows the resource value
     * rather than a literal.
     */
    private void assertLabel(int text, int color, int buttonVisibility) {
        assertEquals(text(text), activity.controlStateView.getText().toString());
        assertEquals(activity.getColor(color), activity.controlStateView.getCurrentTextColor());
        assertEquals(buttonVisibility, activity.enableControlButton.getVisibility());
    }
}

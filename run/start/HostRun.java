/*
 * The start command (see README): runs the app from MainActivity under Robolectric against the
 * signalling stand-in, started here unless one already listens. It does the host's part and no
 * more: it runs what the app posts and the services it starts, answers the capture-consent request
 * as host.consent says (allow or deny), prints each change of the screen, and stops when the
 * session has ended or after host.seconds. A technician joins with any WebSocket client at /tech.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.welmetro.support.MainActivity;
import com.welmetro.support.SupportService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import session.EndedState;
import session.StreamSession;
import signalserver.SignalServer;

@RunWith(RobolectricTestRunner.class)
public class HostRun {
    @Test
    public void run() throws InterruptedException {
        SignalServer.ensureRunning();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean allow = !"deny".equals(System.getProperty("host.consent", "allow"));
        long end = System.currentTimeMillis() + 1000L * Long.getLong("host.seconds", 600L);
        String shown = "";
        while (System.currentTimeMillis() < end) {
            String screen = screen(activity);
            if (!screen.equals(shown)) {
                System.out.println("screen: " + screen);
                shown = screen;
            }
            if (StreamSession.state instanceof EndedState) {
                return;
            }
            step(activity, allow);
            Thread.sleep(20L);
        }
    }

    /**
     * Runs what is due on the main looper 20 ms on, answers a pending consent request when allow
     * is not null, and runs each SupportService start the app asked for.
     */
    public static void step(Activity activity, Boolean allow) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20L));
        ShadowActivity shadow = shadowOf(activity);
        if (allow != null) {
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            if (request != null && request.requestCode == 1) {
                shadow.receiveResult(request.intent, allow ? Activity.RESULT_OK : Activity.RESULT_CANCELED, allow ? new Intent() : null);
            }
        }
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (SupportService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(SupportService.class, service).create().startCommand(0, 1);
            }
        }
    }

    /** The screen as text: status, code, hint, buttons and the control label. */
    public static String screen(MainActivity activity) {
        return activity.statusView.getText()
                + " | code: " + (activity.codeView.getVisibility() == View.VISIBLE ? activity.codeView.getText() : "-")
                + " | " + activity.hintView.getText()
                + " | [" + activity.primaryButton.getText() + "]"
                + (activity.enableControlButton.getVisibility() == View.VISIBLE ? " [" + activity.enableControlButton.getText() + "]" : "")
                + " | " + activity.controlStateView.getText();
    }
}

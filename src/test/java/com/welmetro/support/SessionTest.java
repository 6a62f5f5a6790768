/*
 * The session over the signalling stand-in, from MainActivity's start.
 */
package com.welmetro.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.view.View;

import java.io.IOException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import session.AskingState;
import session.ConnectingState;
import session.EndedState;
import session.MessageHandler;
import session.SendHelloTask;
import session.StartingState;
import session.StreamSession;
import session.WaitingState;
import session.WebSocketConnection;
import start.HostRun;

/**
 * Each test drives the real session flow from MainActivity against the local signalling server. It
 * checks both the session state and what the activity shows.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTest {
    @Test
    public void startConnectsSaysHelloAndShowsTheSplitCode() {
        // Only "screen" is expected among the capabilities because no accessibility service is
        // enabled here. Counting this fragment in the log before and after shows that exactly one
        // hello goes out per start.
        String hello = "\"type\":\"host-hello\",\"platform\":\"androidtv\",\"model\":\"robolectric robolectric\",\"appVersion\":\"0.1.4\",\"capabilities\":[\"screen\"]";
        int hellos = logged(hello);
        // Only create and start are run at first, so the state just after start can be checked:
        // connecting, with Cancel shown and the socket running before the activity is resumed.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        activity = controller.get();
        assertEquals(ConnectingState.instance, StreamSession.state);
        assertEquals(text(R.string.status_connecting), activity.statusView.getText().toString());
        assertEquals(text(R.string.button_cancel), activity.primaryButton.getText().toString());
        assertTrue(StreamSession.isRunning());
        controller.postCreate(null).resume().visible();
        await("a code", () -> StreamSession.state instanceof WaitingState);
        String code = ((WaitingState) StreamSession.state).code;
        assertEquals(hellos + 1, logged(hello));
        // The code must be six digits and is shown split after the third digit, so for example
        // "123456" appears as "123 456".
        assertTrue(code.matches("\\d{6}"));
        assertEquals(code.substring(0, 3) + " " + code.substring(3), activity.codeView.getText().toString());
        assertEquals(View.VISIBLE, activity.codeView.getVisibility());
        assertEquals(text(R.string.status_waiting), activity.statusView.getText().toString());
        assertEquals(text(R.string.hint_waiting), activity.hintView.getText().toString());
        assertEquals(text(R.string.button_cancel), activity.primaryButton.getText().toString());
    }

    @Test
    public void aCodeShorterThanThreeIsNotCutOff() {
        launch();
        // A two-digit code is shown whole with the space still appended: "12" becomes "12 ", so
        // nothing is cut and no index runs past the end.
        StreamSession.setState(new WaitingState("12"));
        assertEquals("12 ", activity.codeView.getText().toString());
    }

    @Test
    public void joinRequestAsksForConsentOnceAndCancelGoesBackToWaiting() {
        // The consent field stays null here, so each await step leaves the consent request open
        // and the state remains asking.
        String code = launchAndWaitForCode();
        Tech tech = join(code);
        await("asking", () -> StreamSession.state == AskingState.instance);
        assertEquals(text(R.string.status_asking), activity.statusView.getText().toString());
        assertEquals(View.GONE, activity.codeView.getVisibility());
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The consent activity is started for a result with request code 1.
        assertEquals(1, request.requestCode);
        // A second updateUi while asking must not start the consent activity again, so consent is
        // asked once per request.
        activity.updateUi();
        assertNull(shadow.getNextStartedActivityForResult());

        tech.send("{\"type\":\"cancel\"}");
        // The state is compared with equals against a fresh WaitingState holding the same code, so
        // cancel returns to waiting without issuing a new code.
        await("waiting again", () -> StreamSession.state.equals(new WaitingState(code)));
    }

    @Test
    public void joinRequestBringsTheActivityUpWhenItIsNotStarted() {
        String code = launchAndWaitForCode();
        // Marking the activity as not started means the join request has to bring MainActivity up
        // through the application itself.
        MainActivity.started = false;
        join(code);
        await("asking", () -> StreamSession.state == AskingState.instance);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void declineOrMissingConsentRejectsAndKeepsTheCode() {
        String code = launchAndWaitForCode();
        // With consent false, each await step declines the request. The technician must get
        // "rejected" while the state keeps the same code.
        consent = false;
        Tech tech = join(code);
        expect(tech, "rejected");
        assertEquals(new WaitingState(code), StreamSession.state);

        // With checkActivities(true), Robolectric fails any started activity it cannot resolve, so
        // the consent screen cannot open. The app must then reject, clear asking and show the
        // consent_missing toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The flag is cleared by hand first, so the later assertFalse shows that the failed start
        // leaves it cleared.
        activity.asking = false;
        tech = join(code);
        expect(tech, "rejected");
        assertEquals(new WaitingState(code), StreamSession.state);
        assertFalse(activity.asking);
        assertEquals(text(R.string.consent_missing), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acceptStartsTheServiceInTheForegroundAndSendsAcceptOnce() {
        int accepts = logged("<- host {\"type\":\"accept\"}");
        Tech tech = join(launchAndWaitForCode());
        await("asking", () -> StreamSession.state == AskingState.instance);
        // Answering the consent request with RESULT_OK moves straight to starting. The result
        // intent is stored as StreamSession.projectionIntent, and the button switches to End.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent("consent"));
        assertEquals(StartingState.instance, StreamSession.state);
        assertEquals("consent", StreamSession.projectionIntent.getAction());
        assertEquals(text(R.string.status_starting), activity.statusView.getText().toString());
        assertEquals(text(R.string.button_end), activity.primaryButton.getText().toString());

        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is built from the intent the app itself started. It receives two start
        // commands with ids 1 and 2, and the awaited accept count shows that only one accept
        // reaches the server.
        ServiceController<SupportService> service = Robolectric.buildService(SupportService.class, start).create().startCommand(0, 1);
        service.startCommand(0, 2);
        expect(tech, "paired");
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        // The foreground notification uses id 1, is ongoing, opens MainActivity when tapped and
        // offers End as its first action.
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(text(R.string.button_end), notification.actions[0].title.toString());
        await("one accept", () -> logged("<- host {\"type\":\"accept\"}") == accepts + 1);
        assertTrue(StreamSession.active);
    }

    @Test
    public void endingShowsItsReasonAndReleasesEverything() {
        // Four ways of ending are covered in turn, each from a fresh pair(): the primary button,
        // the service's END action, a technician "end" message, and the technician closing the
        // socket with code 1000. The first two are reported as ended by you, the last two as ended
        // by the technician.
        Tech tech = pair();
        activity.primaryButton.performClick();
        expect(tech, "session-ended");
        assertEnded(R.string.ended_by_you);
        assertEquals(text(R.string.button_new_code), activity.primaryButton.getText().toString());
        // Ending from the button must also stop SupportService.
        assertEquals(SupportService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        tech = pair();
        Intent end = new Intent(RuntimeEnvironment.getApplication(), SupportService.class).setAction("com.welmetro.support.END");
        Robolectric.buildService(SupportService.class, end).create().startCommand(0, 1);
        expect(tech, "session-ended");
        assertEnded(R.string.ended_by_you);

        tech = pair();
        tech.send("{\"type\":\"end\"}");
        await("ended", () -> StreamSession.state instanceof EndedState);
        assertEnded(R.string.ended_by_technician);

        tech = pair();
        tech.socket.close(1000, null);
        await("ended", () -> StreamSession.state instanceof EndedState);
        assertEnded(R.string.ended_by_technician);
    }

    @Test
    public void theTimeLimitEndsThePairedSession() {
        // The limit of 1500 ms is set only around pair(). It is cleared in finally so that later
        // tests run with the default even if pairing fails.
        System.setProperty("signal.timeLimitMs", "1500");
        try {
            pair();
            await("ended", () -> StreamSession.state instanceof EndedState);
        } finally {
            System.clearProperty("signal.timeLimitMs");
        }
        assertEnded(R.string.ended_time_limit);
    }

    @Test
    public void serverErrorsEndOrAreOnlyLogged() {
        // Each of these server settings is set for one launch only, and each must end that launch
        // with error_server. The next setting is tried only after the previous one has been
        // cleared.
        for (String[] setting : new String[][] {{"signal.maxHosts", "0"}, {"signal.hellosPerMinute", "0"}, {"signal.codeLifetimeMs", "300"}}) {
            System.setProperty(setting[0], setting[1]);
            try {
                launch();
                await(setting[0], () -> StreamSession.state instanceof EndedState);
            } finally {
                System.clearProperty(setting[0]);
            }
            assertEnded(R.string.error_server);
        }
        launchAndWaitForCode();
        // An error with code bad-message, handed straight to a MessageHandler, must leave the
        // session waiting, so this error is only logged.
        new MessageHandler(1, StreamSession.instance, "onMessage", "").onMessage(new JSONObject(java.util.Map.of("type", "error", "code", "bad-message")));
        assertTrue(StreamSession.state instanceof WaitingState);
    }

    @Test
    public void aLostSocketEndsTheSessionOnceAndLateCallbacksChangeNothing() {
        // The connection is captured while still connecting, before any code exists. A failure at
        // that point ends with error_server, while a failure after a code ends with
        // ended_connection.
        activity = Robolectric.buildActivity(MainActivity.class).create().start().get();
        WebSocketConnection connecting = StreamSession.connection;
        connecting.onFailure(null, new IOException("refused"), null);
        await("ended", () -> StreamSession.state instanceof EndedState);
        assertEnded(R.string.error_server);

        launchAndWaitForCode();
        WebSocketConnection lost = StreamSession.connection;
        lost.onFailure(null, new IOException("lost"), null);
        await("ended", () -> StreamSession.state instanceof EndedState);
        assertEnded(R.string.ended_connection);

        String code = launchAndWaitForCode();
        // Callbacks from the two earlier connections arrive after a new session has its code. The
        // step lets any work they posted run before the check, and the state must stay waiting
        // with the new code.
        lost.onClosed(null, 1000, "late");
        connecting.onFailure(null, new IOException("late"), null);
        HostRun.step(activity, null);
        assertEquals(new WaitingState(code), StreamSession.state);
    }

    @Test
    public void runningAndActiveFollowTheSocketAndTheState() {
        // Before launch the session is neither running nor active, and a launch makes it active.
        // Asking still counts as active, while teardown clears both flags.
        assertFalse(StreamSession.isRunning());
        assertFalse(StreamSession.isActive());
        launch();
        assertTrue(StreamSession.isActive());
        StreamSession.setState(AskingState.instance);
        assertTrue(StreamSession.isActive());
        StreamSession.teardown(R.string.ended_by_you);
        assertFalse(StreamSession.isRunning());
        assertFalse(StreamSession.isActive());
        // A SendHelloTask called after teardown must leave the ended state and its by-you reason
        // unchanged.
        new SendHelloTask(0, StreamSession.instance, "onSocketClosed", "", 1).call();
        assertEnded(R.string.ended_by_you);
    }

    @Test
    public void newCodeOnTheEndedScreenStartsANewSession() {
        // On the waiting screen the primary button ends the session as ended by you. On the ended
        // screen the same button starts connecting at once, and the next code must differ from the
        // first.
        String first = launchAndWaitForCode();
        activity.primaryButton.performClick();
        assertEnded(R.string.ended_by_you);
        activity.primaryButton.performClick();
        assertEquals(ConnectingState.instance, StreamSession.state);
        await("a new code", () -> StreamSession.state instanceof WaitingState);
        assertNotEquals(first, ((WaitingState) StreamSession.state).code);
    }

    /**
     * Besides the shown reason, every end must release the socket, the video session, the token
     * and the projection intent, and clear the active flag.
     */
    private void assertEnded(int reason) {
        assertEquals(new EndedState(reason), StreamSession.state);
        assertEquals(text(R.string.status_ended), activity.statusView.getText().toString());
        assertEquals(text(reason), activity.hintView.getText().toString());
        assertFalse(StreamSession.isRunning());
        assertNull(StreamSession.videoSession);
        assertNull(StreamSession.sessionToken);
        assertNull(StreamSession.projectionIntent);
        assertFalse(StreamSession.active);
    }
}

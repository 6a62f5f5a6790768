/*
 * Shows the shared StreamSession state on screen and runs the screen-capture consent step.
 * updateUi maps each session state to status text, hint, primary button label and code visibility,
 * and in AskingState it opens the system capture consent dialog once. onActivityResult turns the
 * answer into either a reject message plus a return to waiting, or a stored projection intent,
 * StartingState and a foreground SupportService start. onStart and onStop register and unregister
 * this activity's callback in StreamSession.listeners and toggle the static started flag, and
 * onCreate and onNewIntent start the session when it is not running.
 */
package com.welmetro.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionConfig;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import session.ActionClickListener;
import session.ActivityCallback;
import session.ActiveState;
import session.AskingState;
import session.ConnectingState;
import session.EmptyState;
import session.EndedState;
import session.StartingState;
import session.StreamSession;
import session.WaitingState;
import session.WebSocketConnection;

import app.core.UnexpectedStateException;

import app.util.Checks;

import org.json.JSONObject;

import app.text.TextUtil;

import common.ControlPermission;
import common.SessionState;

public final class MainActivity extends Activity {
    /**
     * True while the consent dialog launched by updateUi is open. It is saved in the instance
     * state so a recreated activity does not launch a second dialog, and it is cleared when a
     * result arrives or the launch fails.
     */
    public boolean asking;
    public Button enableControlButton;
    public TextView codeView;
    public TextView controlStateView;
    public TextView hintView;
    public Button primaryButton;
    public TextView statusView;
    /**
     * Read here only to choose the blocked label on API 33 and later; it is saved and restored
     * with the instance state.
     */
    public boolean triedEnable;
    /**
     * True between onStart and onStop of any instance; volatile so reads from other threads see
     * the latest write.
     */
    public static volatile boolean started;
    /**
     * One callback per activity, so onStop removes the same object that onStart added to
     * StreamSession.listeners.
     */
    public final ActivityCallback listener = new ActivityCallback(this);

    /**
     * Rebuilds every view from StreamSession.state, so it needs the views that onCreate looked up.
     * Each view field is null-checked before use and reported by name through
     * Checks.throwUninitialized.
     */
    public final void updateUi() {
        try {
            SessionState state = StreamSession.state;
            TextView codeText = this.codeView;
            if (codeText == null) {
                Checks.throwUninitialized("code");
                throw null;
            }
            boolean waiting = state instanceof WaitingState;
            // The same variable later sets the enable-control button's visibility.
            int visibility = View.GONE;
            // The code text is visible only in WaitingState and hidden in every other state.
            codeText.setVisibility(waiting ? View.VISIBLE : View.GONE);
            // The empty and connecting states share one screen: a connecting status, no hint, and
            // a cancel button.
            if (state.equals(EmptyState.instance) || state.equals(ConnectingState.instance)) {
                TextView status = this.statusView;
                if (status == null) {
                    Checks.throwUninitialized("status");
                    throw null;
                }
                status.setText(R.string.status_connecting);
                TextView hint = this.hintView;
                if (hint == null) {
                    Checks.throwUninitialized("hint");
                    throw null;
                }
                hint.setText("");
                Button primary = this.primaryButton;
                if (primary == null) {
                    Checks.throwUninitialized("primary");
                    throw null;
                }
                primary.setText(R.string.button_cancel);
            } else if (waiting) {
                TextView status = this.statusView;
                if (status == null) {
                    Checks.throwUninitialized("status");
                    throw null;
                }
                status.setText(R.string.status_waiting);
                TextView code = this.codeView;
                if (code == null) {
                    Checks.throwUninitialized("code");
                    throw null;
                }
                String codeValue = ((WaitingState) state).code;
                String prefix = TextUtil.take(3, codeValue);
                Checks.checkParameterNotNull(codeValue, "<this>");
                int length = codeValue.length();
                // The split point is clamped to the code length so substring never goes out of
                // range. For example, "123456" is shown as "123 456", and a two-character code
                // splits at index 2, leaving an empty second half.
                int i = 3 <= length ? 3 : length;
                String substring = codeValue.substring(i);
                Checks.checkExpressionNotNull(substring, "substring(...)");
                code.setText(prefix + " " + substring);
                TextView hint = this.hintView;
                if (hint == null) {
                    Checks.throwUninitialized("hint");
                    throw null;
                }
                hint.setText(R.string.hint_waiting);
                Button primary = this.primaryButton;
                if (primary == null) {
                    Checks.throwUninitialized("primary");
                    throw null;
                }
                primary.setText(R.string.button_cancel);
            } else {
                AskingState askingState = AskingState.instance;
                if (state.equals(askingState)) {
                    TextView status = this.statusView;
                    if (status == null) {
                        Checks.throwUninitialized("status");
                        throw null;
                    }
                    status.setText(R.string.status_asking);
                    TextView hint = this.hintView;
                    if (hint == null) {
                        Checks.throwUninitialized("hint");
                        throw null;
                    }
                    hint.setText(R.string.hint_asking);
                    Button primary = this.primaryButton;
                    if (primary == null) {
                        Checks.throwUninitialized("primary");
                        throw null;
                    }
                    primary.setText(R.string.button_cancel);
                    // The dialog is launched only when none is open, because updateUi runs again
                    // on every start and would otherwise stack consent dialogs.
                    if (!this.asking) {
                        // On API 34 and later the request is built with the default-display
                        // configuration; earlier versions use the plain capture intent.
                        Intent intent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE ? getSystemService(MediaProjectionManager.class).createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay()) : getSystemService(MediaProjectionManager.class).createScreenCaptureIntent();
                        Checks.checkNotNull(intent);
                        try {
                            // The flag is set before launching so that a failed launch can clear
                            // it in the catch block.
                            this.asking = true;
                            // Request code 1 is the value onActivityResult checks to recognise
                            // this consent answer.
                            startActivityForResult(intent, 1);
                        } catch (ActivityNotFoundException unused) {
                            // No activity can handle the consent intent, so the flag is cleared
                            // and a long toast is shown. If the session is still asking, the peer
                            // receives a reject and the session falls back to waiting.
                            this.asking = false;
                            Toast.makeText(this, R.string.consent_missing, Toast.LENGTH_LONG).show();
                            if (StreamSession.state.equals(askingState)) {
                                WebSocketConnection webSocketConnection = StreamSession.connection;
                                if (webSocketConnection != null) {
                                    JSONObject put = new JSONObject().put("type", "reject");
                                    Checks.checkExpressionNotNull(put, "put(...)");
                                    webSocketConnection.send(put);
                                }
                                String token = StreamSession.sessionToken;
                                // With a saved token the session returns to WaitingState for that
                                // same code; without one it resets to EmptyState.
                                StreamSession.setState(token != null ? new WaitingState(token) : EmptyState.instance);
                            }
                        }
                    }
                } else if (state.equals(StartingState.instance)) {
                    TextView status = this.statusView;
                    if (status == null) {
                        Checks.throwUninitialized("status");
                        throw null;
                    }
                    status.setText(R.string.status_starting);
                    TextView hint = this.hintView;
                    if (hint == null) {
                        Checks.throwUninitialized("hint");
                        throw null;
                    }
                    hint.setText("");
                    Button primary = this.primaryButton;
                    if (primary == null) {
                        Checks.throwUninitialized("primary");
                        throw null;
                    }
                    primary.setText(R.string.button_end);
                } else if (state instanceof ActiveState) {
                    TextView status = this.statusView;
                    if (status == null) {
                        Checks.throwUninitialized("status");
                        throw null;
                    }
                    status.setText(R.string.status_active);
                    TextView hint = this.hintView;
                    if (hint == null) {
                        Checks.throwUninitialized("hint");
                        throw null;
                    }
                    hint.setText(R.string.hint_active);
                    Button primary = this.primaryButton;
                    if (primary == null) {
                        Checks.throwUninitialized("primary");
                        throw null;
                    }
                    primary.setText(R.string.button_end);
                } else if (state instanceof EndedState) {
                    TextView status = this.statusView;
                    if (status == null) {
                        Checks.throwUninitialized("status");
                        throw null;
                    }
                    status.setText(R.string.status_ended);
                    TextView hint = this.hintView;
                    if (hint == null) {
                        Checks.throwUninitialized("hint");
                        throw null;
                    }
                    hint.setText(((EndedState) state).messageRes);
                    Button primary = this.primaryButton;
                    if (primary == null) {
                        Checks.throwUninitialized("primary");
                        throw null;
                    }
                    primary.setText(R.string.button_new_code);
                } else {
                    // Any state not handled above aborts the refresh instead of leaving stale text
                    // on screen.
                    throw new UnexpectedStateException();
                }
            }
            boolean enabled = ControlPermission.isEnabled(this);
            Button enableControl = this.enableControlButton;
            if (enableControl == null) {
                Checks.throwUninitialized("enableControl");
                throw null;
            }
            // The enable-control button is visible only while control is off, and it stays
            // GONE once control is enabled.
            if (!enabled) {
                visibility = View.VISIBLE;
            }
            enableControl.setVisibility(visibility);
            TextView controlState = this.controlStateView;
            if (controlState == null) {
                Checks.throwUninitialized("controlState");
                throw null;
            }
            // The label is on when control is enabled. It is blocked when control is disabled but
            // enabling was already tried on API 33 or later, and off in all other cases.
            controlState.setText(enabled ? R.string.control_on : this.triedEnable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? R.string.control_blocked : R.string.control_off);
            TextView controlStateText = this.controlStateView;
            if (controlStateText == null) {
                Checks.throwUninitialized("controlState");
                throw null;
            }
            controlStateText.setTextColor(getColor(enabled ? R.color.good : R.color.warn));
            Button primary = this.primaryButton;
            if (primary == null) {
                Checks.throwUninitialized("primary");
                throw null;
            }
            // Focus moves to the primary button only when neither button already holds it, so a
            // refresh does not pull focus away from the enable-control button.
            if (!primary.hasFocus()) {
                Button otherButton = this.enableControlButton;
                if (otherButton == null) {
                    Checks.throwUninitialized("enableControl");
                    throw null;
                }
                if (!otherButton.hasFocus()) {
                    Button focusTarget = this.primaryButton;
                    if (focusTarget != null) {
                        focusTarget.requestFocus();
                        return;
                    } else {
                        Checks.throwUninitialized("primary");
                        throw null;
                    }
                }
            }
        } catch (Throwable thrown) {
            // Every Throwable, including checked JSON errors, leaves this method unchanged through
            // rethrow.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 1) {
                this.asking = false;
                if (StreamSession.state.equals(AskingState.instance)) {
                    // A cancel or a missing data intent is treated as a refusal, the same as a
                    // failed launch in updateUi.
                    if (resultCode != RESULT_OK || data == null) {
                        WebSocketConnection webSocketConnection = StreamSession.connection;
                        if (webSocketConnection != null) {
                            JSONObject put = new JSONObject().put("type", "reject");
                            Checks.checkExpressionNotNull(put, "put(...)");
                            webSocketConnection.send(put);
                        }
                        String token = StreamSession.sessionToken;
                        StreamSession.setState(token != null ? new WaitingState(token) : EmptyState.instance);
                        return;
                    }
                    // The consent data is kept on the shared session, so it outlives this
                    // activity, before the state moves to StartingState.
                    StreamSession.projectionIntent = data;
                    StreamSession.setState(StartingState.instance);
                    Context context = StreamSession.appContext;
                    if (context != null) {
                        // The foreground service then posts its notification and sends accept to
                        // the peer from its onStartCommand.
                        context.startForegroundService(new Intent(context, SupportService.class));
                        return;
                    }
                    // The session has no application context, so the service cannot be started;
                    // this is reported as an uninitialized app.
                    Checks.throwUninitialized("app");
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Looks up the views, restores the two flags from any saved state, wires both buttons and
     * starts the session if needed. The views must be assigned before updateUi runs in onStart.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        this.statusView = findViewById(R.id.status);
        this.codeView = findViewById(R.id.code);
        this.hintView = findViewById(R.id.hint);
        this.primaryButton = findViewById(R.id.primary);
        this.enableControlButton = findViewById(R.id.enableControl);
        this.controlStateView = findViewById(R.id.controlState);
        this.<TextView>findViewById(R.id.version).setText("v0.1.4");
        if (bundle != null) {
            this.asking = bundle.getBoolean("asking");
        }
        if (bundle != null) {
            this.triedEnable = bundle.getBoolean("triedEnable");
        }
        Button primary = this.primaryButton;
        if (primary == null) {
            Checks.throwUninitialized("primary");
            throw null;
        }
        // Both buttons share one listener class, told apart by the index passed with this
        // activity: 0 for primary and 1 for enableControl.
        primary.setOnClickListener(new ActionClickListener(this, 0));
        Button enableControl = this.enableControlButton;
        if (enableControl == null) {
            Checks.throwUninitialized("enableControl");
            throw null;
        }
        enableControl.setOnClickListener(new ActionClickListener(this, 1));
        // The session is started only when it is not already running, so recreating the activity
        // reuses the existing session.
        if (!StreamSession.isRunning()) {
            StreamSession.instance.start(this);
        }
    }

    /**
     * Ends the session only when the user is finishing the activity, not during recreation. Active
     * and starting sessions are left running because the foreground service carries them.
     */
    @Override
    public final void onDestroy() {
        if (isFinishing()) {
            SessionState sessionState = StreamSession.state;
            if (!(sessionState instanceof ActiveState) && !(sessionState instanceof StartingState)) {
                StreamSession.endSession(R.string.ended_by_you);
            }
        }
        super.onDestroy();
    }

    /**
     * A fresh launcher (MAIN) intent restarts the session when none is running; other intents are
     * only stored with setIntent.
     */
    @Override
    public final void onNewIntent(Intent intent) {
        Checks.checkParameterNotNull(intent, "intent");
        super.onNewIntent(intent);
        setIntent(intent);
        if (Checks.areEqual(intent.getAction(), Intent.ACTION_MAIN)) {
            if (!StreamSession.isRunning()) {
                StreamSession.instance.start(this);
            }
        }
    }

    /**
     * Keeps the asking and triedEnable flags across recreation; onCreate reads them back under the
     * same keys.
     */
    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        Checks.checkParameterNotNull(bundle, "outState");
        super.onSaveInstanceState(bundle);
        bundle.putBoolean("asking", this.asking);
        bundle.putBoolean("triedEnable", this.triedEnable);
    }

    /**
     * The listener is registered before updateUi, so the screen shows the current state
     * immediately and then follows later changes.
     */
    @Override
    public final void onStart() {
        super.onStart();
        started = true;
        Checks.checkParameterNotNull(listener, "listener");
        StreamSession.listeners.add(listener);
        updateUi();
    }

    /**
     * The callback is removed before started is cleared, so session updates stop reaching this
     * activity once it is no longer visible.
     */
    @Override
    public final void onStop() {
        Checks.checkParameterNotNull(listener, "listener");
        StreamSession.listeners.remove(listener);
        started = false;
        super.onStop();
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Redraws one MainActivity whenever the session's state changes.
 */
package session;

import app.core.Unit;
import app.function.Task;

import com.welmetro.support.MainActivity;

/**
 * Each call redraws the held activity through updateUi and returns Unit's instance, since a Task
 * must return a value.
 */
public final class ActivityCallback implements Task {
    public final MainActivity activity;

    public ActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call() {
        activity.updateUi();
        return Unit.instance;
    }
}

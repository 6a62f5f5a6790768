/*
 * Clicks on MainActivity's two buttons. Index 0, the primary button, starts a new session on the
 * Ended screen and ends the session everywhere else. Index 1 opens the system accessibility
 * settings so the user can enable remote control, remembering that it was tried.
 */
package session;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.welmetro.support.MainActivity;
import com.welmetro.support.R;

public final class ActionClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final int index;

    public ActionClickListener(MainActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        if (index == 0) {
            if (StreamSession.state instanceof EndedState) {
                StreamSession.instance.start(activity);
            } else {
                StreamSession.endSession(R.string.ended_by_you);
            }
        } else {
            activity.triedEnable = true;
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
            activity.updateUi();
        }
    }
}

/*
 * The display's size scaled to a given width, keeping its aspect ratio, both sides rounded down to
 * even numbers as video encoders want.
 */
package session;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.core.Pair;

public final class DisplaySizes {
    private DisplaySizes() {
    }

    public static Pair scaledDisplaySize(Context context, int width) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(metrics);
        int height = (int) ((long) width * metrics.heightPixels / metrics.widthPixels);
        return new Pair(width & ~1, height & ~1);
    }
}

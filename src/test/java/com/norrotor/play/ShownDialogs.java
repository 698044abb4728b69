package com.norrotor.play;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The dialog on screen, for job tests that run the app through AppRunner. */
final class ShownDialogs {

    private ShownDialogs() {
    }

    /** The dialog showing now (the last shown of those on screen), or null; call on the main thread */
    static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    static int count() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog.isShowing() ? 1 : 0;
        }
        return count;
    }

    /** Waits until a dialog of the class shows and hands it back */
    @SuppressWarnings("unchecked")
    static <T extends Dialog> T waitFor(Class<T> type) {
        if (!AppRunner.runUntil(() -> type.isInstance(showing()), 8000)) {
            throw new AssertionError(type.getSimpleName() + " did not show; showing " + AppRunner.onMain(ShownDialogs::showing));
        }
        return (T) AppRunner.onMain(ShownDialogs::showing);
    }

    /** Waits until the dialog has closed */
    static boolean closed(Dialog dialog) {
        return AppRunner.runUntil(() -> !dialog.isShowing(), 5000);
    }

    static void click(Dialog dialog, int id) {
        AppRunner.onMain(() -> dialog.findViewById(id).performClick());
    }

    static String text(Dialog dialog, int id) {
        return AppRunner.onMain(() -> {
            View view = dialog.findViewById(id);
            return view instanceof TextView ? ((TextView) view).getText().toString() : null;
        });
    }
}

/*
 * Overlays a full-size loading view on a ViewGroup and removes it again, either on request or
 * after a timeout. The public show, showWithTimeout and postShow all go through
 * AppUtils.runInBackground to addLoadingView. That method reuses an overlay already in the parent
 * or adds a new one, then schedules a delayed removal on the main thread. hide takes the same
 * route to dismissFrom. An existing overlay is reused rather than stacked.
 */
package app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norrotor.play.R;

import app.log.AppUtils;
import app.strings.Strings;

public class LoadingView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Defaults to 30 000 ms; the constructor replaces zero or negative values with the same
     * default.
     */
    private long timeoutMillis = 30000;

    public LoadingView(@NonNull Context context, int styleId, long timeoutMillis) {
        super(context);
        if (timeoutMillis <= 0) {
            timeoutMillis = 30000;
        }
        this.timeoutMillis = timeoutMillis;
        LayoutInflater.from(context).inflate(R.layout.pop_load, this);
        // Matches the parent in both directions so the overlay covers all of its content.
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Setting a click listener makes the view clickable, so it consumes taps that would
        // otherwise reach views under the overlay; onClick itself does nothing.
        this.setOnClickListener(this);
    }

    private static void dismissFrom(ViewGroup view) {
        if (view == null) {
            return;
        }
        final LoadingView loadingView = findLoadingView(view);
        if (loadingView != null) {
            loadingView.dismiss();
        }
    }

    /**
     * Close loading
     */
    private void dismiss() {
        // If the view was already removed, getParent returns null and the call only logs.
        ViewGroup parent = (ViewGroup) getParent();
        AppUtils.logDebug(Strings.resolve("", "") + AppUtils.describeObject(parent));
        if (parent != null) {
            parent.removeView(LoadingView.this);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Find if the loaded view is in view and return it
     */
    private static LoadingView findLoadingView(ViewGroup view) {
        // Returns the first LoadingView child in index order, checking only direct children.
        if (view == null || view.getChildCount() <= 0) {
            return null;
        }
        int count = view.getChildCount();
        for (int i = 0; i < count; i++) {
            View childView = view.getChildAt(i);
            if (childView instanceof LoadingView) {
                return (LoadingView) childView;
            }
        }
        return null;
    }

    /**
     * Add loading view
     */
    private static void addLoadingView(ViewGroup view, int styleId, long timeout) {
        if (view == null) {
            return;
        }
        LoadingView dialog = findLoadingView(view);
        if (dialog == null) {
            dialog = new LoadingView(view.getContext(), styleId, timeout);
            view.addView(dialog);
            view.requestLayout();
        } else {
            // The last child draws on top, so an existing overlay that is not last is moved to the
            // front.
            int viewCount = view.getChildCount();
            final View lastChild = view.getChildAt(viewCount - 1);
            if (lastChild != dialog) {
                view.bringChildToFront(dialog);
            }
        }
        AppUtils.logDebug(Strings.resolve("", "") + timeout + Strings.resolve("", "") + AppUtils.describeObject(view));

        // Every call schedules its own removal, and when it fires it removes whatever overlay the
        // parent holds then. Example: show at 0 s with 30 000 ms, hide at 5 s and show again at 10
        // s; the first timer still fires at 30 s and removes the second overlay.
        AppUtils.runOnMainThreadDelayed(() -> {
            dismissOnTimeout(view);
        }, timeout);
    }

    public static void showWithTimeout(ViewGroup parentView, long timeout) {
        LoadingView.postShow(parentView, 0, timeout);
    }

    private static void dismissOnTimeout(ViewGroup view) {
        dismissFrom(view);
    }

    public static void show(ViewGroup view) {
        // Uses style 0 and the 30 000 ms default.
        LoadingView.postShow(view, 0, 30000);
    }

    public static void hide(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        // Removal is posted through AppUtils.runInBackground, the same path that showing takes.
        AppUtils.runInBackground(() -> {
            hideOnUiThread(viewGroup);
        });
    }

    public static void postShow(ViewGroup view, int styleId, long timeout) {
        if (view == null) {
            return;
        }
        AppUtils.runInBackground(() -> {
            showInternal(view, styleId, timeout);
        });
    }

    private static void hideOnUiThread(ViewGroup view) {
        dismissFrom(view);
    }

    private static void showInternal(ViewGroup view, int styleId, long timeout) {
        addLoadingView(view, styleId, timeout);
    }
}

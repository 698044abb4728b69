package app.util2;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);
        void onKeyboardHidden();
    }

    private boolean keyboardOpen;
    private int keyboardHeight;
    private List<KeyboardListener> listeners = new ArrayList<>();
    private View rootView;

    /**
     * Helper method to convert dp to px.
     *
     * @param context context
     * @param dp      number of dp (density-independant pixels)
     * @return number of px
     */
    private static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Notifies on keyboard show
     *
     * @param keyboardHeight current keyboard height
     */
    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardShown(this.keyboardHeight);
            }
        }
    }

    /**
     * Notifies on keyboard hide
     */
    private void notifyKeyboardHidden() {
        for (KeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onKeyboardHidden();
            }
        }
    }

    /**
     * Callback on global layout changed
     */
    @Override
    public void onGlobalLayout() {

        if (rootView == null) {
            return;
        }
        // Get view visibile area
        final Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);

        final int heightDiff = rootView.getRootView().getHeight() - (rect.bottom - rect.top);

        if (!keyboardOpen && heightDiff > dpToPx(rootView.getContext(), 200)) {

            keyboardOpen = true;
            notifyKeyboardShown(heightDiff);

        } else if (keyboardOpen && heightDiff < dpToPx(rootView.getContext(), 200)) {

            keyboardOpen = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * Attach new root view to monitor
     *
     * @param view View update
     */
    public void attachTo(View view) {
        rootView = view;
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    /**
     * Adds keyboard state listener
     *
     * @param listener listener
     */
    public void addListener(KeyboardListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}

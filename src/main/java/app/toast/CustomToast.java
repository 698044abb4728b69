/*
 * Reports toast events and wraps the platform toast so that a failing show or cancel call does not
 * reach the caller. reportToast first lets mergeOptions overwrite fields of the caller's
 * ToastOptions with any values from PushConfig's current settings. It then sends one event through
 * EventReporter, whose map holds the duration, the content and the app version name. The map also
 * holds the icon URL, subtitle, title and the text argument, each only when non-empty.
 */
package app.toast;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

import app.log.AppUtils;
import app.log2.EventReporter;
import app.logging.JsonBuilder;
import app.strings.Strings;
import app.task.BaseTask;
import constants.StringConstants;
import device.DeviceUtils2;

/**
 * Toast whose show and cancel calls swallow and print any exception.
 */
public class CustomToast extends Toast {

    private static final String TAG = CustomToast.class.getSimpleName();

    /**
     * Reports a toast event built from the merged options and the given text.
     * 
     * @param context The application context
     * @param options Configuration options for the toast
     * @param text The toast text content
     */
    public static void reportToast(final Context context, ToastOptions options, final String text) {
        // The caller's options object is changed in place and that same object is returned, so the
        // caller sees the merged values afterwards.
        final ToastOptions opt = mergeOptions(options);

        Log.d(Strings.resolve("", ""), Strings.resolve("", ""));
        // The map is an anonymous HashMap subclass filled by its initializer block; opt and text
        // are captured there, which is why both are final.
        EventReporter.send(null, JsonBuilder.build(null, StringConstants.TOAST_EVENT, new HashMap<String, Object>() {{
            // Concatenating with an empty string turns the int duration into text, for example
            // 3500 becomes "3500".
            put(Strings.resolve("", ""), "" + opt.duration);
            put(Strings.resolve("", ""), opt.content);
            if (!TextUtils.isEmpty(opt.iconUrl)) {
                put(Strings.resolve("", ""), opt.iconUrl);
            }
            if (!TextUtils.isEmpty(opt.subtitle)) {
                put(Strings.resolve("", ""), opt.subtitle);
            }
            if (!TextUtils.isEmpty(opt.title)) {
                put(Strings.resolve("", ""), opt.title);
            }
            put(Strings.resolve("", ""), DeviceUtils2.getVersionName(context));
            if (!TextUtils.isEmpty(text)) {
                put(Strings.resolve("", ""), text);
            }
        }}));
    }

    private static ToastOptions mergeOptions(ToastOptions options) {
        // When PushConfig has no current settings, the options come back unchanged.
        PushConfig.Settings2 current = PushConfig.getCurrent();
        if (current != null) {
            // Each setting replaces its field only when non-null, so an absent setting keeps the
            // ToastOptions default; for example, textSize stays 16.0f.
            if (current.getMarginTop() != null) {
                options.textSize = current.getMarginTop();
            }

            if (current.getVersion() != null) {
                options.textColor = BaseTask.parseValue(current.getVersion());
            }

            if (current.getCornerRadius() != null) {
                options.subTextSize = current.getCornerRadius();
            }

            if (current.getType() != null) {
                options.backgroundColor = BaseTask.parseValue(current.getType());
            }

            if (current.getPosition() != null) {
                options.gravity = current.getPosition();
            }

            if (current.getMarginBottom() != null) {
                options.lineSpacing = current.getMarginBottom();
            }

            if (current.getDuration() != null) {
                options.xOffset = current.getDuration();
            }

            if (current.getGravity() != null) {
                options.yOffset = current.getGravity();
            }

            if (current.getIds() != null) {
                // A new array sized to the ids replaces any earlier imageResIds, and each entry is
                // converted through BaseTask.parseValue.
                options.imageResIds = new int[current.getIds().length];
                for (int i = 0; i < current.getIds().length; ++i) {
                    options.imageResIds[i] = BaseTask.parseValue(current.getIds()[i]);
                }
            }
        }
        return options;
    }

    /**
     * Configuration options for the custom toast.
     */
    public static class ToastOptions {
        public int textColor = Color.BLACK;
        public int backgroundColor = Color.BLACK;
        public int cornerRadius = 0;
        public int gravity = 49; // 49 = top center
        public int xOffset = 10;
        public int yOffset = 10;
        public String extraText = "";
        public float textSize = 16.0f;
        public float subTextSize = 14.0f;
        public float lineSpacing = 1.0f;
        public int[] imageResIds;
        public int duration;
        public String content;
        public String subtitle;
        public String title;
        public String actionLabel = "";
        public String imageUrl = "";
        public String linkUrl = "";
        public String iconUrl;
    }

    /**
     * Any exception from the platform cancel is printed and swallowed here.
     */
    @Override
    public void cancel() {
        try {
            super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception from the platform show is printed and swallowed, so callers never see it.
     */
    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Constructor of CustomToast on the application's context.
     */
    protected CustomToast() {
        // The toast is bound to the application context from AppUtils rather than to a context
        // passed in by the caller.
        super(AppUtils.getApplication());
    }
}

/*
 * Turns a push message's Bundle extras into CustomToast.ToastOptions. Each optional key found in
 * the bundle fills its option, and absent keys leave the option at its default. A duration in the
 * bundle wins over the one the caller passes.
 */
package app.toast;

import android.os.Bundle;

import app.strings.Strings;

import app.log.AppUtils;

public class PushBundleParser {

    /**
     * extras must be non-null, and processIntent returns before calling this when the intent has
     * none. Example: called with duration 2 and a bundle without the duration key,
     * options.duration ends as 2.
     */
    public static CustomToast.ToastOptions parse(int duration, Bundle extras) {
        CustomToast.ToastOptions options = new CustomToast.ToastOptions();
        // 提取自定义数据
        if (extras.containsKey(Strings.get("", ""))) {
            options.duration = extras.getInt(Strings.get("", ""));
        } else {
            options.duration = duration;
        }
        if (extras.containsKey(Strings.get("", ""))) {
            options.subtitle = extras.getString(Strings.get("", ""));
        }
        if (extras.containsKey(Strings.get("", ""))) {
            options.title = extras.getString(Strings.get("", ""));
        }

        if (extras.containsKey(Strings.get("", ""))) {
            options.extraText = extras.getString(Strings.get("", ""));
        }

        if (extras.containsKey(Strings.get("", ""))) {
            options.actionLabel = extras.getString(Strings.get("", ""));
        }

        if (extras.containsKey(Strings.get("", ""))) {
            options.imageUrl = extras.getString(Strings.get("", ""));
        }

        if (extras.containsKey(Strings.get("", ""))) {
            options.content = extras.getString(Strings.get("", ""));
        }
        if (extras.containsKey(Strings.get("", ""))) {
            options.iconUrl = extras.getString(Strings.get("", ""));
        }

        if (extras.containsKey(Strings.get("", ""))) {
            options.linkUrl = extras.getString(Strings.get("", ""));
            AppUtils.logDebug(Strings.get("", "") + options.linkUrl);
        }
        return options;
    }

}

/*
 * Intercepts WebView navigation and hands links with non-web schemes to other apps through
 * intents. shouldOverrideUrlLoading parses the URL, and handleUri skips a fixed set of schemes so
 * the WebView loads them itself. For other schemes it either finds an outside activity for the
 * URI, or parses the URI as an intent URI and starts it. Any non-null response from handleUri
 * means the link was taken over and the WebView does not load it.
 */
package app.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import app.strings.Strings;

public class ExternalLinkWebViewClient extends WebViewClient {
    /**
     * Held weakly so the client does not keep the host context alive. Once it is cleared, the
     * NullPointerException this causes in handleUri is caught and the URL is left to the WebView.
     */
    private WeakReference<Context> contextRef = null;

    public ExternalLinkWebViewClient(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * True only when a default activity resolves for the URI and its package is non-null and
     * differs from one excluded package.
     */
    private static boolean hasExternalHandler(Context context, Uri uri) {
        final Intent intent = new Intent(Strings.resolve("", ""), uri);
        final ResolveInfo resolveInfo = context
                .getPackageManager()
                .resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            return false;
        }

        final String packageName = resolveInfo.activityInfo.packageName;

        if (packageName == null
                || packageName.equals(Strings.resolve("", ""))) {
            return false;
        }
        return true;
    }

    private WebResourceResponse handleUri(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null) {
            return null;
        }
        // Lower-cased so the scheme comparisons below ignore case.
        scheme = scheme.toLowerCase();

        if (scheme.equals(Strings.resolve("", ""))
                || scheme.equals(Strings.resolve("", ""))
                || scheme.equals(Strings.resolve("", ""))
                || scheme.equals(Strings.resolve("", ""))
                || scheme.equals(Strings.resolve("", ""))
                || scheme.equals(Strings.resolve("", ""))
                || scheme.equals(Strings.resolve("", ""))
                || scheme.equals(Strings.resolve("", ""))) {
            return null;
        }

        try {
            // When an outside activity exists, an empty response is returned to mark the URL as
            // handled; no activity is started on this branch.
            if (hasExternalHandler(contextRef.get(), uri)) {
                return new WebResourceResponse(Strings.resolve("", ""), null, null);
            }

            // Otherwise the URI is parsed as an intent URI. Clearing component and selector leaves
            // only the intent's other fields to pick the target, and NEW_TASK is needed because
            // the context need not be an activity.
            Intent intent = Intent.parseUri(uri.toString(),
                    Intent.URI_INTENT_SCHEME);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // One scheme is limited to a single package.
            if (scheme.equals(Strings.resolve("", ""))) {
                intent.setPackage(Strings.resolve("", ""));
            }

            contextRef.get().startActivity(intent);
            return new WebResourceResponse(Strings.resolve("", ""), null, null);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true stops the WebView from loading the URL; otherwise the default decision
        // applies.
        if (tryHandleUrl(url) != null) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    private WebResourceResponse tryHandleUrl(String url) {
        try {
            return handleUri(Uri.parse(url));
        } catch (Exception e) {
        }
        return null;
    }
}

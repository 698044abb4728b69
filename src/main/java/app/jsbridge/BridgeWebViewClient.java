/*
 * Decides, for each URL the WebView tries to load, whether the page loads it or it is handed off,
 * and forwards page and error events to a listener. shouldOverrideUrlLoading sends the URL through
 * interceptUrl into handleUri, and any non-null response from handleUri means the URL was dealt
 * with elsewhere, so the WebView load is cancelled. The context and the listener are both held
 * weakly; events reach the listener only after setBridge and only while it is still alive. Error
 * callbacks report the view through onViewReady rather than onPageFinished.
 */
package app.jsbridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

import app.image.HexUtils;
import app.util.UrlOpener;
import app.webtrack.UrlIntents;
import app.logging.CallerInfo;
import app.logging.Logger;
import app.log2.EventReporter;
import app.codec.StringDecoder;

public class BridgeWebViewClient extends WebViewClient {
    /**
     * Null until setBridge runs, so every callback checks both the reference and its target before
     * forwarding.
     */
    private WeakReference<AreaWebView.Listener> bridge;
    /**
     * Context given at construction; handleUri uses it to query the package manager, open external
     * URLs and start activities.
     */
    private WeakReference<Context> context;

    public BridgeWebViewClient(Context context) {
        this.context = new WeakReference<>(context);
    }


    /**
     * Resolves the default-matching activity for an intent built from the URI; yields true only
     * when one exists and its package differs from the decoded package, so a URI resolving only to
     * that package counts as not external.
     */
    private static boolean isExternalApp(Context context, Uri uri) {
        final Intent intent = new Intent(StringDecoder.decode(new byte[]{}, new byte[]{}), uri);
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null) {
            return false;
        } else {
            String packageName = info.activityInfo.packageName;
            if (packageName == null) {
                return false;
            }
            if (!packageName.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                return true;
            }
            return false;
        }
    }

    /**
     * Any exception from parsing or handling is logged and reported, and null is returned so the
     * WebView loads the URL itself.
     */
    private WebResourceResponse interceptUrl(String url) {
        try {
            return handleUri(Uri.parse(url));
        } catch (Exception ex) {
            Logger.logThrowableWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), ex);
            EventReporter.reportDetails(null, ex.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
            return null;
        }
    }

    // Returns a non-null response when the URL was handled outside the WebView.
    private WebResourceResponse handleUri(Uri uri) {
        String scheme = uri.getScheme();
        String uriString = uri.toString();
        String path = uri.getPath();

        // A URI without a scheme, such as a relative string, is left to the WebView.
        if (scheme == null) {
            return null;
        }
        // Lowercased so every scheme comparison below ignores case.
        scheme = scheme.toLowerCase();
        // Schemes in this group return at once, before any prefix or path check can claim them.
        if (scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))
                || scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return null;
        }

        // These prefix matches on the whole URI string are opened outside the WebView; the
        // returned response only signals that the URL was handled.
        if (HexUtils.startsWithPrefix(uriString, StringDecoder.decode(new byte[]{}, new byte[]{}))
                || HexUtils.startsWithPrefix(uriString, StringDecoder.decode(new byte[]{}, new byte[]{}))
                || HexUtils.startsWithPrefix(uriString, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            UrlIntents.openExternal(context.get(), uriString);
            return new WebResourceResponse(StringDecoder.decode(new byte[]{}, new byte[]{}), null, null);
        }

        // A path ending in the decoded suffix, compared ignoring case, goes to UrlOpener instead
        // of loading in the page.
        if (path != null && HexUtils.endsWithIgnoreCase(path, StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            UrlOpener.open(uriString);
            return new WebResourceResponse(StringDecoder.decode(new byte[]{}, new byte[]{}), null, null);
        }
        // These two schemes also stay in the WebView, but only after the prefix and path checks
        // above had their chance.
        if (scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{})) || scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
            return null;
        }

        try {
            // When no outside app resolves the URI, a response is still returned, so the load is
            // cancelled and nothing is launched.
            if (!isExternalApp(context.get(), uri)) {
                return new WebResourceResponse(StringDecoder.decode(new byte[]{}, new byte[]{}), null, null);
            }
            // The URI is read as an intent URI, then the component and selector are cleared and
            // the browsable category added, so the target is chosen by resolution among browsable
            // activities instead of by a component named in the URI.
            final Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            // setFlags replaces any flags parsed from the URI with NEW_TASK alone, which
            // startActivity needs when the context is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For this one scheme the intent is pinned to a single decoded package.
            if (scheme.equals(StringDecoder.decode(new byte[]{}, new byte[]{}))) {
                intent.setPackage(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            final Context ctx = context.get();
            ctx.startActivity(intent);
            return new WebResourceResponse(StringDecoder.decode(new byte[]{}, new byte[]{}), null, null);
        } catch (Exception ex) {
            Logger.logThrowableWarn(StringDecoder.decode(new byte[]{}, new byte[]{}), ex);
            EventReporter.reportDetails(null, ex.toString(), CallerInfo.getCallerFileName(), CallerInfo.getCallerMethodName());
        }
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView not to load a URL that handleUri already sent
        // elsewhere.
        WebResourceResponse resp = interceptUrl(url);
        if (resp != null) {
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (bridge != null && bridge.get() != null) {
            bridge.get().onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Each error callback notifies the listener through onViewReady, so a failed load still
        // reports the view as ready.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (bridge != null && bridge.get() != null) {
            bridge.get().onViewReady(view);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (bridge != null && bridge.get() != null) {
            bridge.get().onViewReady(view);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (bridge != null && bridge.get() != null) {
            bridge.get().onViewReady(view);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The superclass runs first; WebViewClient's default handling cancels the load on an SSL
        // error.
        super.onReceivedSslError(view, handler, error);
        if (bridge != null && bridge.get() != null) {
            bridge.get().onViewReady(view);
        }
    }

    public void setBridge(AreaWebView.Listener bridge) {
        // Replaces any earlier listener; passing null stores a reference whose get is null, so
        // callbacks are skipped.
        this.bridge = new WeakReference<>(bridge);
    }
}

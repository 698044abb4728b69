/*
 * Static entry points that check for a null or empty URL before handing the request to the shared
 * DownloadClient. An empty URL is reported straight to the callback instead of fetching:
 * fetchDirect with state 0 and no message, fetchWithHeaders with state 5 and a message from
 * Strings. A null callback makes that case a silent no-op. fetchWithDefaults only adds ApiClient's
 * parameters as headers.
 */
package app.fetch;

import java.util.Map;

import app.api.ApiClient;
import app.download.DownloadCallback;
import app.fetch.DownloadClient;

import app.strings.Strings;

public class UrlFetcher {
    public static void fetchDirect(String url, DownloadCallback callback){
        if(null == url || url.isEmpty()){
            if(null != callback){
                callback.onStateChanged(null, url, 0, null, null);
            }
            return;
        }else{
            DownloadClient.getInstance().fetch(null, url, null, null, null, callback);
        }
    }

    public static void fetchWithHeaders(Map<String, String> headers, String url, String locale, String timezone, String preference, DownloadCallback handler){
        if(null == url || url.isEmpty()){
            if(null != handler){
                handler.onStateChanged(null, url, 5, null, Strings.get("", ""));
            }
            return;
        }else {
            DownloadClient.getInstance().fetch(headers, url, locale, timezone, preference, handler);
        }
    }

    public static void fetchWithDefaults(String url, DownloadCallback callback){
        Map<String, String> businessAreaCode = ApiClient.getInstance().buildParams();
        fetchWithHeaders(businessAreaCode, url, null, null, null, callback);
    }
}

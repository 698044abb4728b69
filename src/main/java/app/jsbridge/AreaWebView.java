/*
 * A WebView that can restrict touch input to registered rectangles, with setInterceptAreas
 * supplying a list of areas and addAreas/removeAreas editing a map of named areas.
 * dispatchTouchEvent forwards every event unchanged while interception is off; once it is on, only
 * DOWN and UP events that land in an area reach the page, and an UP also notifies the Listener
 * through onAreaClick. The interceptEnabled flag is recomputed by setInterceptAreas and
 * removeAreas from both collections and is set by addAreas, so it stays in step with what hitTest
 * searches. The constructor fixes the WebSettings and installs a BridgeWebViewClient, which
 * setListener later wires to the same Listener.
 */
package app.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.jsbridge.JsBridge.MessageListener;
import app.logging.Logger;
import app.codec.StringDecoder;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AreaWebView extends WebView {
    private static final String logTag = AreaWebView.class.getSimpleName();
    /**
     * Areas checked before the named map; replaced by setInterceptAreas or setAreas, read without
     * copying.
     */
    protected  List<TouchArea> areas;
    protected  BridgeWebViewClient pageClient;
    /**
     * Cleared by both load overrides so each new load starts as not loaded; only setLoaded sets it
     * true.
     */
    protected  boolean loaded;
    /**
     * Stored and reported only; no touch or load logic here reads it.
     */
    protected  boolean preload = false;
    /**
     * Checked only while interceptEnabled is false, where it makes dispatchTouchEvent drop every
     * event.
     */
    protected  boolean touchBlocked = false;

    @SuppressLint("DrawAllocation") private  Rect scratchRect = new Rect();
    protected  int posId;
    protected  int wvId;
    protected  String type;
    protected boolean interceptEnabled;
    /**
     * Concurrent map so that addAreas and removeAreas can run while findAreaAt iterates. It
     * rejects null keys and values, so putAll of a map that holds either throws.
     */
    private   Map<String, TouchArea> areasMap = new ConcurrentHashMap<>();
    protected  MessageListener messageListener;

    protected  String path;
 protected Listener listener;

    public AreaWebView(Context context
            ) {
        super(context);

        final WebSettings s = getSettings();
        s.setAllowFileAccessFromFileURLs(false);

        s.setAllowUniversalAccessFromFileURLs(false);
        s.setAllowFileAccess(true);

            s.setBlockNetworkImage(false);

        s.setBlockNetworkLoads(false);

        s.setBuiltInZoomControls(false);

        // Overridden further down by LOAD_CACHE_ELSE_NETWORK, which is the cache mode left in
        // effect.
        s.setCacheMode(WebSettings.LOAD_NO_CACHE);
        s.setDatabaseEnabled(false);
        s.setDisplayZoomControls(false);
        s.setAllowFileAccess(true);
        s.setAllowContentAccess(true);
        s.setDomStorageEnabled(true);
        s.setTextZoom(100);
        s.setEnableSmoothTransition(false);


            s.setGeolocationEnabled(false);

        s.setJavaScriptCanOpenWindowsAutomatically(false);

        s.setJavaScriptEnabled(true);

        s.setLightTouchEnabled(false);

        s.setLoadsImagesAutomatically(true);
        s.setMediaPlaybackRequiresUserGesture(false);

        s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        s.setNeedInitialFocus(true);

        s.setPluginState(WebSettings.PluginState.OFF);
        s.setRenderPriority(WebSettings.RenderPriority.NORMAL);
        s.setSaveFormData(false);

            s.setSavePassword(false);

        s.setSupportMultipleWindows(false);

        s.setSupportZoom(false);

        s.setUseWideViewPort(true);

        this.setHorizontalScrollBarEnabled(false);

        this.setVerticalScrollBarEnabled(false);

        this.setInitialScale(0);
        s.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        s.setLoadWithOverviewMode(true);
        this.setOverScrollMode(WebView.OVER_SCROLL_NEVER);

       // The client is created here, so pageClient is non-null by the time setListener passes it
       // the listener.
       setWebViewClient(pageClient = new BridgeWebViewClient(context));

       requestDisallowInterceptTouchEvent(true);
    }
    /**
     * Returns the key of the first named area containing the point, or null if none does or the
     * map is null or empty. With overlapping areas the key returned depends on the map's iteration
     * order, not on insertion.
     */
    private String findAreaAt(float x, float y) {
        if (areasMap != null && !areasMap.isEmpty()) {
            for (Map.Entry<String, TouchArea> it : areasMap.entrySet()) {
                if (it.getValue().contains(x, y)) return it.getKey();
            }
        }

        return null;
    }
    /**
     * List areas take priority over named ones: a point inside both yields the list's result and
     * the map is never searched.
     */
    private String hitTest(float x, float y) {

        // 1. 먼저 정의된 clickable area를 검사
        String id = hitInterceptArea(x, y);
        if (id != null) return id;

        // 2. 이름으로 등록된 영역 맵 검사
        id = findAreaAt(x, y);
        if (id != null) return id;

        return null;
    }

    /**
     * On a hit it returns the StringDecoder.decode result, which is the same for every area,
     * rather than any property of the matched TouchArea. A null or empty list returns null
     * straight away.
     */
    private String hitInterceptArea(float x, float y) {
        Logger.logInfo(logTag,String.format(StringDecoder.decode(new byte[]{}, new byte[]{}) ,posId,wvId));
        if (areas == null || areas.isEmpty()) {
            Logger.logInfo(logTag ,String.format( StringDecoder.decode(new byte[]{}, new byte[]{}) ,posId,wvId));
            return null;
        }
        for (TouchArea a : areas) {
            if (a.contains(x, y)) {
                return StringDecoder.decode(new byte[]{}, new byte[]{});
            }
        }
        Logger.logInfo(logTag ,String.format(StringDecoder.decode(new byte[]{}, new byte[]{}) ,areas.size(),posId,wvId));
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // With interception off, a blocked view consumes nothing and its page never sees the
        // event.
        if ( !interceptEnabled && touchBlocked) {

          return false;
        }

        if(!interceptEnabled) {
          return super.dispatchTouchEvent(ev);
        }

        // Once interception is on, MOVE, CANCEL and every other action are reported as unhandled,
        // so the page receives only taps and no drags or scrolls.
        if (ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_DOWN) {

            return false;
        }
        Logger.logInfo(logTag,String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),posId,wvId,ev.getAction(),ev.getEventTime())
        );


        // Example: an area resolved to left 10, top 20, right 110, bottom 70 and a tap at (50,
        // 30). The DOWN hits and goes to the WebView; the UP hits, calls onAreaClick with the id,
        // and then also goes to the WebView.
        String id = hitTest(ev.getX(), ev.getY());
        if (id != null) {
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            Logger.logInfo(logTag,
                    String.format(StringDecoder.decode(new byte[]{}, new byte[]{})  ,id
                            ,ev.getAction(),posId,wvId,ev.getEventTime()));


                if (listener != null) {
                    listener.onAreaClick(id, ev.getX(), ev.getY());
                }
             }

            // The event reaches the WebView only after any listener callback, so onAreaClick runs
            // before the page handles the UP.
            boolean r = super.dispatchTouchEvent(ev);
            Logger.logInfo(logTag,
                    String.format(StringDecoder.decode(new byte[]{}, new byte[]{})  ,ev.getAction(),posId,wvId,ev.getEventTime()
                            ,r));
            return r;

        }

        // A DOWN or UP outside every area returns false, so the page never receives it.
        return false;
    }


    @Override
    public void loadDataWithBaseURL(@Nullable String baseUrl, @NonNull String data, @Nullable String mimeType, @Nullable String encoding, @Nullable String historyUrl) {
        loaded = false;
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void loadUrl(String url) {
        loaded = false;
        super.loadUrl(url);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
      // Returns the framework result unchanged and logs it for DOWN and UP only.
      boolean ret= super.onInterceptTouchEvent(ev);
            if (ev.getAction() == MotionEvent.ACTION_UP ||
                    ev.getAction() == MotionEvent.ACTION_DOWN) {
                Logger.logInfo(logTag,String.format(StringDecoder.decode(new byte[]{}, new byte[]{})
                  ,ev.getAction(),posId,wvId,ev.getEventTime(),ret ));
            }
        return ret;
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns the framework result unchanged and logs it for DOWN and UP only.
        boolean ret = super.onTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_DOWN) {
            Logger.logInfo(logTag,String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),event.getAction(),posId,wvId,event.getEventTime(),ret ));
        }
        return ret;
    }

    /**
     * The flag is computed from the incoming list and the current map before areas is replaced, so
     * the first log shows the old list size and the second the new one. Passing null or an empty
     * list turns interception off only when the map is also empty.
     */
    public void setInterceptAreas(List<TouchArea> touchAreas) {
        this.interceptEnabled = (touchAreas != null && !touchAreas.isEmpty()) || (areasMap != null && !areasMap.isEmpty());
        Logger.logInfo(logTag,
                String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        (areas == null?0:areas.size()),posId,wvId));
        areas = touchAreas;
        Logger.logInfo(logTag,
                String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                        (touchAreas == null?0:touchAreas.size()),posId,wvId));

    }



  /**
   * Callbacks for page and area events; onAreaClick receives the hitTest id in its url parameter
   * along with the event coordinates.
   */
  public interface Listener {

    public void onPageFinished(WebView view, String url);
    public void onAreaClick(String url, float x, float y);
    public void onViewReady(WebView view);
    }

    public void setListener(Listener listener) {
    this.listener = listener;
    pageClient.setBridge(listener);
    }

    /**
     * Entries whose keys already exist replace the earlier area. A non-empty argument always turns
     * interception on; null or empty leaves everything unchanged.
     */
    public void addAreas(Map<String  , TouchArea> webViewSpec) {
        if(webViewSpec != null && !webViewSpec.isEmpty()) {
            Logger.logInfo(logTag,
                    String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            areasMap.size(),posId,wvId));
            areasMap.putAll(webViewSpec);
            Logger.logInfo(logTag,
                    String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            areasMap.size(),posId,wvId));
            this.interceptEnabled = true;
        }
    }


    public void removeAreas(Set<String> intercepted) {
        if(intercepted != null && !intercepted.isEmpty()) {
            Logger.logInfo(logTag,
                    String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            areasMap.size(),posId,wvId));
            // Keys not present are ignored. Interception is then recomputed so that it stays on
            // while either collection still holds areas.
            areasMap.keySet().removeAll(intercepted);
            Logger.logInfo(logTag,
                    String.format(StringDecoder.decode(new byte[]{}, new byte[]{}),
                            areasMap.size(),posId,wvId));
            this.interceptEnabled = !areasMap.isEmpty() || (areas != null && !areas.isEmpty());
        }
    }

    public List<TouchArea> getAreas() {
        return areas;
    }

    /**
     * Returns the live map rather than a copy, so callers can modify it without interceptEnabled
     * being updated.
     */
    public       Map<String, TouchArea> getAreasMap() {
        return areasMap;
    }

    public MessageListener getMessageListener() {
        return messageListener;
    }

    public String getPath() {
        return path;
    }

    public int getPosId() {
        return posId;
    }

    public String getType() {
        return type;
    }

    public int getWvId() {
        return wvId;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll request is pinned to the origin, so the content can never be offset.
        super.scrollTo(0, 0);
    }

    /**
     * Unlike setInterceptAreas, this does not recompute interceptEnabled, so a list set here is
     * searched only if interception is already on.
     */
    public void setAreas(List<TouchArea> areas) {
        this.areas = areas;
    }

    /**
     * Replaces the concurrent map with whatever the caller passes, including null, which
     * findAreaAt tolerates. addAreas, removeAreas and setInterceptAreas do not check for null.
     */
    public void setAreasMap(Map<String ,TouchArea> areasMap) {
        this.areasMap = areasMap;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setMessageListener(MessageListener messageListener) {
        this.messageListener = messageListener;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPosId(int posId) {
        this.posId = posId;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWvId(int wvId) {
        this.wvId = wvId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isUrlAllowed(String param) {
        return true;
    }

    public boolean isPreload() {
        return preload;
    }

}

/*
 * Wraps one child ad view and intercepts its touches to decide when a tap counts as an ad click.
 * On ACTION_DOWN, the point is tested against the child's touch areas: first its area list, then
 * its area map. The containing area with the highest area id wins. A visible hit within one second
 * of the last accepted click only sends a repeat report. Any other visible hit sends a report,
 * shows or updates the ad, and sends a click report. Hits consume the event. Misses and ACTION_UP
 * go through normal dispatch, and every other action is dropped. The child stored by addView is
 * the shared state behind every lookup.
 */
package ad.touch;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.AreaWebView;
import app.jsbridge.TouchArea;
import app.cache3.AppTracker;
import app.logging.JsonBuilder;
import app.log2.EventReporter;
import app.request2.Item;
import app.request2.ItemCache;

import static app.codec.StringDecoder.decode;

public class ClickAreaLayout extends RelativeLayout {
    private final String className = this.getClass().getName();
    private AdView adView;
    /**
     * Created lazily by addView, at most once per layout, however many children are added.
     */
    private JsBridge clickHelper;//用于触摸判定
    private Context context;
    /**
     * Milliseconds of the last accepted click. Starting at 0 makes the first tap always pass the
     * one-second gate, since the current time minus 0 is far above 1000.
     */
    private long lastClickTime = 0;
    private String lastText = "";
    final private static String extraKey = decode(new byte[]{}, new byte[]{});


    public ClickAreaLayout(Context context) {
        super(context);
        this.context = context;
    }

    private JSONObject areaToJson(TouchArea area) {

        JSONObject jo = new JSONObject();
        try {
            jo.put(decode(new byte[]{}, new byte[]{}), area.getUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jo;
    }

    /**
     * 在浮在最顶层的Area上寻找最符合要求的
     *
     * @param mx x坐标
     * @param my y坐标
     * @return 最优的area
     */
    private TouchArea findTopArea(float mx, float my) {
        // A strictly greater id is needed to replace the current pick, so on equal ids the
        // earliest area in the list wins. Because max starts at -1, an area with a negative id is
        // never chosen. Example: areas with ids 2 and 5 both contain the point, so the result is
        // 5.
        TouchArea toReturn = null;
        if (adView.getAreas() != null && !adView.getAreas().isEmpty()) {
            //这里找到满足条件且areaId最大的area
            int max = -1;
            for (TouchArea ta : adView.getAreas()) {
                if (ta.contains(mx, my) && (ta.getAreaId() > max)) {
                    max = ta.getAreaId();
                    toReturn = ta;
                }
            }
        }
        return toReturn;
    }

    private void reportClick(String name, String msg) {
        JSONObject jo = new JSONObject();
        // The name is resolved to an index and then to the cached item, so the reported fields
        // come from the item entry rather than from the area.
        int i = ItemCache.getInstance().getIndexOf(name);
        Item item = ItemCache.getInstance().getItem(i);

        try {
            jo.put(decode(new byte[]{}, new byte[]{}),
                    decode(new byte[]{}, new byte[]{}));
            jo.put(decode(new byte[]{}, new byte[]{}), item.getSortIndex());
            jo.put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
            jo.put(decode(new byte[]{}, new byte[]{}), item.getHeight());
            jo.put(decode(new byte[]{}, new byte[]{}), item.getRank());
            jo.put(decode(new byte[]{}, new byte[]{}), item.getPriority());
            jo.put(decode(new byte[]{}, new byte[]{}), item.getColor());

            // The nested extra object is added only for a non-empty message, so a normal click
            // sends a flat object.
            if (!TextUtils.isEmpty(msg)) {
                JSONObject extra = new JSONObject();
                extra.put(extraKey, decode(new byte[]{}, new byte[]{}));
                jo.put(decode(new byte[]{}, new byte[]{}), extra);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        EventReporter.send(null, jo);
    }

    /**
     * The list is searched before the map, and the map is consulted only when the list gives
     * nothing.
     */
    private int handleTouch(float mx, float my) {   // 0代表未找到，1代表在限制时间内，2代表正常处理

        long currentTime = System.currentTimeMillis();

        TouchArea area = findTopArea(mx, my);

        if (area == null) {
            area = findAreaInMap(mx, my);
        }

        if (area != null && area.isVisible()) { //code=2

            // Example: the last accepted click was at 10000 and now is 10800, so 800 <= 1000
            // returns 1. lastClickTime is left alone, so repeated taps keep measuring from the
            // last accepted one.
            if (currentTime - lastClickTime <= 1000) { // 限制一秒时间

                try {
                    reportEvent(true, area.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return 1;

            } else {

                // The time is stored before showing the ad, so a click whose show fails still
                // starts a new one-second window.
                lastClickTime = currentTime;

                try {
                    reportEvent(false, area.getName());
                    showAd(area.getName(), area);
                    reportClick(area.getName(), null);
                } catch (Exception e) {
                    // Any exception from reporting or showing ends in a click report that carries
                    // the exception message, and the method still returns 2.
                    reportClick(area.getName(), e.getMessage());
                    e.printStackTrace();
                }
            }

            return 2;
        }

        return 0;
    }

    private static AdView obtainAdView(Item item, ViewGroup container, TouchArea area) {
        AdView adView = null;
        // An existing view cached for the area URL is reused. Otherwise a new one is built on the
        // application context, so it is not tied to this layout's context.
        adView = AdWebViewFactory.getInstance().find(area.getUrl());// 通过URL找
        if (adView == null) // 找不到就new一个
            adView = AdWebViewFactory.getInstance().create(AppTracker.getApplication().getApplicationContext());

        // When no view can be found or created, a failure event is sent for the item and null
        // tells showAd to do nothing.
        if (adView == null) {
            EventReporter.send(item, JsonBuilder.build(item, decode(new byte[]{}, new byte[]{}), new HashMap<String, Object>() {{
                put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
            }}));
            return null;
        }

        if (container != null) {
            adView.setContainer(container); // 设置容器
        }

        adView.setPosId(item.getSortIndex());
        return adView;
    }

    /**
     * Sends the same item fields as reportClick. A true flag adds one more entry to the extra
     * object, and handleTouch passes true for taps inside the one-second window.
     */
    private void reportEvent(boolean flag, String name) throws JSONException {
        // 构建对象
        JSONObject jo = new JSONObject();

        int i = ItemCache.getInstance().getIndexOf(name);
        Item item = ItemCache.getInstance().getItem(i);

        jo.put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
        jo.put(decode(new byte[]{}, new byte[]{}), item.getSortIndex());
        jo.put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
        jo.put(decode(new byte[]{}, new byte[]{}), item.getHeight());
        jo.put(decode(new byte[]{}, new byte[]{}), item.getRank());
        jo.put(decode(new byte[]{}, new byte[]{}), item.getPriority());
        jo.put(decode(new byte[]{}, new byte[]{}), item.getColor());

        JSONObject extra = new JSONObject();
        extra.put(decode(new byte[]{}, new byte[]{}), item.getUrl());

        if (flag) {
            extra.put(decode(new byte[]{}, new byte[]{}), decode(new byte[]{}, new byte[]{}));
        }
        jo.put(decode(new byte[]{}, new byte[]{}), extra);
        // 发送
        EventReporter.send(null, jo);
    }

    private TouchArea findAreaInMap(float mx, float my) {
        TouchArea area = null;
        if (adView.getAreasMap() != null && !adView.getAreasMap().isEmpty()) {
            int max = -1;
            // Mirrors findTopArea over the map values. On equal ids, the map's iteration order
            // decides which area is kept.
            for (Map.Entry<String, TouchArea> entry : adView.getAreasMap().entrySet()) {
                if (entry.getValue().contains(mx, my) && (entry.getValue().getAreaId() > max)) {
                    max = entry.getValue().getAreaId();
                    area = entry.getValue();
                }
            }
        }
        return area;
    }

    private void showAd(String name, TouchArea area) throws Exception {
        int i = ItemCache.getInstance().getIndexOf(name);
        Item item = ItemCache.getInstance().getItem(i);
        AreaWebView adView = obtainAdView(item, this.adView.getContainer(), area);
        if (adView != null) {
            // A view that has not loaded yet gets a full show into the container. A loaded one
            // only receives the area's JSON as an update.
            if (!adView.isLoaded()) {
                AdShower.show(item, this.adView.getContainer(), areaToJson(area));
            } else {
                AdShower.update(item, areaToJson(area));
            }
        }
    }


    @Override
    public void addView(View child) {
        super.addView(child);
        // Each added child replaces the stored reference and must be an AdView, or the cast throws
        // ClassCastException.
        adView = (AdView) child;
        if (clickHelper == null) {
            clickHelper = new JsBridge();
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Move, cancel and other actions return false here without reaching any child.
        if (ev.getAction() != MotionEvent.ACTION_UP && ev.getAction() != MotionEvent.ACTION_DOWN)
            return false;

        if (adView != null && adView.getVisibility() == VISIBLE) {

            final float mx = ev.getX();
            final float my = ev.getY();


            // Only ACTION_DOWN runs hit testing. ACTION_UP is given 0, so it always falls through
            // to the children.
            int i = ev.getAction() == MotionEvent.ACTION_DOWN ? handleTouch(mx, my) : 0;

            boolean b = false;
            // A nonzero code means a visible area was hit, so the event is consumed and the
            // children never see the press.
            if (i != 0) {
                b = true;
            } else {
                b = super.dispatchTouchEvent(ev);
            }

            return b;

        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}

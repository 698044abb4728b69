/*
 * A rectangle described in dp that resolve converts to pixel edges, which contains then tests
 * against touch coordinates. resolve must run after the four dp setters and before any hit test,
 * because until then every pixel edge is 0 and only the point (0, 0) matches.
 */
package app.jsbridge;

import android.content.Context;

import util.DensityUtil;

public class TouchArea {

    /**
     * Each dp value is converted separately, and the right and bottom edges are derived by adding
     * the size to the origin. For example, with a conversion factor of 2, leftDp 10 and widthDp
     * 100 give left 20 and right 220. Calling it again with another Context recomputes the edges
     * from the stored dp values.
     */
    public void resolve(Context context) {
        float lDp = leftDp;
        float tDp = topDp;
        float wDp = widthDp;
        float hDp = heightDp;

        float l = DensityUtil.dpToPx(context, lDp);
        float t = DensityUtil.dpToPx(context, tDp);
        float w = DensityUtil.dpToPx(context, wDp);
        float h = DensityUtil.dpToPx(context, hDp);

        // 최종 px 좌표 저장
        this.left   = l;
        this.top    = t;
        this.right  = l + w;
        this.bottom = t + h;


    }

    private boolean visible;
    private int areaId;
    private float leftDp;
    private float topDp;
    private float widthDp;
    private float heightDp;
    /**
     * Pixel edges written only by resolve; they are never derived from the setters directly.
     */
    private float left, top, right, bottom; // px
    private boolean clickable;
    private String name;
    private String url;
    private String description;

    private String hint;

    public int getAreaId() {
        return areaId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The dp setters accept double and narrow it to float, so precision beyond float is lost.
     */
    public void setTopDp(double topDp) {
        this.topDp = (float)topDp;
    }

    public void setLeftDp(double leftDp) {
        this.leftDp = (float)leftDp;
    }

    /**
     * All four edges are inclusive, so a point exactly on the border counts as inside. A negative
     * width or height makes the test false for every point.
     */
    public boolean contains(float x, float y) {
        return left <= x && x <= right && top <= y && y <= bottom;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public void setWidthDp(double widthDp) {
        this.widthDp = (float)widthDp;
    }

    public String getUrl() {
        return url;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeightDp(double heightDp) {
        this.heightDp =(float) heightDp;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }


}

package app.ui;

import org.json.JSONObject;

/**
 * One popup notice from the server: its id (label), image (title), link (subtitle), click action (depth),
 * the tab it shows on (width), its level (height) and whether it has been shown (enabled).
 */
public class SettingsStore {
    private String label;
    private String title;
    private String subtitle;
    private int depth;
    private int width;
    private int height;
    private boolean enabled;

    public void load(JSONObject json) {
        label = json.optString("id");
        title = json.optString("image");
        subtitle = json.optString("link");
        depth = json.optInt("action");
        width = json.optInt("position");
    }

    public String getLabel() {
        return label;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getDepth() {
        return depth;
    }

    public int getWidth() {
        return width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

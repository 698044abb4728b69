package app.model2;

import app.model.json.JsonProperty;

/**
 * A file upload request and its answer: subtitle is the file's path, height the compression
 * quality, depth and width the smallest and largest side of the uploaded image; the answer adds
 * label (the local copy) and color (its data).
 */
public class Dimensions extends Account {

    protected JsonProperty<String> subtitle;
    protected JsonProperty<Integer> height;
    protected JsonProperty<Integer> depth;
    protected JsonProperty<Integer> width;
    protected JsonProperty<String> label;
    protected JsonProperty<String> color;

    @Override
    protected void initFields() {
        super.initFields();
        setField("subtitle", subtitle = new JsonProperty<>(""));
        setField("height", height = new JsonProperty<>(0));
        setField("depth", depth = new JsonProperty<>(0));
        setField("width", width = new JsonProperty<>(0));
        setField("label", label = new JsonProperty<>(""));
        setField("color", color = new JsonProperty<>(""));
    }

    public void setAll(String title, String subtitle, String email, int height, int depth, int width, String label, String color) {
        setTitle(title);
        setSubtitle(subtitle);
        setEmail(email);
        setHeight(height);
        setDepth(depth);
        setWidth(width);
        setLabel(label);
        setColor(color);
    }

    public String getSubtitle() {
        return subtitle.getValue();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle.setValue(subtitle == null ? "" : subtitle);
    }

    public int getHeight() {
        return height.getValue();
    }

    public void setHeight(int height) {
        this.height.setValue(height);
    }

    public int getDepth() {
        return depth.getValue();
    }

    public void setDepth(int depth) {
        this.depth.setValue(depth);
    }

    public int getWidth() {
        return width.getValue();
    }

    public void setWidth(int width) {
        this.width.setValue(width);
    }

    public void setLabel(String label) {
        this.label.setValue(label == null ? "" : label);
    }

    public void setColor(String color) {
        this.color.setValue(color == null ? "" : color);
    }
}

package app.request2;

import java.util.List;

public class ListItem {
    private int position;
    private String footer;
    private List<String> tags;
    private int weight;
    private String label;
    private String title;
    private String key;

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public void setPosition(int val) {
        position = val;
    }

    public void setTags(List<String> val) {
        tags = val;
    }

    public int getWeight() {
        return weight;
    }

    public void setTitle(String val) {
        title = val;
    }

    public int getPosition() {
        return position;
    }

    public void setKey(String val) {
        key = val;
    }

    public void setFooter(String val) {
        footer = val;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setWeight(int val) {
        weight = val;
    }

    public void setLabel(String val) {
        label = val;
    }
}

package app.request2;

public class NamedValue {
    private int size;
    private String label;
    private String name;

    public int getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public void setLabel(String val) {
        label = val;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String val) {
        name = val;
    }

    public void setSize(int val) {
        size = val;
    }
}

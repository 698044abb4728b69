package app.request2;

public class TextPair {
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }
    public void setFirst(String val) {
        first = val;
    }

    public String getSecond() {
        return second;
    }
    public void setSecond(String val) {
        second = val;
    }
}

package app.request2;

public class CardText {
    private String note;
    private String subtitle;
    private String summary;
    private String title;

    public String getSummary() {
        return summary;
    }

    public void setNote(String val) {
        note = val;
    }

    public void setTitle(String val) {
        title = val;
    }

    public void setSubtitle(String val) {
        subtitle = val;
    }

    public void setSummary(String val) {
        summary = val;
    }
}

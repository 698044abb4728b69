package app.request2;

public class NamedValue {
    private int size;
    private String label;
    private String name;
    // the attachment's link, key and tag, as the user report (app.download2.ReportBuilder) sends them
    private String attachmentUrl;
    private String attachmentKey;
    private String attachmentTag;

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

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public String getAttachmentKey() {
        return attachmentKey;
    }

    public String getAttachmentTag() {
        return attachmentTag;
    }
}

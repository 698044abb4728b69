package app.request2;

import java.util.List;

import installations.model.InstallationData;

public class ResultPayload {
    private List<ListItem> records;
    private NamedValue attachment;
    private String cursor;
    private List<Item> items;
    private int total;
    private Metrics metrics;
    private InstallationData nextPage;
    private List<String> tags;
    private CardText text;
    private Object extra;
    private List<Integer> ids;
    private TextPair pair;
    private Integer code;
    private FlagTable failure;

    public String getCursor() {
        return cursor;
    }

    public TextPair getPair() {
        return pair;
    }

    public List<ListItem> getRecords() {
        return records;
    }

    public void setCode(Integer val) {
        code = val;
    }

    public void setItems(List<Item> val) {
        items = val;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public void setAttachment(NamedValue val) {
        attachment = val;
    }

    public void setExtra(Object val) {
        extra = val;
    }

    public int getTotal() {
        return total;
    }

    public NamedValue getAttachment() {
        return attachment;
    }

    public void setTags(List<String> val) {
        tags = val;
    }

    public FlagTable getFailure() {
        return failure;
    }

    public void setIds(List<Integer> val) {
        ids = val;
    }

    public void setMetrics(Metrics val) {
        metrics = val;
    }

    public Integer getCode() {
        return code;
    }

    public Object getExtra() {
        return extra;
    }

    public void setCursor(String val) {
        cursor = val;
    }

    public void setFailure(FlagTable val) {
        failure = val;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setNextPage(InstallationData val) {
        nextPage = val;
    }

    public void setTotal(int val) {
        total = val;
    }

    public Metrics getMetrics() {
        return metrics;
    }

    public InstallationData getNextPage() {
        return nextPage;
    }

    public void setRecords(List<ListItem> val) {
        records = val;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setText(CardText val) {
        text = val;
    }

    public void setPair(TextPair val) {
        pair = val;
    }
}

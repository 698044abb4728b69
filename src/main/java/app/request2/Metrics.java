package app.request2;

public class Metrics {
    private String unit;
    private int total;
    private int count;
    private int offset;
    private String source;
    // the name and value the app report and the device report (app.download2.ReportBuilder) send
    private String metricName;
    private String metricValue;

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    public void setOffset(int val) {
        offset = val;
    }

    public void setCount(int val) {
        count = val;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String val) {
        source = val;
    }

    public void setUnit(String val) {
        unit = val;
    }

    public void setTotal(int val) {
        total = val;
    }

    public String getMetricName() {
        return metricName;
    }

    public String getMetricValue() {
        return metricValue;
    }
}

package attribution;

/**
 * What a read of the install referrer gave: the service's answer, the referrer and its times, and
 * in its entry the values that newer Play services add.
 */
public class ReferrerRecord extends Widget {

    public static class Entry extends Widget {
        public void setGooglePlayInstant(String value) {
            put("googlePlayInstant", value);
        }

        public void setClickTimestampServer(String value) {
            put("clickTimestampServer", value);
        }

        public void setInstallBeginTimestampServer(String value) {
            put("installBeginTimestampServer", value);
        }

        public void setInstallVersion(String value) {
            put("installVersion", value);
        }
    }

    private final Entry entry = new Entry();

    public ReferrerRecord() {
        put("entry", entry.toJson());
    }

    public Entry getEntry() {
        return entry;
    }

    public void setStatus(String value) {
        put("status", value);
    }

    public void setVersionCode(String value) {
        put("versionCode", value);
    }

    public void setNote(String value) {
        put("note", value);
    }

    public void setReferrerUrl(String value) {
        put("referrerUrl", value);
    }

    public void setClickTimestamp(String value) {
        put("clickTimestamp", value);
    }

    public void setInstallBeginTimestamp(String value) {
        put("installBeginTimestamp", value);
    }

    public void setResult(String value) {
        put("result", value);
    }

    public void setException(String value) {
        put("exception", value);
    }
}

package app.media.chapter;

import android.text.TextUtils;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * One stage of a media group (task): its id, kind, status, coins and time window
 */
public class Chapter extends JsonModel {
    protected JsonProperty<String> id;
    protected JsonProperty<String> name;
    protected JsonProperty<String> title;
    protected JsonProperty<String> code;
    protected JsonProperty<String> desc;
    protected JsonProperty<Integer> type;
    protected JsonProperty<Integer> status;
    protected JsonProperty<Integer> state;
    protected JsonProperty<Integer> count;
    protected JsonProperty<Integer> size;
    protected JsonProperty<Long> startMs;
    protected JsonProperty<Long> endMs;
    protected Meta meta;
    protected Genre genre;

    /** A chapter that carries only the kind reported for the given id, or null without an id */
    public static Chapter create(String query, int type) {
        if (TextUtils.isEmpty(query)) {
            return null;
        }
        Chapter chapter = new Chapter();
        chapter.id.setValue(query);
        chapter.type.setValue(type);
        return chapter;
    }

    @Override
    protected void initFields() {
        setField("id", id = new JsonProperty<>(""));
        setField("name", name = new JsonProperty<>(""));
        setField("title", title = new JsonProperty<>(""));
        setField("code", code = new JsonProperty<>(""));
        setField("desc", desc = new JsonProperty<>(""));
        setField("type", type = new JsonProperty<>(0));
        setField("status", status = new JsonProperty<>(0));
        setField("state", state = new JsonProperty<>(0));
        setField("count", count = new JsonProperty<>(0));
        setField("size", size = new JsonProperty<>(0));
        setField("start", startMs = new JsonProperty<>(0L));
        setField("end", endMs = new JsonProperty<>(0L));
        setField("meta", meta = new Meta());
        setField("genre", genre = new Genre());
    }

    /** Takes the kind reported for this chapter; true when it changed */
    public boolean mergeType(int newType) {
        if (getType() == newType) {
            return false;
        }
        type.setValue(newType);
        return true;
    }

    /** Marks a stage in process as handed in for checking */
    public void submit() {
        if (getState() == 2) {
            state.setValue(3);
        }
    }

    public String getId() {
        return id.getValue();
    }

    public String getName() {
        return name.getValue();
    }

    public String getTitle() {
        return title.getValue();
    }

    public String getCode() {
        return code.getValue();
    }

    public String getDesc() {
        return desc.getValue();
    }

    public String getSummary() {
        return getDesc();
    }

    public int getType() {
        return type.getValue();
    }

    public int getStatus() {
        return status.getValue();
    }

    public int getState() {
        return state.getValue();
    }

    public int getCount() {
        return count.getValue();
    }

    public int getCoins() {
        return getCount();
    }

    public int getDuration() {
        return getCount();
    }

    public int getSize() {
        return size.getValue();
    }

    public long getSizeValue() {
        return size.getValue();
    }

    public long getStartMs() {
        return startMs.getValue();
    }

    public long getEndMs() {
        return endMs.getValue();
    }

    public Meta getMeta() {
        return meta;
    }

    public Genre getGenre() {
        return genre;
    }

    public static class Meta extends JsonModel {
        protected JsonProperty<Integer> count;

        @Override
        protected void initFields() {
            setField("count", count = new JsonProperty<>(0));
        }

        public int getCount() {
            return count.getValue();
        }
    }

    public static class Genre extends JsonModel {
        protected JsonProperty<String> url;

        @Override
        protected void initFields() {
            setField("url", url = new JsonProperty<>(""));
        }

        public String getUrl() {
            return url.getValue();
        }
    }
}

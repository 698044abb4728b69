package app.prefs;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;
import org.json.JSONObject;

public class SettingsScreen extends JsonModel {

    public static String KEY_01 = Strings.decode("", "");
    public static String KEY_02 = Strings.decode("", "");
    public static String KEY_03 = Strings.decode("", "");
    public static String KEY_04 = Strings.decode("", "");
    public static String KEY_05 = Strings.decode("", "");
    public static String KEY_06 = Strings.decode("", "");
    public static String KEY_07 = Strings.decode("", "");
    public static String KEY_08 = Strings.decode("", "");
    public static String KEY_09 = Strings.decode("", "");
    public static String KEY_10 = Strings.decode("", "");
    public static String KEY_11 = Strings.decode("", "");
    public static String KEY_12 = Strings.decode("", "");
    public static String KEY_13 = Strings.decode("", "");
    public static String KEY_14 = Strings.decode("", "");
    public static String KEY_15 = Strings.decode("", "");
    public static String KEY_16 = Strings.decode("", "");
    public static String KEY_17 = Strings.decode("", "");
    public static String KEY_18 = Strings.decode("", "");
    public static String KEY_19 = Strings.decode("", "");

    protected JsonProperty<String> title;
    protected DetailPref detail;

    public static SettingsScreen of(String title) {
        SettingsScreen pref = new SettingsScreen();
        pref.title.setValue(title);
        return pref;
    }

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), title = new JsonProperty<>(""));
        setField(Strings.decode("", ""), detail = new DetailPref());
    }

    public String getTitle() {
        return title.getValue();
    }

    public DetailPref getDetail() {
        return detail;
    }

    public static class DetailPref extends JsonModel {

        public static String KEY_01 = Strings.decode("", "");
        public static String KEY_02 = Strings.decode("", "");
        public static String KEY_03 = Strings.decode("", "");
        public static String KEY_04 = Strings.decode("", "");
        public static String KEY_05 = Strings.decode("", "");
        public static String KEY_06 = Strings.decode("", "");
        public static String KEY_07 = Strings.decode("", "");

        protected JsonProperty<String> title;
        protected JsonProperty<Integer> count;
        protected JsonProperty<Integer> maxCount;
        protected JsonProperty<JSONObject> data;
        protected JsonProperty<String> icon;
        protected JsonProperty<String> summary;
        protected JsonProperty<Integer> position;

        @Override
        protected void initFields() {
            setField(Strings.decode("", ""), title = new JsonProperty<>(""));
            setField(Strings.decode("", ""), summary = new JsonProperty<>(""));
            setField(Strings.decode("", ""), maxCount = new JsonProperty<>(0));
            setField(Strings.decode("", ""), icon = new JsonProperty<>(""));
            setField(Strings.decode("", ""), count = new JsonProperty<>(0));
            setField(Strings.decode("", ""), position = new JsonProperty<>(0));
            setField(Strings.decode("", ""), data = new JsonProperty<>(new JSONObject()));
        }

        public int getPosition() {
            return position.getValue();
        }

        public String getSummary() {
            return summary.getValue();
        }

        public String getIcon() {
            return icon.getValue();
        }

        public String getTitle() {
            return title.getValue();
        }

        public int getMaxCount() {
            return maxCount.getValue();
        }

        public void setData(JSONObject data) {
            this.data.setValue(data);
        }

        public int getOffset() {
            return count.getValue();
        }
    }

}

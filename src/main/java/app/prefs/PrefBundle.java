package app.prefs;

import app.config3.AppConfig;
import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.settings.Settings2;
import app.strings.Strings;
import store.ConfigStore;

public class PrefBundle extends JsonModel {

    protected JsonProperty<String> title;
    protected JsonProperty<String> iconUrl;
    protected JsonProperty<Boolean> enabled;
    protected JsonProperty<Integer> count;
    protected JsonProperty<String> category;
    protected JsonProperty<Integer> position;
    protected JsonProperty<Boolean> visible;
    protected JsonProperty<String> summary;
    protected JsonProperty<String> key;

    public static PrefBundle create() {
        PrefBundle bundle = new PrefBundle();
        bundle.title.setValue(AppConfig.appName);
        bundle.summary.setValue(Strings.decode("", ""));
        bundle.count.setValue(0);
        bundle.position.setValue(0);
        bundle.category.setValue(AppConfig.fallbackId);
        bundle.visible.setValue(Settings2.getInstance().getConfig().isVisible());
        bundle.enabled.setValue(Settings2.getInstance().getConfig().isEnabled());
        if (ConfigStore.getInstance().getValues() != null) {
            bundle.iconUrl.setValue((String) ConfigStore.getInstance().getValues().get(ConfigStore.ICON_URL));
            bundle.key.setValue((String) ConfigStore.getInstance().getValues().get(ConfigStore.ITEM_KEY));
        }

        return bundle;
    }

    @Override
    protected void initFields() {
        setField(Strings.decode("", ""), title = new JsonProperty<>(""));
        setField(Strings.decode("", ""), summary = new JsonProperty<>(""));
        setField(Strings.decode("", ""), count = new JsonProperty<>(0));
        setField(Strings.decode("", ""), position = new JsonProperty<>(0));
        setField(Strings.decode("", ""), iconUrl = new JsonProperty<>(""));
        setField(Strings.decode("", ""), key = new JsonProperty<>(""));
        setField(Strings.decode("", ""), category = new JsonProperty<>(""));
        setField(Strings.decode("", ""), visible = new JsonProperty<>(false));
        setField(Strings.decode("", ""), enabled = new JsonProperty<>(false));
    }

}

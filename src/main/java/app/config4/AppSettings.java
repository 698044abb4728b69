package app.config4;


import java.util.ArrayList;
import java.util.List;

import app.model.config.AppConfig;
import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.prefs.PrefItem;

/**
 * The user's config from the server: coins, the new-user reward's retry count and poll interval,
 * whether its reward is on, the offered languages, labels, the app config part and the user's picture.
 */
public class AppSettings extends JsonModel {
    protected JsonProperty<Integer> coins;
    protected JsonProperty<Integer> retryCount;
    protected JsonProperty<Integer> pollInterval;
    protected JsonProperty<Boolean> enabled;
    protected ItemListSettings itemList;
    protected LabelSettings labels;
    protected AppConfig config;
    protected PrefItem image;
    protected List<TitleSettings> titles;
    protected IntRange taskRange;
    protected NumberSettings invite;
    protected Dimensions balance;

    @Override
    protected void initFields() {
        setField("coins", coins = new JsonProperty<>(0));
        setField("retryCount", retryCount = new JsonProperty<>(0));
        setField("pollInterval", pollInterval = new JsonProperty<>(0));
        setField("enabled", enabled = new JsonProperty<>(false));
        setField("languages", itemList = new ItemListSettings());
        setField("labels", labels = new LabelSettings());
        setField("config", config = new AppConfig());
        setField("image", image = new PrefItem());
        setField("titles", titles = new ArrayList<>());
        setField("taskRange", taskRange = new IntRange());
        setField("invite", invite = new NumberSettings());
        setField("balance", balance = new Dimensions());
    }

    @Override
    protected JsonProperty createItem(Object collection) {
        if (collection == titles) {
            return new TitleSettings();
        }
        return super.createItem(collection);
    }

    /** The notice lines of the earn page's horn */
    public List<TitleSettings> getTitles() {
        return titles;
    }

    /** The task reward: its value (min) and the most it grows to (max) */
    public IntRange getTaskRange() {
        return taskRange;
    }

    /** The invite reward */
    public NumberSettings getInvite() {
        return invite;
    }

    /** The user's balance: coins (width) and cash in cents (height) */
    public Dimensions getBalance() {
        return balance;
    }

    public int getCoins() {
        return coins.getValue();
    }

    public int getRetryCount() {
        return retryCount.getValue();
    }

    public int getPollInterval() {
        return pollInterval.getValue();
    }

    public boolean isEnabled() {
        return enabled.getValue();
    }

    public ItemListSettings getItemListSettings() {
        return itemList;
    }

    public LabelSettings getLabels() {
        return labels;
    }

    public AppConfig getConfig() {
        return config;
    }

    public void setImage(PrefItem item) {
        image.fromJsonObject(item.toJsonObject());
    }
}

package app.config4;

import java.util.ArrayList;
import java.util.List;

import app.locale.LocaleConfig;
import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * The languages the server offers.
 */
public class ItemListSettings extends JsonModel {
    protected List<LocaleConfig> items;

    @Override
    protected void initFields() {
        setField("items", items = new ArrayList<>());
    }

    @Override
    protected JsonProperty createItem(Object collection) {
        if (collection == items) {
            return new LocaleConfig();
        }
        return super.createItem(collection);
    }

    public List<LocaleConfig> getItems() {
        return items;
    }
}

package app.model2;

import java.util.ArrayList;
import java.util.List;

import app.model.json.JsonProperty;
import network.ConnectionInfo;

/**
 * A network state request and its answer: id and code are handed back as the page sent them,
 * items are the connection types asked about.
 */
public class Catalog extends Account {

    protected JsonProperty<String> id;
    protected JsonProperty<String> code;
    protected List<ConnectionInfo> items;

    @Override
    protected void initFields() {
        super.initFields();
        setField("id", id = new JsonProperty<>(""));
        setField("code", code = new JsonProperty<>(""));
        setField("items", items = new ArrayList<>());
    }

    @Override
    protected JsonProperty createItem(Object collection) {
        return collection == items ? new ConnectionInfo() : null;
    }

    public String getId() {
        return id.getValue();
    }

    public void setId(String id) {
        this.id.setValue(id == null ? "" : id);
    }

    public String getCode() {
        return code.getValue();
    }

    public void setCode(String code) {
        this.code.setValue(code == null ? "" : code);
    }

    public List<ConnectionInfo> getItems() {
        return items;
    }

    public void setItems(List<ConnectionInfo> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }
}

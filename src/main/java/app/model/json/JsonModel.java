/*
 * Base class for models that map the keys of a JSON object onto fields registered in the values
 * map. The constructor calls initFields, where subclasses register nested models, collections or
 * properties through setField. Reading goes from fromJson to fromJsonObject, which matches each
 * key to its registered item: nested models recurse, collections are filled with items from
 * createItem, properties receive setValue, and unregistered keys go to onUnknownField. Writing
 * goes through toJsonObject, which walks the same map and then calls onWriteJson. JSON errors are
 * printed and swallowed, so a failed read can leave fields partly updated.
 */
package app.model.json;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.log.AppUtils;

import app.strings.Strings;

/**
 * Abstract JSON-model that supports object and array deserialization into JsonProperty
 */
public abstract class JsonModel extends JsonProperty {
    /**
     * Each entry is a nested JsonModel, a Collection or a JsonProperty. Entries of any other type
     * are ignored when reading and when writing.
     */
    protected Map<String, Object> values = new HashMap<>();

    public JsonModel() {
        super("");
        // initFields runs inside the superclass constructor, before any subclass field
        // initializers. Subclass fields it reads are therefore still at their default values.
        initFields();
    }

    public void fromJson(String jData) {
        // Null or empty input is ignored, and every field keeps its current value.
        if (jData == null || jData.isEmpty()) return;
        try {
            JSONObject jObj = new JSONObject(jData);
            fromJsonObject(jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract void initFields();

    protected void onUnknownField(String key, Object value) {

    }

    protected void onWriteJson(JSONObject dest) throws JSONException {

    }

    protected boolean isExcluded(String key) {
        return false;
    }

    protected void setField(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Returns null by default. Collection entries are then dropped while reading, unless a
     * subclass overrides this to supply new items.
     */
    protected JsonProperty createItem(Object collection) {
        return null;
    }

    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            for (String key : values.keySet()) {
                Object item = values.get(key);
                // Null items and excluded keys are left out. Inside a collection, only model or
                // property elements are written, and other elements are skipped.
                if (item != null && !isExcluded(key)) {
                    if (item instanceof JsonModel) {
                        JSONObject jTmp = ((JsonModel)item).toJsonObject();
                        if (jTmp != null)
                            json.put(key, jTmp);
                    } else if (item instanceof Collection) {
                        Collection<?> lst = (Collection)item;
                        JSONArray jArr = new JSONArray();
                        for (Object item2 : lst) {
                            if (item2 instanceof JsonModel) {
                                jArr.put(((JsonModel)item2).toJsonObject());
                            } else if (item2 instanceof JsonProperty) {
                                jArr.put(((JsonProperty)item2).getValue());
                            }
                        }
                        // An empty collection is still written, as an empty array.
                        json.put(key, jArr);
                    } else if (item instanceof JsonProperty) {
                        JsonProperty item2 = (JsonProperty)item;
                        if (item2.getValue() != null)
                            json.put(key, item2.getValue());
                    }
                }
            }

            // onWriteJson runs last, so values it writes replace any already written under the
            // same key.
            onWriteJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String toJsonString() {
        return toJsonObject().toString();
    }

    @Override
    public void setValue(Object value) {
        // Anything other than a JSONObject is ignored, so a nested model can only be filled from
        // an object.
        if (value instanceof JSONObject)
            fromJsonObject((JSONObject)value);
    }

    @Override
    public Object getValue() {
        return super.getValue();
    }

    public void fromJsonObject(JSONObject jObj) {
        if (jObj == null) return;
        Iterator<String> itr = jObj.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = jObj.opt(key);
            if (value == null) continue;
            Object item = values.get(key);
            if (item instanceof JsonModel && value instanceof JSONObject) {
                ((JsonModel)item).fromJsonObject((JSONObject)value);
            } else if (item instanceof Collection && value instanceof JSONArray) {
                JSONArray jArr = (JSONArray)value;
                for (int i = 0; i < jArr.length(); i++) {
                    Object obj = jArr.opt(i);
                    JsonProperty jItem = createItem(item);
                    if (obj != null && jItem != null) {
                        jItem.setValue(obj);
                        ((Collection)item).add(jItem);
                    }
                }
            } else if (item instanceof JsonProperty) {
                JsonProperty item2 = (JsonProperty)item;
                // Both branches call setValue. Only the second catches exceptions, such as a
                // failed number conversion, and logs them with the class name and key. An
                // exception in the first branch propagates to the caller.
                if (item2.getValue() == null) {
                    item2.setValue(value);
                } else {
                    try {
                        ((JsonProperty)item).setValue(value);
                    } catch (Exception e) {
                        AppUtils.logDebug(Strings.get("", "") + getClass().getSimpleName() + Strings.get("", "") + key + Strings.get("", "") + e.getMessage());
                    }
                }
            } else if (item == null) {
                // A key whose registered item is of an unsupported type is ignored without calling
                // onUnknownField.
                onUnknownField(key, value);
            }

        }
    }

    /**
     * Builds the full JSON first and then copies only the requested keys. A key missing from the
     * full object is not added, because org.json removes a key when it is put with a null value.
     */
    public JSONObject toPartialJsonObject(Collection<String> keys) {
        JSONObject json = new JSONObject();
        if (keys != null && !keys.isEmpty()) {
            JSONObject jObj = toJsonObject();
            for (String key : keys) {
                try {
                    json.put(key, jObj.opt(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }
}

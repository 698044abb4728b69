/*
 * JSON model holding one string item and a list of string properties, plus five public static keys
 * taken from Strings and a literal boot option. initFields registers both fields. createItem
 * supplies an empty string property for each itemList element and passes other lists to JsonModel.
 * getValues copies the current values into a new list, and containsValue searches that copy.
 */
package ui.settings;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

import java.util.ArrayList;
import java.util.List;

public class ListSettings extends JsonModel
{
    public static String keyFirst = Strings.get("", "");
    public static String keySecond = Strings.get("", "");
    public static String keyThird = Strings.get("", "");
    public static String keyFourth = Strings.get("", "");
    public static String keyFifth = Strings.get("", "");
    public static String bootOption = "boot";

    protected JsonProperty<String> itemSetting;
    protected List<JsonProperty<String>> itemList;

    @Override
    protected void initFields() {
        setField(Strings.get("", ""), itemSetting = new JsonProperty<String>(""));
        setField(Strings.get("", ""), itemList = new ArrayList<JsonProperty<String>>());
    }

    public boolean containsValue(String value) {
        List<String> list = getValues();
        // The empty check only returns early; contains would also give false for an empty list.
        if (list.isEmpty())     return false;

        return list.contains(value);
    }

    public List<String> getValues() {
        List<String> valueList = new ArrayList<>();
        for (JsonProperty<String> itemSetting: itemList) {
            valueList.add(itemSetting.getValue());
        }
        return valueList;
    }

    @Override
    protected JsonProperty createItem(Object fieldList)     {
        if (fieldList == itemList) {
            return new JsonProperty<String>("");
        }

        return super.createItem(fieldList);
    }
}

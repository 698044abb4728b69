/*
 * A nested JSON model carried inside DeepLink2, holding an integer code defaulting to 0, two
 * strings defaulting to empty and a nested Payload, all registered by initFields under keys from
 * Strings.get.
 */
package app.deeplink;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class Envelope extends JsonModel {

    protected JsonProperty<Integer> code;
    protected JsonProperty<String> text;
    protected JsonProperty<String> label;
    protected Payload payload;

    @Override
    protected void initFields() {
        setField(Strings.get("", ""), this.code = new JsonProperty<>(0));
        setField(Strings.get("", ""), this.text = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.label = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.payload = new Payload());
    }

    public int getCode() {
        return code.getValue();
    }

    public Payload getPayload() {
        return payload;
    }
}

/*
 * Innermost JSON model of a deep link, reached through Envelope.getPayload. initFields registers
 * four strings defaulting to empty, an integer count defaulting to 0 and a JSONObject of extras,
 * and the getters return whatever values those properties hold after fromJson.
 */
package app.deeplink;

import org.json.JSONObject;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.strings.Strings;

public class Payload extends JsonModel {

    protected JsonProperty<String> url;
    protected JsonProperty<String> title;
    protected JsonProperty<String> userId;
    protected JsonProperty<JSONObject> extras;
    protected JsonProperty<Integer> count;
    protected JsonProperty<String> action;

    @Override
    protected void initFields() {
        setField(Strings.get("", ""), this.title = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.url = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.userId = new JsonProperty<>(""));
        setField(Strings.get("", ""), this.count = new JsonProperty<>(0));
        // Extras start as a fresh empty JSONObject created for each instance rather than null.
        setField(Strings.get("", ""), this.extras = new JsonProperty<>(new JSONObject()));
        // Unlike the other fields, action is registered under the literal key "action".
        setField("action", this.action = new JsonProperty<>(""));
    }

    public String getUrl() {
        return url.getValue();
    }

    public JSONObject getExtras() {
        return extras.getValue();
    }

    public int getCount() {
        return count.getValue();
    }

    public String getUserId() {
        return userId.getValue();
    }

    public String getTitle() {
        return title.getValue();
    }

    public String getAction() {
        return action.getValue();
    }
}

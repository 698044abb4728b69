package app.model2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A message between a web page and the app: the page's request, parsed by MessageRouter,
 * or the app's answer handed to an AppBridge. title names what is asked for, email carries the
 * answer's status; fields a subclass does not declare are kept and written back as they came.
 */
public class Account extends JsonModel {

    protected JsonProperty<String> title;
    protected JsonProperty<String> email;
    private JSONObject extras;

    @Override
    protected void initFields() {
        setField("title", title = new JsonProperty<>(""));
        setField("email", email = new JsonProperty<>(""));
    }

    @Override
    protected void onUnknownField(String key, Object value) {
        try {
            if (extras == null) {
                extras = new JSONObject();
            }
            extras.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onWriteJson(JSONObject dest) throws JSONException {
        if (extras == null) {
            return;
        }
        for (Iterator<String> it = extras.keys(); it.hasNext(); ) {
            String key = it.next();
            if (!dest.has(key)) {
                dest.put(key, extras.get(key));
            }
        }
    }

    public JSONObject getData() {
        return toJsonObject();
    }

    public String describe() {
        return getClass().getSimpleName() + toJsonString();
    }

    public String getTitle() {
        return title.getValue();
    }

    public void setTitle(String title) {
        this.title.setValue(title == null ? "" : title);
    }

    public String getEmail() {
        return email.getValue();
    }

    public void setEmail(String email) {
        this.email.setValue(email == null ? "" : email);
    }
}

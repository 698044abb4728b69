package app.config4;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A contact channel of the follow-us dialog: its channel key and the account or link it shows.
 */
public class LongTextSettings extends JsonModel {
    protected JsonProperty<String> sessionToken;
    protected JsonProperty<String> accountName;

    @Override
    protected void initFields() {
        setField("sessionToken", sessionToken = new JsonProperty<>(""));
        setField("accountName", accountName = new JsonProperty<>(""));
    }

    public String getSessionToken() {
        return sessionToken.getValue();
    }

    public String getAccountName() {
        return accountName.getValue();
    }
}

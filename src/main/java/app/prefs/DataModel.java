package app.prefs;

import app.model.json.JsonModel;

/**
 * A data message a web page sent, kept as it came.
 */
public class DataModel extends JsonModel {

    @Override
    protected void initFields() {
    }
}

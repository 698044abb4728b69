package app.settings;

import app.model.json.JsonModel;

/** Base of the settings models that their subclasses fill with fields. */
public abstract class BaseStore extends JsonModel {

    @Override
    protected void initFields() {
    }
}

package app.dispatch;

import org.json.JSONObject;

import app.web.BaseTask;

/**
 * Sends the app's messages to the page of a web panel.
 */
public class Dispatcher {

    private final BaseTask panel;

    public Dispatcher(BaseTask panel) {
        this.panel = panel;
    }

    public void dispatch(String topic, JSONObject data) {
        if (panel != null) {
            panel.send(topic, data);
        }
    }
}

package app.task;

// Reads a colour or resource id of the push toast settings (PushConfig), 0 when the setting is absent.
public class BaseTask {
    public static int parseValue(Integer value) {
        return value == null ? 0 : value;
    }
}

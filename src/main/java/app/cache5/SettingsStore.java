package app.cache5;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import app.log.PrefsStore;

/**
 * Typed values kept in the app's preferences; each is stored as its text and read back as the class asked for.
 */
public class SettingsStore {
    private static SettingsStore instance;

    public static synchronized SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    public boolean contains(String key) {
        return PrefsStore.getInstance().getString(key) != null;
    }

    public void store(String key, Object value) {
        PrefsStore.getInstance().putString(key, value == null ? null : String.valueOf(value));
    }

    // an absent or unreadable value reads as null, or as zero / false for a primitive class; a value of
    // another class is read from its JSON
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        String text = PrefsStore.getInstance().getString(key);
        try {
            return (T) parse(text, type);
        } catch (NumberFormatException | JsonParseException e) {
            return type.isPrimitive() ? (T) parse(null, type) : null;
        }
    }

    private static Object parse(String text, Class<?> type) {
        if (type == String.class) {
            return text;
        }
        if (text == null && !type.isPrimitive()) {
            return null;
        }
        if (type == int.class || type == Integer.class) {
            return text == null ? 0 : Integer.parseInt(text);
        } else if (type == long.class || type == Long.class) {
            return text == null ? 0L : Long.parseLong(text);
        } else if (type == boolean.class || type == Boolean.class) {
            return text != null && Boolean.parseBoolean(text);
        } else if (type == float.class || type == Float.class) {
            return text == null ? 0f : Float.parseFloat(text);
        } else if (type == double.class || type == Double.class) {
            return text == null ? 0d : Double.parseDouble(text);
        }
        return new Gson().fromJson(text, type);
    }
}

/*
 * Base class for a persisted tab setting, holding a TabStyle index, a TabPrefs model and an
 * optional listener. load reads JSON from PrefsStore under keyPrefix plus the index's TabStyle
 * name. setValue updates the model, writes it back under the same key and then notifies the
 * listener with the index. Subclasses supply updateView.
 */
package app.tabmodel;

import app.log.PrefsStore;
import app.strings.Strings;

public abstract class TabItem {
    public interface ItemListener {
        void onValueChanged(@TabStyle int kind);
    }

    private static String keyPrefix = Strings.lookup("", "");

    @TabStyle
    protected int index;
    protected TabPrefs prefs = new TabPrefs();
    protected ItemListener listener;

    public TabItem(@TabStyle int index, ItemListener listener){
        this.index = index;
        // Replaces the field's initial model and records the index as its default.
        this.prefs = new TabPrefs();
        this.prefs.setDefault(index);
        this.listener = listener;
    }

    public void notifyListener(){
        if (listener != null){
            listener.onValueChanged(index);
        }
    }

    public void load(){
        String key = TabStyle.names.get(index);
        String json = PrefsStore.getInstance().getString(keyPrefix + key);
        // When nothing is stored under the key, the model keeps its defaults.
        if (json != null){
            prefs.fromJson(json);
        }
    }

    public void setValue(int kind){
        prefs.setValue(kind);
        save();
        notifyListener();
    }

    protected void save(){
        String key = TabStyle.names.get(index);
        PrefsStore.getInstance().putString(keyPrefix + key, prefs.toJsonString());
    }

    public abstract void updateView();
    public int getValue(){
        return prefs.getIntValue();
    }

}

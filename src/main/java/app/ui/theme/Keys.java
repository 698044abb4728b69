package app.ui.theme;

import app.strings.Strings;

public interface Keys {

    String KEY_ACCOUNT = Strings.lookup("", "");
    String KEY_TOKEN = Strings.lookup("", "");
    String KEY_EMAIL = Strings.lookup("", "");
    String KEY_NAME = Strings.lookup("", "");
    String KEY_PHONE = Strings.lookup("", "");
    String KEY_AVATAR = Strings.lookup("", "");

    String[] KEYS = new String[]{
            Strings.lookup("", ""),
            Strings.lookup("", ""),
            Strings.lookup("", ""),
            Strings.lookup("", ""),
            Strings.lookup("", ""),
            Strings.lookup("", "")
    };

    static boolean containsKey(String key){
        for (String k: KEYS){
            if(k.equals(key)){
                return true;
            }
        }
        return false;
    }
}

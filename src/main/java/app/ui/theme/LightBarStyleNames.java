package app.ui.theme;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;

@Retention(RetentionPolicy.CLASS)
public @interface LightBarStyleNames {

    Map<Integer, String> labels = new HashMap<Integer, String>(){{
        put(0, Strings.lookup("", ""));
        put(1, Strings.lookup("", ""));
        put(2, Strings.lookup("", ""));
        put(3, Strings.lookup("", ""));
    }};

}

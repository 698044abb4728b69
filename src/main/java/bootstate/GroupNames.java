package bootstate;

import java.util.HashMap;
import java.util.Map;

public interface GroupNames {
    Map<Integer, String> groupNames = new HashMap<Integer, String>() {{
        put(0, "idle");
        put(1, "components");
        put(2, "ready");
        put(3, "consent");
        put(4, "age gate");
        put(5, "component check");
        put(6, "consent refused");
        put(7, "ads");
        put(8, "ad sdk wait");
        put(9, "ad sdk ready");
        put(10, "signed in");
        put(11, "sign-in failed");
    }};
}

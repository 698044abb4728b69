package bootstate;

import java.util.HashMap;
import java.util.Map;

public interface KeyNames {
    Map<Integer, String> keyNames = new HashMap<Integer, String>() {{
        put(0, "none");
        put(1, "start");
        put(2, "components done");
        put(3, "check consent");
        put(4, "age refused");
        put(5, "age accepted");
        put(6, "consent refused");
        put(7, "consent given");
        put(8, "ad sdk waiting");
        put(9, "ad sdk ready");
        put(10, "signed in");
        put(11, "sign-in failed");
        put(12, "retry");
    }};
}

package app.device4;

import app.cache5.SettingsStore;
import app.concurrent.annotation.SerializedAlias;
import app.codec.StringDecoder;

public class UserSession {

    private static UserSession instance;

    @SerializedAlias("uid")
    private String uid;

    public String getCountry() {
        return country;
    }

    @SerializedAlias("country")
    private String country;

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    @SerializedAlias("sid")
    private String sid;

    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private UserSession() {
        uid = SettingsStore.getInstance().getAs(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
    }

}

/*
 * Holds the session fields uid, country and sid, mapped to JSON names through Gson annotations,
 * behind a lazily created singleton. The constructor loads uid from SettingsStore. country and sid
 * are never assigned here, so they are null unless set reflectively, for example by Gson.
 */
package app.device4;

import app.cache5.SettingsStore;
import com.google.gson.annotations.SerializedName;
import app.codec.StringDecoder;

public class UserSession {

    private static UserSession instance;

    @SerializedName("uid")
    private String uid;

    public String getCountry() {
        return country;
    }

    @SerializedName("country")
    private String country;

    public String getSid() {
        return sid;
    }

    public String getUid() {
        return uid;
    }

    @SerializedName("sid")
    private String sid;

    /**
     * Synchronized so concurrent first calls build only one instance and read SettingsStore once.
     */
    public static synchronized UserSession getInstance() {
        if (instance == null) {
            instance = new UserSession();
        }
        return instance;
    }

    private UserSession() {
        uid = SettingsStore.getInstance().get(StringDecoder.decode(new byte[]{}, new byte[]{}), String.class);
    }

}

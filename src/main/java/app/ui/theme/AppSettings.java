package app.ui.theme;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Objects;

import app.deeplink2.DeepLink2;
import app.model.json.JsonModel;
import app.model.json.JsonProperty;
import app.referrer.client.InstallReferrerManager;
import app.log.AppUtils;
import app.strings.Strings;

public class AppSettings extends JsonModel{

    private static List<AppSettings> instances = null;

    protected JsonProperty<String> title;
    protected JsonProperty<String> description;
    protected JsonProperty<String> url;
    protected JsonProperty<String> email;
    protected JsonProperty<String> key;
    protected JsonProperty<String> value;
    protected JsonProperty<String> path;
    protected JsonProperty<String> username;
    protected JsonProperty<String> token;
    protected JsonProperty<Boolean> enabled;
    protected JsonProperty<Boolean> secure;

    public static final String DEFAULT_HOST = Strings.lookup("", "");

    /** Category keys of the earn list and the titles their rows show */
    public static final String KEY_1 = "task";
    public static final String KEY_2 = "game";
    public static final String KEY_3 = "offer";
    public static final String LABEL_1 = "Tasks";
    public static final String LABEL_2 = "Games";
    public static final String LABEL_3 = "Offers";


    @Override
    protected void initFields() {
        setField(Strings.lookup("", ""), title = new JsonProperty<>(""));
        setField(Strings.lookup("", ""), token = new JsonProperty<>(""));
        setField(Strings.lookup("", ""), email = new JsonProperty<>(""));
        setField(Strings.lookup("", ""), secure = new JsonProperty<>(false));
        setField(Strings.lookup("", ""), description = new JsonProperty<>(""));
        setField(Strings.lookup("", ""), value = new JsonProperty<>(""));
        setField(Strings.lookup("", ""), url = new JsonProperty<>(""));
        setField(Strings.lookup("", ""), username = new JsonProperty<>(""));
        setField(Strings.lookup("", ""), path = new JsonProperty<>(""));
        setField(Strings.lookup("", ""), key = new JsonProperty<>(""));
        setField(Strings.lookup("", ""), enabled = new JsonProperty<>(false));
    }

    public boolean isValid(){
        String url = buildUrl();
        String token = getToken();
        if(!Keys.containsKey(token)){
            return false;
        }
        if(Strings.lookup("", "").equals(token) ||
                Strings.lookup("", "").equals(token) ||
                Strings.lookup("", "").equals(token)){
            if(url == null || url.isEmpty()){
                return false;
            }
        } else if(DEFAULT_HOST.equals(token) || Strings.lookup("", "").equals(token)){
            // accepted without further checks
        } else if(Strings.lookup("", "").equals(token)){
            DeepLink2 deepLink = DeepLink2.parse(url);
            if(deepLink == null || !deepLink.isSupported()){
                return false;
            }
            if(DeepLink2.actionShare.equals(deepLink.action) &&
                    InstallReferrerManager.getInstance().getReferrer(deepLink.extra, deepLink.payload) == null){
                return false;
            }
        }else {
            return false;
        }
        return true;
    }

    public String buildUrl() {
        if(TextUtils.isEmpty(url.getValue())){
            return null;
        }
        String placeHolder = Strings.lookup("", "");
        String path = this.path.getValue();
        String url = this.url.getValue();
        if (!TextUtils.isEmpty(path) && url.contains(placeHolder)) {
            String resPath = AppUtils.resolveUrl(path);
            try {
                resPath = URLEncoder.encode(resPath, Strings.lookup("", ""));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            url = url.replace(placeHolder, resPath);
        }
        return AppUtils.resolveUrl(url);
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj;
    }

    @Override
    public int hashCode() {
        return Objects.hash(token, email, secure, description, value, url, path, key, enabled);
    }


    public boolean isSecure(){
        return secure.getValue();
    }

    public String getEmail() {
        return email.getValue();
    }

    public String getUrl() {
        return url.getValue();
    }

    public String getToken() {
        return token.getValue();
    }

    public void setValue(String value) {
        if(value == null){
            value = "";
        }
        this.value.setValue(value);
    }

    public boolean isEnabled() {
        return enabled.getValue();
    }

    public String getValue2(){
        return value.getValue();
    }
}

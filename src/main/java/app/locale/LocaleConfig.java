package app.locale;

import android.text.TextUtils;

import java.util.Locale;

import app.model.json.JsonModel;
import app.model.json.JsonProperty;

/**
 * A language pack: language, country and script it is for, its version and where it is fetched from.
 * A cached pack is stored under its versioned tag.
 */
public class LocaleConfig extends JsonModel {
    // what an absent country or script stands as, in tags and in lookups
    public static String separator = "";

    private static final String DELIMITER = "_";

    protected JsonProperty<String> language;
    protected JsonProperty<String> country;
    protected JsonProperty<String> script;
    protected JsonProperty<Integer> version;
    protected JsonProperty<String> url;

    @Override
    protected void initFields() {
        setField("language", language = new JsonProperty<>(""));
        setField("country", country = new JsonProperty<>(separator));
        setField("script", script = new JsonProperty<>(separator));
        setField("version", version = new JsonProperty<>(0));
        setField("url", url = new JsonProperty<>(""));
    }

    public void setAll(String language, String country, String script, String version) {
        setLanguage(language);
        setCountry(country);
        setScript(script);
        setVersion(version);
    }

    public String getLanguage() {
        return language.getValue();
    }

    public void setLanguage(String language) {
        this.language.setValue(language == null ? "" : language);
    }

    public String getCountry() {
        return country.getValue();
    }

    public void setCountry(String country) {
        this.country.setValue(country == null ? separator : country);
    }

    public String getScript() {
        return script.getValue();
    }

    public void setScript(String script) {
        this.script.setValue(script == null ? separator : script);
    }

    public int getVersion() {
        return version.getValue();
    }

    public void setVersion(String version) {
        try {
            this.version.setValue(Integer.parseInt(version.trim()));
        } catch (Exception e) {
            this.version.setValue(0);
        }
    }

    public String getUrl() {
        return url.getValue();
    }

    public String toTag() {
        return getLanguage() + DELIMITER + getCountry() + DELIMITER + getScript();
    }

    public String toVersionedTag() {
        return toTag() + DELIMITER + getVersion();
    }

    // whether this pack is for the locale the app runs in now
    public boolean matchesCurrent() {
        Locale current = Locale.getDefault();
        if (!current.getLanguage().equalsIgnoreCase(getLanguage())) {
            return false;
        }
        return TextUtils.isEmpty(getCountry()) || current.getCountry().equalsIgnoreCase(getCountry());
    }
}

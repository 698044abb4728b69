package app.profile;

import android.net.Uri;
import android.text.TextUtils;

import app.config3.AppConfig;

public class AccountForm {
    public static final int DEFAULT_LEVEL = 0;
    public static final int DEFAULT_MODE = 0;
    /** The mode of an account that must log in first */
    public static final int counter = 1;

    private ProfileForm form;
    private TokenParser parser;

    public void setForm(ProfileForm form) {
        this.form = form;
    }

    public ProfileForm getForm() {
        return form;
    }

    /** The account page on the app's server, with the account's level and mode as its query; "" without a server */
    public String buildQuery() {
        String base = AppConfig.resolveSessionId();
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(base.endsWith("/") ? base + "account" : base + "/account").buildUpon();
        if (parser != null) {
            builder.appendQueryParameter("level", String.valueOf(parser.getLevel()));
            builder.appendQueryParameter("mode", String.valueOf(parser.getMode()));
        }
        return builder.build().toString();
    }

    public TokenParser getParser() {
        return parser;
    }

    public void setParser(TokenParser parser) {
        this.parser = parser;
    }

    public AccountForm copy() {
        AccountForm copy = new AccountForm();
        copy.copyFrom(this);
        return copy;
    }

    public void copyFrom(AccountForm other) {
        if (other == null) return;
        form = other.form;
        parser = other.parser;
    }
}

package app.profile;

public class AccountForm {
    public static final int DEFAULT_LEVEL = 0;
    public static final int DEFAULT_MODE = 0;

    private ProfileForm form;
    private TokenParser parser;

    public void setForm(ProfileForm form) {
        this.form = form;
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

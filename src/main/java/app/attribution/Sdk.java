package app.attribution;

import android.content.Context;

import app.config.AppConfig;

public interface Sdk {
    boolean isInitialized();
    void send(String postData);
    void initialize(Context context, AppConfig config);
}

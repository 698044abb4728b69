/*
 * Holds one app registration: installation ID, refresh and access tokens, app name, API key and
 * project ID. It is built only through RegistrationBuilder, whose chained setters fill fields that
 * build() copies into a new Registration. isValid then reports whether the fields that
 * registration depends on are present.
 */
package installations.model;

import android.text.TextUtils;

public class Registration {

    private String fid;
    private String refreshToken;
    private String accessToken;
    private String appName;
    private String apiKey;
    private String projectId;

    /**
     * Package-private, so Registration instances come only from RegistrationBuilder.build();
     * fields the builder never set stay null.
     */
    Registration (RegistrationBuilder registrationBuilder) {
        this.fid = registrationBuilder.fid;
        this.refreshToken = registrationBuilder.refreshToken;
        this.accessToken = registrationBuilder.accessToken;
        this.projectId = registrationBuilder.projectId;
        this.apiKey = registrationBuilder.apiKey;
        this.appName = registrationBuilder.appName;
    }

    /**
     * Requires fid, refreshToken and appName to be non-empty; TextUtils.isEmpty treats null and ""
     * alike. For example, fid "a", refreshToken "" and appName "x" gives false. The accessToken,
     * apiKey and projectId fields are not checked, so they may be null in a valid registration.
     */
    public boolean isValid() {
        if(TextUtils.isEmpty(fid)) return false;
        if(TextUtils.isEmpty(refreshToken)) return false;
        if(TextUtils.isEmpty(appName)) return false;
        return true;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getAppName() {
        return appName;
    }

    public String getFid() {
        return fid;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Each setter stores its value and returns the builder; build() may be called repeatedly, each
     * time producing a new Registration that reflects the builder's state at that moment.
     */
    public static class RegistrationBuilder {
        private String fid;
        private String refreshToken;
        private String accessToken;
        private String appName;
        private String apiKey;
        private String projectId;

        public final RegistrationBuilder setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public final RegistrationBuilder setProjectId(String projectId) {
            this.projectId = projectId;
            return this;
        }


        public final RegistrationBuilder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Registration build() {
            return new Registration(this);
        }

        public final RegistrationBuilder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }


        public final RegistrationBuilder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public final RegistrationBuilder setFid(String fid) {
            this.fid = fid;
            return this;
        }
    }
}

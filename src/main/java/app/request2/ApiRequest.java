package app.request2;

import java.util.Map;

import org.json.JSONObject;

public class ApiRequest {
    public String method;
    public Map<String, Object> params;
    public JSONObject payload;
    public String token;
    public String[] scopes;
    public String url;

    private ApiRequest(Builder builder) {
        url = builder.url;
        method = builder.method;
        token = builder.token;
        scopes = builder.scopes;
        payload = builder.payload;
        params = builder.params;
    }


    public static class Builder {
        private String url;
        private String method;
        private String[] scopes;
        private String token;
        private Map<String, Object> params;
        private JSONObject payload;

        public final Builder setUrl(String val) {
            this.url = val;
            return this;
        }

        public final Builder setMethod(String val) {
            this.method = val;
            return this;
        }

        public final Builder setScopes(String[] val) {
            this.scopes = val;
            return this;
        }

        public final Builder setToken(String val) {
            this.token = val;
            return this;
        }

        public final Builder setParams(Map<String, Object> val) {
            this.params = val;
            return this;
        }

        public final Builder setPayload(JSONObject val) {
            this.payload = val;
            return this;
        }

        public final ApiRequest build() {
            return new ApiRequest(this);
        }
    }
}

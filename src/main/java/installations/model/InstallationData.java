/*
 * Bundles one installation's registration, auth token, token list, credentials, properties,
 * identity, key pair, JSON array and ID into a single object. The object is assembled through the
 * nested builder, whose setters record values and return the builder for chaining. build() passes
 * the builder to the package-private constructor, which copies the scalar references. It also
 * copies the two credential lists and the token list into lists of its own.
 */
package installations.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class InstallationData {
    private Registration registration;
    private AuthToken authToken;
    /**
     * Initialized empty, so getCredentials never returns null even when no credentials were added.
     */
    private List<Credential> credentials = new ArrayList<>();
    private List<Credential> otherCredentials = new ArrayList<>();
    private PropertyList properties;
    private NamePair identity;
    private ValuePair keyPair;
    private JSONArray jsonArray;
    private String fid;
    private List<AuthToken> tokens;

    /**
     * Package-private, so outside code obtains instances only through
     * InstallationDataBuilder.build().
     */
    InstallationData(InstallationDataBuilder installationDataBuilder) {
        this.authToken = installationDataBuilder.authToken;
        this.registration = installationDataBuilder.registration;
        this.properties = installationDataBuilder.properties;
        // Copies into this object's own list, so later builder calls do not change an already
        // built object; the Credential elements themselves are shared.
        this.credentials.addAll(installationDataBuilder.credentials);
        this.otherCredentials.addAll(installationDataBuilder.otherCredentials);
        this.identity = installationDataBuilder.identity;
        this.keyPair = installationDataBuilder.keyPair;
        this.jsonArray = installationDataBuilder.jsonArray;
        this.fid = installationDataBuilder.fid;
        // A null or empty builder list leaves tokens null rather than empty, so callers of
        // getTokens must handle null.
        if(null!= installationDataBuilder.tokens && !installationDataBuilder.tokens.isEmpty()){
            this.tokens = new ArrayList<>(installationDataBuilder.tokens);
        }
    }

    public PropertyList getProperties() {
        return this.properties;
    }

    public List<AuthToken> getTokens() {
        return this.tokens;
    }

    public ValuePair getKeyPair() {
        return this.keyPair;
    }

    public Registration getRegistration() {
        return this.registration;
    }

    public AuthToken getAuthToken() {
        return this.authToken;
    }

    /**
     * Returns the internal list itself, so a caller's additions or removals change this object.
     */
    public List<Credential> getCredentials() {
        return this.credentials;
    }

    public NamePair getIdentity() {
        return this.identity;
    }


    /**
     * Collects values step by step; build() can be called more than once, and each call yields a
     * separate object from the current state.
     */
    public static class InstallationDataBuilder {

        private Registration registration;
        private AuthToken authToken;
        private List<Credential> credentials = new ArrayList<>();
        private List<Credential> otherCredentials = new ArrayList<>();
        private PropertyList properties;
        private NamePair identity;
        private ValuePair keyPair;
        private JSONArray jsonArray;
        private String fid;
        private List<AuthToken> tokens;

        /**
         * Ignores null or empty input without clearing an earlier value, so setTokens(list)
         * followed by setTokens(empty) keeps the first list.
         */
        public final InstallationDataBuilder setTokens(List<AuthToken> tokens) {
            if(null!=tokens && !tokens.isEmpty()){
                this.tokens = new ArrayList<>(tokens);
            }
            return this;
        }

        public final InstallationDataBuilder setIdentity(NamePair identity) {
            this.identity = identity;
            return this;
        }

        public final InstallationDataBuilder setProperties(PropertyList properties) {
            this.properties = properties;
            return this;
        }

        public final InstallationDataBuilder setFid(String fid) {
            this.fid = fid;
            return this;
        }

        public final InstallationDataBuilder setKeyPair(ValuePair keyPair) {
            this.keyPair = keyPair;
            return this;
        }

        /**
         * Appends rather than replaces; repeated calls accumulate, and duplicates are kept. A null
         * argument is ignored.
         */
        public final InstallationDataBuilder addExtraCredentials(List<Credential> extraCredentials) {
            if (extraCredentials != null) {
                this.credentials.addAll(extraCredentials);
            }
            return this;
        }

        public InstallationData build() {
            return new InstallationData(this);
        }

        public final InstallationDataBuilder setJsonArray(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
            return this;
        }

        public final InstallationDataBuilder setAuthToken(AuthToken authToken) {
            this.authToken = authToken;
            return this;
        }

        /**
         * Fills the separate otherCredentials list, not the one getCredentials returns; like
         * addExtraCredentials it appends and skips null.
         */
        public final InstallationDataBuilder addPendingCredentials(List<Credential> pendingCredentials) {
            if (pendingCredentials != null) {
                this.otherCredentials.addAll(pendingCredentials);
            }
            return this;
        }

        public final InstallationDataBuilder setRegistration(Registration registration) {
            this.registration = registration;
            return this;
        }
    }
}

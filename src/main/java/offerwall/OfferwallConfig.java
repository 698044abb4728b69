/*
 * Holds an offerwall's display texts, result listener and many string lists, assembled through the
 * nested Builder and later overlaid with another instance by merge. Builder list setters copy each
 * non-empty list into a fresh ArrayList, while the string and status setters store their argument
 * as given. build hands the builder to the private constructor, which copies the builder's fields
 * across by reference. merge then lets a second config's non-empty values replace this one's,
 * skipping the call entirely when the other config's status is 0; status itself is final, so it
 * stays as built.
 */
package offerwall;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.codec.StringDecoder;

public class OfferwallConfig {
    /**
     * Each constant is computed once, when the class is initialised, by passing two byte arrays to
     * StringDecoder.decode; the results are then fixed for the life of the class.
     */
    public static final String ENCODED_TEXT_1 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_2 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_3 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_4 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_5 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_6 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_7 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_8 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_9 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_10 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_11 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_12 = StringDecoder.decode(new byte[]{}, new byte[]{});
    public static final String ENCODED_TEXT_13 = StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * Final and set only by the constructor, so merge can read another config's status but never
     * change this one's; 0 is the builder's default.
     */
    private final int status;
    private String title;
    private String description;
    private OfferwallResultListener listener;
    private String iconUrl;
    private String category;
    private String logoUrl;
    private String button;
    private String buttonLabel;
    /**
     * List fields keep whatever reference they are given: the builder's copy after build, or the
     * other config's list after merge, so two configs can end up sharing one list instance.
     */
    private List<String> tags;
    private List<String> excludedTags;
    private List<String> rewards;
    private List<String> bannedIds;
    private List<String> allowedIds;
    private List<String> blockedIds;
    private List<String> offers;
    private List<String> fallbacks;
    private List<String> ids;
    private List<String> urls;
    private List<String> hosts;
    private List<String> defaults;
    private List<String> sizes;


    /**
     * Overlays other onto this config field by field, with other winning wherever it holds a
     * value. Strings are taken only when TextUtils.isEmpty is false, so both null and "" keep the
     * current value, and the listener is taken when non-null. Lists are assigned, not copied. For
     * example, merging a source with title "Sale" and an empty description sets title to "Sale"
     * and leaves description unchanged.
     */
    public void merge(OfferwallConfig other) {
        // other must not be null, since its status is read first; a status of 0, which a builder
        // gives when setStatus is never called, makes the whole merge a no-op regardless of
        // other's fields.
        if (other.getStatus() == 0) {
            return;
        }

        if (!TextUtils.isEmpty(other.title)) {
            title = other.title;
        }
        if (!TextUtils.isEmpty(other.description)) {
            description = other.description;
        }
        if (!TextUtils.isEmpty(other.iconUrl)) {
            iconUrl = other.iconUrl;
        }
        if (!TextUtils.isEmpty(other.category)) {
            category = other.category;
        }
        if (other.listener != null) {
            listener = other.listener;
        }
        if (!TextUtils.isEmpty(other.logoUrl)) {
            logoUrl = other.logoUrl;
        }
        if (!TextUtils.isEmpty(other.button)) {
            button = other.button;
        }
        if (!TextUtils.isEmpty(other.buttonLabel)) {
            buttonLabel = other.buttonLabel;
        }
        if (other.tags != null && !other.tags.isEmpty()) {
            tags = other.tags;
        }
        if (other.excludedTags != null && !other.excludedTags.isEmpty()) {
            excludedTags = other.excludedTags;
        }
        if (other.rewards != null && !other.rewards.isEmpty()) {
            rewards = other.rewards;
        }
        if (other.bannedIds != null && !other.bannedIds.isEmpty()) {
            bannedIds = other.bannedIds;
        }
        if (other.allowedIds != null && !other.allowedIds.isEmpty()) {
            allowedIds = other.allowedIds;
        }
        if (other.blockedIds != null && !other.blockedIds.isEmpty()) {
            blockedIds = other.blockedIds;
        }
        if (other.fallbacks != null && !other.fallbacks.isEmpty()) {
            fallbacks = other.fallbacks;
        }
        if (other.offers != null && !other.offers.isEmpty()) {
            offers = other.offers;
        }
        if (other.ids != null && !other.ids.isEmpty()) {
            ids = other.ids;
        }
        if (other.urls != null && !other.urls.isEmpty()) {
            urls = other.urls;
        }
        if (other.hosts != null && !other.hosts.isEmpty()) {
            hosts = other.hosts;
        }
        // Unlike the lists above, defaults and sizes are taken whenever they are non-null, so an
        // empty list from other does replace the current one.
        if (other.defaults != null) {
            defaults = other.defaults;
        }
        if (other.sizes != null) {
            sizes = other.sizes;
        }
    }


    /**
     * Reached only through Builder.build and performs no checks, so fields the builder never set
     * stay null, except defaults and sizes, which start as one-element lists, and status, which
     * starts at 0. Calling build twice on one builder gives two configs that share the same list
     * instances.
     */
    private OfferwallConfig(Builder builder) {
        status = builder.status;
        title = builder.title;
        description = builder.description;
        listener = builder.listener;
        iconUrl = builder.defaultText;
        category = builder.category;
        logoUrl = builder.logoUrl;
        button = builder.button;
        buttonLabel = builder.buttonLabel;
        tags = builder.tags;
        excludedTags = builder.excludedTags;
        rewards = builder.rewards;
        bannedIds = builder.bannedIds;
        allowedIds = builder.allowedIds;
        blockedIds = builder.blockedIds;
        offers = builder.offers;
        fallbacks = builder.fallbacks;
        ids = builder.ids;
        urls = builder.urls;
        hosts = builder.hosts;
        defaults = builder.defaults;
        sizes = builder.sizes;

    }

    public int getStatus() {
        return status;
    }


    public String getLogoUrl() {
        return logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public OfferwallResultListener getListener() {
        return listener;
    }

    public String getCategory() {
        return category;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Collects values before build; each setter returns this so calls can be chained, and build
     * can be called at any point because it requires no field to be set.
     */
    public static class Builder {
        private String description;
        private String logoUrl;
        private List<String> blockedIds;
        private List<String> excludedTags;
        private List<String> urls;
        private List<String> bannedIds;
        private String buttonLabel;
        private List<String> offers;
        private String title;
        private String category;
        private List<String> allowedIds;
        private List<String> tags;
        private List<String> ids;
        private OfferwallResultListener listener;
        private List<String> rewards;
        private List<String> hosts;
        private String button;
        private List<String> fallbacks;
        /**
         * Double-brace initialisation: an anonymous ArrayList subclass whose instance initialiser
         * adds one decoded entry, so defaults starts non-null with one element and reaches the
         * config as is unless setDefaults gets a non-empty list.
         */
        private List<String> defaults = new ArrayList<String>() {
            {
                add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        };
        /**
         * Same one-entry start as defaults; it is replaced only when setSizes gets a non-empty
         * list.
         */
        private List<String> sizes = new ArrayList<String>() {
            {
                add(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
        };
        /**
         * merge treats a source with status 0 as nothing to apply, so a config needs a non-zero
         * status set here to act as a merge source.
         */
        private int status = 0;
        private String defaultText = "";

        /**
         * Copies the caller's list into a new ArrayList, so later changes to the argument do not
         * reach the builder; null or an empty list leaves the previous value in place rather than
         * clearing it. Each list setter below follows the same pattern.
         */
        public final Builder setOffers(List<String> offers) {
            if (offers != null && !offers.isEmpty()) {
                this.offers = new ArrayList<>();
                this.offers.addAll(offers);
            }
            return this;
        }

        public final Builder setExcludedTags(List<String> tags) {
            if (tags != null && !tags.isEmpty()) {
                this.excludedTags = new ArrayList<>();
                this.excludedTags.addAll(tags);
            }
            return this;
        }

        public final Builder setHosts(List<String> audiences) {
            if (audiences != null && !audiences.isEmpty()) {
                this.hosts = new ArrayList<>();
                this.hosts.addAll(audiences);
            }
            return this;
        }

        public final Builder setAllowedIds(List<String> allowedUserIds) {
            if (allowedUserIds != null && !allowedUserIds.isEmpty()) {
                this.allowedIds = new ArrayList<>();
                this.allowedIds.addAll(allowedUserIds);
            }
            return this;
        }

        /**
         * Replaces rather than appends to the one-entry starting list, so that entry is dropped
         * once a non-empty list is set, while null or an empty list keeps it.
         */
        public final Builder setDefaults(List<String> tags) {
            if (tags != null && !tags.isEmpty()) {
                this.defaults = new ArrayList<>();
                this.defaults.addAll(tags);
            }
            return this;
        }

        public final Builder setTags(List<String> tags) {
            if (tags != null && !tags.isEmpty()) {
                this.tags = new ArrayList<>();
                this.tags.addAll(tags);
            }
            return this;
        }

        public final Builder setBlockedIds(List<String> blockedUserIds) {
            if (blockedUserIds != null && !blockedUserIds.isEmpty()) {
                this.blockedIds = new ArrayList<>();
                this.blockedIds.addAll(blockedUserIds);
            }
            return this;
        }

        public final Builder setBannedIds(List<String> bannedUserIds) {
            if (bannedUserIds != null && !bannedUserIds.isEmpty()) {
                this.bannedIds = new ArrayList<>();
                this.bannedIds.addAll(bannedUserIds);
            }
            return this;
        }

        public final Builder setUrls(List<String> audiences) {
            if (audiences != null && !audiences.isEmpty()) {
                this.urls = new ArrayList<>();
                this.urls.addAll(audiences);
            }
            return this;
        }

        public final Builder setIds(List<String> segments) {
            if (segments != null && !segments.isEmpty()) {
                this.ids = new ArrayList<>();
                this.ids.addAll(segments);
            }
            return this;
        }

        public final Builder setRewards(List<String> accessTokens) {
            if (accessTokens != null && !accessTokens.isEmpty()) {
                this.rewards = new ArrayList<>();
                this.rewards.addAll(accessTokens);
            }
            return this;
        }

        public final Builder setFallbacks(List<String> segmentUserIds) {
            if (segmentUserIds != null && !segmentUserIds.isEmpty()) {
                this.fallbacks = new ArrayList<>();
                this.fallbacks.addAll(segmentUserIds);
            }
            return this;
        }

        /**
         * As with setDefaults, a non-empty list replaces the starting entry and null or empty
         * keeps it.
         */
        public final Builder setSizes(List<String> segments) {
            if (segments != null && !segments.isEmpty()) {
                this.sizes = new ArrayList<>();
                this.sizes.addAll(segments);
            }
            return this;
        }

        /**
         * Stored as given; any non-zero value lets the built config act as a merge source.
         */
        public final Builder setStatus(int status) {
            this.status = status;
            return this;
        }

        /**
         * The string setters store their argument directly, null included; a later merge ignores
         * null or empty values coming from a source config.
         */
        public final Builder setCategory(String category) {
            this.category = category;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current state; the lists are shared
         * with the builder, whose setters only ever replace them, never change them in place.
         */
        public final OfferwallConfig build() {
            return new OfferwallConfig(this);
        }

        public final Builder setTitle(String title) {
            this.title = title;
            return this;
        }

    }
}

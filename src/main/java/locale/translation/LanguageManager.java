/*
 * Translates record titles from the language named by the static codes into the device's current
 * language, using language files kept in a local asset cache. refreshLanguage starts a one-time
 * background setup. The setup indexes cached entries into a language, country and script tree,
 * then loads two files on the dispatcher. One load fills a title-to-id map, the other fills an
 * id-to-title map, and translate chains the two. Three state fields under one read-write lock
 * track the overall state and each load; once both loads settle, the overall state moves on and
 * registered listeners are told on the dispatcher.
 */
package locale.translation;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.log.AppUtils;

import app.config4.ItemListSettings;

import store.ConfigStore;

import download.LanguageDownloader;

import app.thread.Dispatcher;

import app.locale.LocaleConfig;

import app.strings.Strings;

import api.session.Session;

import app.parser.RecordLoader;

import app.cache4.AssetCache;

public class LanguageManager implements Session.StateListener {
    /**
     * These three codes pick the language whose file fills nameToId; country and variant start as
     * LocaleConfig.separator, which is the key findLanguage falls back to.
     */
    private static String languageCode = Strings.decode("", "");
    private static String countryCode  = LocaleConfig.separator;
    private static String variantCode  = LanguageManager.countryCode;
    private static int    timeoutMillis = 1000;

    /**
     * primaryState holds these overall codes, and refreshLanguage starts work only from
     * STATE_NONE.
     */
    public  static int STATE_NONE     = 0;
    public  static int STATE_REMOTE   = 1;
    public  static int STATE_LOADING  = 2;
    public  static int STATE_LOCAL    = 3;
    public  static int STATE_FAILED   = 4;

    /**
     * secondaryState uses these codes to track the load that fills nameToId from the static-code
     * language.
     */
    public  static int PRIMARY_REQUEST   = 10;
    public  static int PRIMARY_LOADING   = 11;
    public  static int PRIMARY_READY     = 12;

    /**
     * tertiaryState uses these codes to track the load that fills idToName from the current
     * locale's file.
     */
    public  static int SECONDARY_REQUEST = 20;
    public  static int SECONDARY_LOADING = 21;
    public  static int SECONDARY_READY   = 22;

    private Map<String, LocaleConfig> availableLanguages = new HashMap<>();
    /**
     * Built by loadLocalLanguages as language, then country, then script, down to the cached
     * entry; findLanguage walks it level by level.
     */
    private Map<String, Map<String, Map<String, LocaleConfig>>> languageTree = new HashMap<>();
    /**
     * Record title to record id, taken from the static-code language file.
     */
    private Map<String, Integer> nameToId = new HashMap<>();
    /**
     * Record id to record title, taken from the current locale's file; translate looks up nameToId
     * first, then this map.
     */
    private Map<Integer, String> idToName = new HashMap<>();
    /**
     * Fetches, initialization, download follow-ups and listener notifications are posted here
     * rather than run inline.
     */
    private Dispatcher executor = new Dispatcher();

    /**
     * Guards only the three state fields; the two maps and the listener set are not held under it.
     */
    private ReadWriteLock stateLock = new ReentrantReadWriteLock();
    private int primaryState = STATE_NONE, secondaryState = STATE_NONE, tertiaryState = STATE_NONE;
    private RecordLoader primaryLoader = new RecordLoader();
    private RecordLoader secondaryLoader = new RecordLoader();
    private Set<LanguageStateListener> listeners = new HashSet<>();
    /**
     * Labels each state code for log lines; a code with no label here logs as null.
     */
    private Map<Integer, String> stateNames = new HashMap<Integer, String>() {{
        put(STATE_NONE, Strings.decode("", ""));
        put(STATE_REMOTE, Strings.decode("", ""));
        put(STATE_LOADING, Strings.decode("", ""));
        put(STATE_LOCAL, Strings.decode("", ""));
        put(STATE_FAILED, Strings.decode("", ""));
        put(PRIMARY_REQUEST, Strings.decode("", ""));
        put(PRIMARY_LOADING, Strings.decode("", ""));
        put(PRIMARY_READY, Strings.decode("", ""));
        put(SECONDARY_REQUEST, Strings.decode("", ""));
        put(SECONDARY_LOADING, Strings.decode("", ""));
        put(SECONDARY_READY, Strings.decode("", ""));
    }};

    public interface LanguageStateListener {
        void onStateChanged (int state);
    }

    /**
     * Registration means onStateChange receives the config store's transitions for as long as the
     * store holds this instance.
     */
    public LanguageManager() {
        ConfigStore.getInstance().addListener(this);
    }

    /**
     * An entry matching the current locale reloads the idToName side; any other entry reloads the
     * nameToId side.
     */
    private void applyLanguage(LocaleConfig language) {
        if (language.matchesCurrent())
            loadPrimaryLanguage();
        else
            loadSecondaryLanguage();
    }

    /**
     * The write lock is released before dispatchStateChange, so listener code never runs while the
     * lock is held; this is the only setter that notifies listeners.
     */
    private void setPrimaryState (int state) {
        stateLock.writeLock().lock();
        primaryState = state;
        log(Strings.decode("", "") + stateNames.get(state));
        stateLock.writeLock().unlock();
        dispatchStateChange(state);
    }

    private int getPrimaryState () {
        stateLock.readLock().lock();
        int state = primaryState;
        stateLock.readLock().unlock();
        return state;
    }

    /**
     * The guard only skips a request that is still queued; once the fetch moves tertiaryState past
     * SECONDARY_REQUEST, a new call queues another fetch.
     */
    private void loadPrimaryLanguage() {
        log(Strings.decode("", ""));

        if (SECONDARY_REQUEST == getTertiaryState()) {
            log(Strings.decode("", ""));
            return;
        }

        setTertiaryState(SECONDARY_REQUEST);
        executor.post(() -> fetchPrimaryLanguage());
    }

    /**
     * loadLocalLanguages runs first so languageTree is filled and primaryState is STATE_LOADING
     * before either posted fetch calls findLanguage or updateStates.
     */
    private void initialize () {
        LanguageDownloader.getInstance().start();
        loadLocalLanguages();
        loadSecondaryLanguage();
        loadPrimaryLanguage();
    }

    private void fetchPrimaryLanguage() {
        LocaleConfig language = getCurrentLanguage();

        // With no separate current language, no second file is read: tertiaryState is set to a
        // settled code straight away so updateStates can finish the overall state.
        if (language == null || language.getLanguage().equals(this.languageCode)) {
            setTertiaryState(getSecondaryState() == SECONDARY_LOADING ? SECONDARY_READY : SECONDARY_LOADING);
            updateStates();
            log(Strings.decode("", ""));
            return;
        }

        // The path joins the cache directory, a decoded piece and the entry's versioned tag.
        String filePath = AssetCache.getCacheDir() + Strings.decode("", "") + language.toVersionedTag();
        log(Strings.decode("", "") + filePath);

        // Only titles reported through onStatus are kept; an error settles this step and re-runs
        // the completion check.
        secondaryLoader.load(filePath, new RecordLoader.Listener() {
            @Override
            public void onStatus (String path, int recordId, String recordTitle) {
                // An empty title is skipped so it never becomes the translation for that id.
                if (TextUtils.isEmpty(recordTitle)) {
                    return;
                }
                idToName.put(recordId, recordTitle);
            }

            @Override
            public void onResult (String filePath, int recordId, String recordTitle, String data, String type) {
            }

            @Override
            public void onError (String filePath, int recordId, String recordTitle) {
                log(Strings.decode("", "") + recordId + Strings.decode("", "") + filePath);
                setTertiaryState(getTertiaryState() == SECONDARY_LOADING ? SECONDARY_READY : SECONDARY_LOADING);
                updateStates();
            }
        });
    }

    /**
     * Missing country or variant falls back to the separator key; for example, "PT", "BR", null
     * looks up "pt", then "br" (or separator if absent), then separator for the variant.
     */
    private LocaleConfig findLanguage(String lang, String country, String variant) {
        if (TextUtils.isEmpty(lang)) {
            return null;
        }
        lang = lang.toLowerCase();
        country = country == null ? null : country.toLowerCase();
        variant = variant == null ? null : variant.toLowerCase();

        Map<String, Map<String, LocaleConfig>> countryMap = languageTree.get(lang);

        if (countryMap == null || countryMap.size() <= 0) {
            return null;
        }

        if (TextUtils.isEmpty(country)) {
            country = LocaleConfig.separator;
        }

        if (!countryMap.containsKey(country)) {
            country = LocaleConfig.separator;
        }

        Map<String, LocaleConfig> variantMap = countryMap.get(country);

        if (variantMap == null || variantMap.size() <= 0) {
            return null;
        }

        if (TextUtils.isEmpty(variant)) {
            variant = LocaleConfig.separator;
        }

        if (!variantMap.containsKey(variant)) {
            variant = LocaleConfig.separator;
        }

        return variantMap.get(variant);
    }

    private void setSecondaryState (int state) {
        stateLock.writeLock().lock();
        secondaryState = state;
        log(Strings.decode("", "") + stateNames.get(state));
        stateLock.writeLock().unlock();
    }

    /**
     * Same guard as loadPrimaryLanguage, applied to secondaryState and PRIMARY_REQUEST.
     */
    private void loadSecondaryLanguage() {
        AppUtils.logDebug(Strings.decode("", ""));

        if (PRIMARY_REQUEST == getSecondaryState()) {
            AppUtils.logDebug(Strings.decode("", ""));
            return;
        }

        setSecondaryState(PRIMARY_REQUEST);
        executor.post(() -> fetchSecondaryLanguage());
    }

    /**
     * Queues a download for each listed entry that is not cached under its tag or whose cached
     * version is lower than the listed one.
     */
    private void syncRemoteLanguages () {
        ItemListSettings itemList = ConfigStore.getInstance().getSettings().getItemListSettings();

        if (itemList == null || itemList.getItems() == null || itemList.getItems().isEmpty())
            return;

        getCurrentLanguage();

        for (LocaleConfig tag :itemList.getItems()) {
            String tagString = tag.toTag();
            LocaleConfig entry = availableLanguages.get(tagString);

            if (entry == null || entry.getVersion() < tag.getVersion())
                LanguageDownloader.getInstance().download(tag, (code, complete) -> onLanguageDownloaded(tag, code, complete));
        }
    }

    /**
     * Failed downloads are dropped here; successful ones are applied on the dispatcher.
     */
    private void onLanguageDownloaded (LocaleConfig entry, int recordId, boolean success) {
        if (success) executor.post(() -> applyLanguage(entry));
    }

    @Override
    public void onStateChange (int previousState, int currentState) {
        // Only transitions whose previous state is 2 start a remote sync.
        if (previousState == 2)
            executor.post(() -> syncRemoteLanguages());
    }

    /**
     * Works on a copy, so listeners added or removed during this pass do not change who is called.
     */
    private void notifyListeners (List<LanguageStateListener> snapshot, int state) {
        for (LanguageStateListener l : snapshot) {
            log(Strings.decode("", "") + stateNames.get(state) + Strings.decode("", "") + AppUtils.describeObject(l));
            l.onStateChanged(state);
        }
    }

    private int getSecondaryState() {
        stateLock.readLock().lock();
        int state = secondaryState;
        stateLock.readLock().unlock();
        return state;
    }

    private void setTertiaryState (int state) {
        stateLock.writeLock().lock();
        tertiaryState = state;
        log(Strings.decode("", "") + stateNames.get(state));
        stateLock.writeLock().unlock();
    }

    /**
     * availableLanguages is replaced, while languageTree only gains or overwrites branches, keyed
     * by each entry's script at the last level.
     */
    private void loadLocalLanguages() {
        log(Strings.decode("", ""));
        availableLanguages = AssetCache.loadEntries();

        for (LocaleConfig tag : availableLanguages.values()) {
            if (!languageTree.containsKey(tag.getLanguage())) {
                languageTree.put(tag.getLanguage(), new HashMap<>());
            }
            Map<String, Map<String, LocaleConfig>> langMap = languageTree.get(tag.getLanguage());
            if (!langMap.containsKey(tag.getCountry())) {
                langMap.put(tag.getCountry(), new HashMap<>());
            }
            Map<String, LocaleConfig> countryMap = langMap.get(tag.getCountry());
            countryMap.put(tag.getScript(), tag);
        }

        // Setting STATE_LOADING here means the later completion in updateStates lands on
        // STATE_LOCAL.
        setPrimaryState(STATE_LOADING);
    }

    private void dispatchStateChange (int state) {
        // The copy is taken on the calling thread, before the notification is posted.
        List<LanguageStateListener> snapshot = new ArrayList<>(listeners);
        executor.post(() -> notifyListeners(snapshot, state));
    }

    private int getTertiaryState() {
        stateLock.readLock().lock();
        int state = tertiaryState;
        stateLock.readLock().unlock();
        return state;
    }

    /**
     * Resolves the static codes, not the device locale, so this load supplies the title-to-id
     * side.
     */
    private void fetchSecondaryLanguage() {
        LocaleConfig language = findLanguage(languageCode, countryCode, variantCode);

        if (language == null) {
            // With no matching cached entry, no file is read and the step is marked settled at
            // once.
            setSecondaryState(getSecondaryState() == PRIMARY_LOADING ? PRIMARY_READY : PRIMARY_LOADING);
            updateStates();
            log(Strings.decode("", ""));
            return;
        }

        String filePath = AssetCache.getCacheDir() + Strings.decode("", "") + language.toVersionedTag();
        log(Strings.decode("", "") + filePath);

        primaryLoader.load(filePath, new RecordLoader.Listener() {
            @Override
            public void onStatus (String path, int recordId, String recordTitle) {
                // Empty titles are skipped so they never map to an id.
                if (TextUtils.isEmpty(recordTitle)) {
                    return;
                }
                nameToId.put(recordTitle, recordId);
            }

            @Override
            public void onResult (String filePath, int recordId, String recordTitle, String data, String type) {

            }

            @Override
            public void onError (String filePath, int recordId, String recordTitle) {
                log(Strings.decode("", "") + recordId + Strings.decode("", "") + filePath);
                setSecondaryState(getSecondaryState() == PRIMARY_LOADING ? PRIMARY_READY : PRIMARY_LOADING);
                updateStates();
            }
        });
    }

    /**
     * Completion needs both loads settled; for example, secondaryState PRIMARY_LOADING with
     * tertiaryState still SECONDARY_REQUEST does nothing, and once tertiaryState becomes
     * SECONDARY_LOADING the overall state flips from STATE_LOADING to STATE_LOCAL.
     */
    private void updateStates() {
        stateLock.writeLock().lock();
        int currentState = primaryState;
        boolean isComplete = ((secondaryState == PRIMARY_LOADING || secondaryState == PRIMARY_READY) &&
                (tertiaryState == SECONDARY_LOADING || tertiaryState == SECONDARY_READY));
        log(Strings.decode("", "") + isComplete + Strings.decode("", "") + stateNames.get(secondaryState) + Strings.decode("", "") + stateNames.get(tertiaryState));
        stateLock.writeLock().unlock();

        if (isComplete)
            setPrimaryState(currentState == STATE_LOCAL ? STATE_FAILED : STATE_LOCAL);
    }

    /**
     * Never returns null: when no cached entry matches, a fresh LocaleConfig is built from the
     * device codes.
     */
    public LocaleConfig getCurrentLanguage() {
        String lang = AppUtils.getApplication().getResources().getConfiguration().locale.getLanguage();
        String country = AppUtils.getApplication().getResources().getConfiguration().locale.getCountry();
        String variant = LocaleConfig.separator;
        String currentLocale = Locale.getDefault().toString();
        // The variant is the second piece of the default locale string after splitting; with fewer
        // pieces it stays the separator.
        String[] locale = currentLocale.split(Strings.decode("", ""));

        if (locale.length >= 2) {
            variant = locale[1];
        }

        LocaleConfig language = findLanguage(lang, country, variant);

        if (language == null) {
            log(Strings.decode("", "") + lang + Strings.decode("", "") + country + Strings.decode("", "") + variant + Strings.decode("", ""));
            language = new LocaleConfig();
            language.setVersion(Strings.decode("", ""));
            language.setLanguage(lang);
            language.setCountry(country);
            language.setScript(variant);
        }

        return language;
    }

    /**
     * Chains both maps: if nameToId maps "A" to 7 and idToName maps 7 to "B", the result is "B";
     * null, empty, unmapped or non-positive ids return the input unchanged.
     */
    public String translate(String name) {
        if (name == null || name.isEmpty()) {
            return name;
        }

        Integer id = nameToId.get(name);

        if (id != null && id > 0) {
            String newName = idToName.get(id);

            if (newName != null) {
                name = newName;
            }
        }

        return name;
    }

    /**
     * Keys are the input names, so duplicates collapse into one entry; null or empty input gives
     * an empty map.
     */
    public Map<String, String> translateAll (List<String> names) {
        Map<String, String> result = new HashMap<>();

        if (names == null || names.isEmpty()) {
            return result;
        }

        for (String name : names) {
            result.put(name, translate(name));
        }

        return result;
    }

    /**
     * Only the first call made while the state is STATE_NONE starts initialization; later calls
     * just log and return.
     */
    public void refreshLanguage () {
        log(Strings.decode("", ""));

        if (getPrimaryState() != STATE_NONE) {
            log(Strings.decode("", ""));
            return;
        }

        setPrimaryState(STATE_REMOTE);
        executor.post(() -> initialize());
    }

    private void log (String message) {
        AppUtils.logDebug(Strings.decode("", "") + message);
    }
}

/*
 * Sorts a URL or a type name into one of the string constants declared here, returning the
 * matching constant or "" when nothing applies. classifyUrl tests a URL against an ordered series
 * of prefix and substring checks and falls back to URLUtil.isValidUrl. fromName maps a name to a
 * constant by exact equality. Both methods walk an if-else chain, so the first test that passes
 * decides, and reordering the branches can change results.
 */
package app.media.group;

import android.text.TextUtils;
import android.webkit.URLUtil;

import app.strings.Strings;

public interface UrlClassifier {

    /**
     * Every value is fetched from Strings.lookup when the interface is initialised, and interface
     * fields are implicitly public static final, so these values stay fixed for the run.
     */
    public final static java.lang.String VALID_URL = Strings.lookup
            ("", "");
    public final static java.lang.String DEFAULT_TYPE = Strings.lookup
            ("", "");
    public final static java.lang.String TYPE_WEB = Strings.lookup
            ("", "");
    public final static java.lang.String TYPE_LINK = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_A = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_B = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_C = Strings.lookup
            ("", "");
    public final static java.lang.String CONTAINS_A = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_D = Strings.lookup
            ("", "");
    public final static java.lang.String CONTAINS_B = Strings.lookup
            ("", "");
    public final static java.lang.String CONTAINS_C = Strings.lookup
            ("", "");
    public final static java.lang.String CONTAINS_D = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_E = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_F = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_G = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_H = Strings.lookup
            ("", "");
    public final static java.lang.String CONTAINS_E = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_I = Strings.lookup
            ("", "");
    public final static java.lang.String TYPE_FILE = Strings.lookup
            ("", "");
    public final static java.lang.String PREFIX_J = Strings.lookup
            ("", "");

    static java.lang.String classifyUrl(final java.lang.String url) {

        // TextUtils.isEmpty covers both null and "", so both return "" before any pattern test.
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // indexOf(x) == 0 means the URL starts with x, while indexOf(x) > 0 means x occurs
        // somewhere after the first character.
        if (url.indexOf(PREFIX_A) == 0) {
            return PREFIX_A;
        } else if (url.indexOf(PREFIX_B) == 0) {
            return PREFIX_B;
        } else if (url.indexOf(PREFIX_C) == 0) {
            return PREFIX_C;
        } else if (url.indexOf(CONTAINS_A) > 0) {
            // A "> 0" test fails when the text appears only at the very start, because indexOf
            // then returns 0. For example, a URL whose only CONTAINS_A is at position 0 skips this
            // branch and goes on to the PREFIX_D test.
            return CONTAINS_A;
        } else if (url.indexOf(PREFIX_D) == 0) {
            return PREFIX_D;
        } else if (url.indexOf(CONTAINS_B) > 0) {
            return CONTAINS_B;
        } else if (url.indexOf(CONTAINS_C) > 0) {
            return CONTAINS_C;
        } else if (url.indexOf(CONTAINS_D) > 0) {
            return CONTAINS_D;
        } else if (url.indexOf(PREFIX_E) == 0) {
            return PREFIX_E;
        } else if (url.indexOf(PREFIX_F) == 0) {
            return PREFIX_F;
        } else if (url.indexOf(PREFIX_G) == 0) {
            return PREFIX_G;
        } else if (url.indexOf(PREFIX_H) == 0) {
            return PREFIX_H;
        } else if (url.indexOf(CONTAINS_E) > 0) {
            return CONTAINS_E;
        } else if (url.indexOf(PREFIX_I) == 0) {
            return PREFIX_I;
        } else if (url.indexOf(PREFIX_J) == 0) {
            return PREFIX_J;
        } else if (url.contains(Strings.lookup("", ""))) {
            // Unlike the earlier branches, this one and the lowercase branch below test a
            // separately looked-up string and return TYPE_WEB instead of the tested text.
            return TYPE_WEB;
        } else if (url.indexOf(TYPE_LINK) == 0) {
            return TYPE_LINK;
        } else if (url.indexOf(TYPE_FILE) == 0) {
            return TYPE_FILE;
        } else if (url.contains(Strings.lookup("", "")) ||
              url.indexOf(Strings.lookup
                      ("", "")) == 0) {
            // This branch passes if the first looked-up string occurs anywhere in the URL or the
            // second one is a prefix of it.
            return DEFAULT_TYPE;
        } else if (url.toLowerCase().contains(Strings.lookup("", ""))) {
            // Only this test lowercases the URL first, and every earlier test is case-sensitive.
            return TYPE_WEB;
        } else if (URLUtil.isValidUrl(url)) {
            // URLUtil.isValidUrl is the last resort once no pattern has matched, and any URL it
            // accepts is reported as VALID_URL.
            return VALID_URL;
        }

        // A non-empty URL that fails every test also returns "", the same as empty input.
        return "";
    }

    public static String fromName(final java.lang.String name) {

        if (name != null && !name.isEmpty()) {

            // Each name is compared with equals against its own looked-up string, so matching is
            // exact and case-sensitive, and every result is one of the constants classifyUrl can
            // also return.
            if (name.equals(Strings.lookup
                    ("", ""))) {
                return PREFIX_A;
            } else if (name.
                    equals(Strings.lookup
                            ("", ""))) {
                return PREFIX_B;
            } else if (name.equals
                    (Strings.lookup
                            ("", ""))) {
                return PREFIX_C;
            } else if (name.equals
                    (Strings.lookup
                            ("", ""))) {
                return CONTAINS_A;
            } else if (name.equals
                    (Strings.lookup
                            ("", ""))) {
                return PREFIX_D;
            } else if (name.
                    equals(Strings.lookup
                            ("", ""))) {
                return CONTAINS_B;
            } else if (name.
                    equals(Strings.lookup
                            ("", ""))) {
                return CONTAINS_C;
            } else if (name.equals
                    (Strings.lookup
                            ("", ""))) {
                return CONTAINS_D;
            } else if (name.
                    equals(Strings.lookup
                            ("", ""))) {
                return PREFIX_E;
            } else if (name.
                    equals(Strings.lookup
                            ("", ""))) {
                // The chain goes straight from PREFIX_E to PREFIX_G, so no name maps to PREFIX_F,
                // although classifyUrl can return it.
                return PREFIX_G;
            } else if (name.
                    equals(Strings.lookup
                            ("", ""))) {
                return PREFIX_H;
            } else if (name.equals
                    (Strings.lookup
                            ("", ""))) {
                return CONTAINS_E;
            } else if (name.equals
                    (Strings.lookup
                            ("", ""))) {
                return PREFIX_I;
            } else if (name.equals
                    (Strings.lookup
                            ("", ""))) {
                return PREFIX_J;
            } else if (name.equals(TYPE_WEB)) {
                // TYPE_WEB, DEFAULT_TYPE and VALID_URL are compared with the constants themselves,
                // so passing one of those values in returns it unchanged.
                return TYPE_WEB;
            } else if (name.equals
                    (Strings.lookup
                            ("", ""))) {
                return TYPE_LINK;
            } else if (name.equals
                    (Strings.lookup
                            ("", ""))) {
                return TYPE_FILE;
            } else if (name.equals(DEFAULT_TYPE)) {
                return DEFAULT_TYPE;
            } else if (name.equals(VALID_URL)) {
                return VALID_URL;
            }
        }

        // Null, empty and unmatched names all end here with "", the same result classifyUrl gives
        // when nothing matches.
        return "";
    }
}

/*
 * Holds three decoded key strings and a set of supported type strings as implicitly static
 * constants of a class-retained annotation.
 */
package app.receiver.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.strings.Strings;

@Retention(RetentionPolicy.CLASS)
public @interface KeyConfig {
    String firstKey = Strings.decode("", "");
    String secondKey = Strings.decode("", "");
    String thirdKey = Strings.decode("", "");
    /**
     * Copying the list into a HashSet drops duplicates, so the set holds at most three entries.
     */
    Set<String> supportedTypes = new HashSet<>(Arrays.asList(new String[]{Strings.decode("", ""), Strings.decode("", ""), Strings.decode("", "")}));
}

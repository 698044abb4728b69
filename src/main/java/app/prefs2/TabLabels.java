/*
 * Annotation retained in class files whose constant map links integer keys 0 through 4 to strings
 * from Strings.get; ValueListener marks its field parameter with it.
 */
package app.prefs2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import app.strings.Strings;

@Retention(RetentionPolicy.CLASS)
public @interface TabLabels {
	Map<Integer, String> titles = new HashMap<Integer, String>(){{
		put(0, Strings.get("", ""));
		put(1, Strings.get("", ""));
		put(2, Strings.get("", ""));
		put(3, Strings.get("", ""));
		put(4, Strings.get("", ""));
	}};
}

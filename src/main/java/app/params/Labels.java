/*
 * Maps a level to a display string through Strings.lookup: levels 0, 1 and 2 each have a case, and
 * any other level takes the default lookup.
 */
package app.params;

import app.strings.Strings;

public interface Labels {
	public static String labelFor(final int level) {
		switch (level) {
		case 0:
			return Strings.lookup("", "");
		case 1:
			return Strings.lookup("", "");
		case 2:
			return Strings.lookup("", "");
		default:
			return Strings.lookup("", "");
		}
	}
}

/*
 * Callback receiving an integer field and state, annotated with TabLabels and MenuLabels.
 */
package app.prefs2;

public interface ValueListener {
	void onValueChanged(@TabLabels int field, @MenuLabels int state);
}

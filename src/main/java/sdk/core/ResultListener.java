/*
 * Callback with one method that takes a text result and one that signals completion without data.
 */
package sdk.core;

public interface ResultListener {
	void onResult(String msg);

	void onFinish();
}

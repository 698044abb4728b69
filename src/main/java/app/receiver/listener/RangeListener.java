/*
 * Callback contract for reporting a change of range as a start and end pair of ints.
 */
package app.receiver.listener;

public interface RangeListener {
    void onRangeChanged(int start, int end);
}

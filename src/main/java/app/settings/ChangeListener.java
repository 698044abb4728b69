/*
 * Callback that receives an int action and an int position, each tagged by an annotation.
 */
package app.settings;

public interface ChangeListener {

    void onChange(@ActionParser int action, @DecoderCounters int position);
}

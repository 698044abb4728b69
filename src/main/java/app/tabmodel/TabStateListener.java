/*
 * Callback that receives a tab position and a label kind.
 */
package app.tabmodel;

public interface TabStateListener {

    void onStateChanged(@TabPosition int position, @TabLabelKind int labelKind);
}

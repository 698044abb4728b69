/*
 * Callback that receives the selected mode, annotated as an ItemMode int.
 */
package app.settings.model;

public interface SelectionListener {
    void onItemSelected(@ItemMode int mode);
}

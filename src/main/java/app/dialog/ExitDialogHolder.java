/*
 * Keeps a single UpdateDialog in a final field for an UpdateCallback implementation.
 */
package app.dialog;

import app.update.UpdateCallback;

public final class ExitDialogHolder implements UpdateCallback{
    public final UpdateDialog exitDialog;
    public ExitDialogHolder(UpdateDialog exitDialog) {
        this.exitDialog = exitDialog;
    }
}

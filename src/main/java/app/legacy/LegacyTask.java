/*
 * Deprecated card view subclass that only hands the Context to its parent.
 */
package app.legacy;

import android.content.Context;

import app.reveal.CircularRevealCardView;

@Deprecated
public class LegacyTask extends CircularRevealCardView {
    public LegacyTask(Context context) {
        super(context);
    }
}

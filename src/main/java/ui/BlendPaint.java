/*
 * A Paint that can be built with a Porter-Duff transfer mode already set, and whose text locales
 * stay fixed whatever setTextLocales receives.
 */
package ui;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.annotation.NonNull;

public class BlendPaint extends Paint {

    public BlendPaint() {
    }

    public BlendPaint(int flags) {
        super(flags);
    }

    public BlendPaint(PorterDuff.Mode mode) {
        super();
        // The mode is wrapped in a new PorterDuffXfermode each time one of these constructors
        // runs.
        setXfermode(new PorterDuffXfermode(mode));
    }

    public BlendPaint(int flags, PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setTextLocales(@NonNull LocaleList locales) {
        // Ignores text locale changes.
    }

}

package app.res;

import com.norrotor.play.R;

public final class MaterialAttrs {
    public static final int colorSurface                = R.attr.colorSurface;
    public static final int elevationOverlayAccentColor = R.attr.elevationOverlayAccentColor;
    public static final int elevationOverlayColor       = R.attr.elevationOverlayColor;
    public static final int elevationOverlayEnabled     = R.attr.elevationOverlayEnabled;
}

package app.res;

import com.norrotor.play.R;

public final class Attrs {
    public static final int materialThemeOverlay = R.attr.materialThemeOverlay;
    public static final int theme                = R.attr.theme;
}

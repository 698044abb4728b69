package app.res;

public final class AnimRes {
    public static final int fragment_close_enter               = R.anim.fragment_close_enter;
    public static final int fragment_close_exit                = R.anim.fragment_close_exit;
    public static final int fragment_fade_enter                = R.anim.fragment_fade_enter;
    public static final int fragment_fade_exit                 = R.anim.fragment_fade_exit;
    public static final int fragment_open_enter                = R.anim.fragment_open_enter;
    public static final int fragment_open_exit                 = R.anim.fragment_open_exit;
}

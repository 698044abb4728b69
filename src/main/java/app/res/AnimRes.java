package app.res;

import com.norrotor.play.R;

public final class AnimRes {
    public static final int fragment_close_enter               = R.animator.fragment_close_enter;
    public static final int fragment_close_exit                = R.animator.fragment_close_exit;
    public static final int fragment_fade_enter                = R.animator.fragment_fade_enter;
    public static final int fragment_fade_exit                 = R.animator.fragment_fade_exit;
    public static final int fragment_open_enter                = R.animator.fragment_open_enter;
    public static final int fragment_open_exit                 = R.animator.fragment_open_exit;
}

/*
 * Wraps an optional Android LogSessionId and picks a default by platform level. Below API 31 the
 * default holds no id, and from 31 on it holds LOG_SESSION_ID_NONE.
 */
package player.analytics;

import android.media.metrics.LogSessionId;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

public final class SessionId {
    public static final SessionId DEFAULT;
    @Nullable
    private final Holder holder;

    static {
        SessionId sessionId;
        // The no-argument constructor asserts SDK_INT below 31, so the default must be chosen by
        // level to keep that check from failing.
        if (Util.SDK_INT < 31) {
            sessionId = new SessionId();
        } else {
            sessionId = new SessionId(Holder.NONE);
        }
        DEFAULT = sessionId;
    }

    // Without a log session id; only allowed below API 31
    public SessionId() {
        this((Holder) null);
        Assertions.checkState(Util.SDK_INT < 31);
    }

    public SessionId(LogSessionId logSessionId) {
        this(new Holder(logSessionId));
    }

    private SessionId(@Nullable Holder holder) {
        this.holder = holder;
    }

    public LogSessionId getLogSessionId() {
        // Throws when the instance was built with the no-argument constructor, because holder is
        // then null.
        return Assertions.checkNotNull(this.holder).logSessionId;
    }

    private static final class Holder {
        /**
         * Holder is first initialized only on the API 31 branch, which keeps LOG_SESSION_ID_NONE
         * from being read on older platforms.
         */
        public static final Holder NONE = new Holder(LogSessionId.LOG_SESSION_ID_NONE);
        public final LogSessionId logSessionId;

        public Holder(LogSessionId logSessionId) {
            this.logSessionId = logSessionId;
        }
    }
}

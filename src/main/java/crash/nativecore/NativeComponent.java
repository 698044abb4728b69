package crash.nativecore;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.internal.model.StaticSessionData;

/**
 * A limited type that permits interaction with the Crashlytics native component.
 */
public interface NativeComponent {
    /**
     * Opens a native session.
     *
     * @param sessionId              the session identifier to open
     * @param appIdentifier          the application identifier
     * @param startedAtSeconds       the session start time
     * @param sessionSettings        the settings for the session
     */
    void openSession(@NonNull String sessionId, @NonNull String appIdentifier,
                     long startedAtSeconds, @NonNull StaticSessionData sessionSettings);

    /**
     * @param sessionId Session identifier
     *
     * @return true if the supplied session is open, false otherwise
     */
    boolean hasSession(@NonNull String sessionId);

    /**
     * @return true if the native component can be used, false otherwise.
     */
    boolean isAvailable();

    /**
     * Open all files required for native events for a previously opened session.
     *
     * @param sessionId session identifier for a previously created session
     * @return a NativeFileSet object
     */
    @NonNull
    NativeFileSet openFileSet(@NonNull String sessionId);
}

/*
 * Wraps a NativeComponent that is supplied later through a Loader, so callers can use it before it
 * exists. The constructor registers a callback that stores the loaded component in an atomic
 * reference. openFileSet, hasSession and isAvailable read that reference and fall back to an empty
 * file set or false while it is null. openSession does not read the reference; it hands the loader
 * a callback that opens the session on the component the loader provides.
 */
package crash.nativecore;

import androidx.annotation.NonNull;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.loader4.Loader;
import app.loader4.ValueSource;
import com.google.firebase.crashlytics.internal.model.StaticSessionData;

public final class NativeComponentImpl implements NativeComponent {

    private static final NativeFileSet EMPTY_FILE_SET = new EmptyFileSet();

    /**
     * Null until onNativeComponentReady runs; the AtomicReference makes the value set in the
     * loader callback visible to threads calling the query methods.
     */
    private final AtomicReference<NativeComponent> nativeComponentRef = new AtomicReference<>(null);
    private final Loader<NativeComponent> deferredComponent;

    public NativeComponentImpl(Loader<NativeComponent> deferredComponent) {
        this.deferredComponent = deferredComponent;

        deferredComponent.load(valueSource -> onNativeComponentReady(valueSource));
    }

    private void onNativeComponentReady(ValueSource<NativeComponent> valueSource) {
        Logger.getInstance().debug("Crashlytics native component now available.");
        nativeComponentRef.set(valueSource.get());
    }

    private static void openDeferredSession(String sessionId, String appIdentifier,
                                            long startedAtSeconds, StaticSessionData sessionSettings, ValueSource<NativeComponent> valueSource) {
        NativeComponent component = valueSource.get();
        component.openSession(sessionId, appIdentifier, startedAtSeconds, sessionSettings);
    }

    @NonNull
    @Override
    public NativeFileSet openFileSet(@NonNull String sessionId) {
        NativeComponent component = nativeComponentRef.get();
        // Before the component is ready this returns the shared EmptyFileSet, whose getters all
        // return null, so callers must handle null files.
        return (component == null) ? EMPTY_FILE_SET : component.openFileSet(sessionId);
    }

    @Override
    public boolean hasSession(@NonNull String sessionId) {
        NativeComponent component = nativeComponentRef.get();
        // A missing component counts as no session, the same answer as a component that reports
        // none.
        return (component != null && component.hasSession(sessionId));
    }

    @Override
    public boolean isAvailable() {
        NativeComponent component = nativeComponentRef.get();
        return (component != null && component.isAvailable());
    }

    @Override
    public void openSession(@NonNull String sessionId, @NonNull String appIdentifier,
                            long startedAtSeconds,
                            @NonNull StaticSessionData sessionSettings) {
        Logger.getInstance().verbose("Deferring native open session: " + sessionId);
        // Unlike the query methods, this never checks nativeComponentRef; the open request goes to
        // the loader as a callback, so it is not skipped while the reference is still null.
        deferredComponent.load(valueSource -> openDeferredSession(sessionId, appIdentifier, startedAtSeconds, sessionSettings, valueSource));
    }

    /**
     * Holds no state, so one shared instance serves every session while no component is loaded.
     */
    private static final class EmptyFileSet implements NativeFileSet {
        @Override
        public File getMinidumpFile() {
            return null;
        }

        @Override
        public File getSessionFile() {
            return null;
        }

        @Override
        public File getAppFile() {
            return null;
        }

        @Override
        public File getDeviceFile() {
            return null;
        }

        @Override
        public File getEventsFile() {
            return null;
        }

        @Override
        public File getMetadataFile() {
            return null;
        }
    }
}

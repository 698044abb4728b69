package crash.nativecore;

import androidx.annotation.Nullable;

import java.io.File;

public interface NativeFileSet {

    /**
     * @return the File of the minidump file
     */
    @Nullable
    File getMinidumpFile();

    /**
     * @return the File for the session metadata
     */
    @Nullable
    File getSessionFile();

    /**
     * @return the File for the application metadata
     */
    @Nullable
    File getAppFile();

    /**
     * @return The File for the Android device metadata
     */
    @Nullable
    File getDeviceFile();

    /**
     * @return The File for the stream of application events
     */
    @Nullable
    File getEventsFile();

    /**
     * @return The File for metadata stored in proto format
     */
    @Nullable
    File getMetadataFile();
}

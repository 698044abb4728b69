package installations.id;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.InstallationTokenResult;

/**
 * Client providing access to FID and auth token resources.
 */
public interface FidClient {

    /**
     * Returns the FID for the app
     *
     * @return FID task
     */
    @NonNull
    Task<String> getId();

    /**
     * Returns Auth token for the app
     *
     * @return Auth token for the app
     */
    @NonNull
    Task<InstallationTokenResult> generateAuthToken(boolean forceRefresh);

}

package header;

import okhttp3.Headers;

/**
 * Makes the headers of a request that app.net.JsonRequest posts.
 */
public interface HeaderFactory {
    Headers build();
}

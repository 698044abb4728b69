/*
 * Holds the status code and message returned by AssetCache operations; STATUS_OK is 0,
 * STATUS_ERROR is 1, and create is a static shorthand for the constructor.
 */
package app.cache4;

public class CacheResult {
    public static int STATUS_ERROR = 1;
    public static int STATUS_OK = 0;

    public int code;
    public String message;

    public CacheResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static CacheResult create(int errorCode, String errorMessage) {
        return new CacheResult(errorCode, errorMessage);
    }

}

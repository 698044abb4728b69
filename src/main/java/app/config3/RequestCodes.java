package app.config3;

/**
 * Request codes of the activities the app starts for a result.
 */
public interface RequestCodes {
    int CAMERA = 101;
    int GALLERY = 102;
    int CROP = 103;
    int SHARE_CHOOSER = 104;
    int SHARE_TARGET = 105;
}

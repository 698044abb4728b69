package app.util;

/**
 * The page loads of one ad placement (posId) that a JsBridge follows.
 */
public class WebPageLoader {

    private final int posId;

    public WebPageLoader(int posId) {
        this.posId = posId;
    }
}
